/*
 * Shows a dialog listing firmware builds found on an FTP server and keeps the download URL of the
 * one the user picks. On construction it fills the list from the release directory through
 * populateList. That method fetches the directory listing with doFetch, filters each line with
 * parseDirectory, turns the names into version strings and inserts them newest first with
 * insertVersion. The list widget and the versions vector are kept index-aligned, so a list index
 * picks the matching AvailableSysFile. Ticking the checkbox adds old and beta builds, which are
 * fetched once and cached in others; unticking removes them again.
 */
package dorladex.dorladex.reload2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.JMDialog;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.NoSuchImageException;
import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Script;
import dorladex.dorladex.ftp.FTPControl;

/**
    Displays a list of firmware versions available from the
    firmware site
*/
public class BrowseFTPSiteDialog extends JMDialog implements ActionListener,
                                                             ItemListener
{  private IconButton okBTN,
                      cancelBTN;
   /**
    * Each row of list shows the description of the versions entry at the same index; insertVersion
    * and removeSysFile change both together so the indices stay aligned.
    */
   private List         list;
   /**
    * versions is kept sorted newest first; others is null until the checkbox is first ticked, then
    * caches the old and beta entries so later ticks reinsert them without another fetch.
    */
   private Vector       versions,
                        others;

   /**
    * Stays null unless OK is used while a row is selected.
    */
   private String       resultURL = null;
   private JMCheckbox   othersCB;

   /**
    @param script script to use
   */

   public BrowseFTPSiteDialog(Script script)
   {  super(script.getScriptWindow(),
            "Browse "+Script.getCompanyName()+" for "+
                           script.getProductName(script.defaultTarget)+" firmware",
            true,
            script,
            script.getApplication(),
            false,false,
            400,280);

      setLayout(new BorderLayout(10,10));
      String str=Script.wrapText("Choose the version of firmware to download from "+
                                 Script.getCompanyName()+" for your "+
                                 script.getProductName(script.defaultTarget)+
                                 " (they are listed from newest to oldest). "+
                                 "Firmware version "+
                                 script.getServerSoftwareVersion(script.defaultTarget)+
                                 " is currently running on "+
                                 script.getServerName(script.defaultTarget)+" (each version "+
                                 "is marked as being older or newer than this).",60);

      LinkLabel    prompt    =  new LinkLabel(str,5,5,0);
      add(BorderLayout.NORTH,prompt);

      Panel       center     =  new Panel();
      center.setLayout(new BorderLayout(5,5));
      
      list           =  new List();
      list.setMultipleMode(false);
      // A double-click on a row fires an action event, which actionPerformed treats like pressing
      // OK.
      list.addActionListener(this);
      list.addItemListener(this);
		center.add("Center",list);

      othersCB       =  new JMCheckbox("Include old releases and beta releases in list");
		othersCB.addActionListener(this);
		others		=  null;
		center.add(BorderLayout.SOUTH,othersCB);

		add(BorderLayout.CENTER,center);

      try
      {  cancelBTN   =  new IconButton(32L,"Cancel","Cancel");
         okBTN       =  new IconButton(32L,"OK","OK");
         Component[] left  =  null;
         Component[] right =  {cancelBTN,okBTN};

         ButtonPanel bp    =  new ButtonPanel(false,left,right);
         add(BorderLayout.SOUTH,bp);
         setCancelButton(cancelBTN);
      }

      catch(NoSuchImageException e)
      {  Debug.printStackTrace(e);  }

      // OK starts disabled; populateList or a later row selection enables it once there is
      // something to choose.
      okBTN.setEnabled(false);

      versions    =  new Vector();

      // Only this first fetch passes doSelect, so the default row is picked from release builds;
      // no cache vector is passed because these entries are never removed.
      populateList(OEMInfo.getReleaseDirectoryName(),true,null);
      pack();

      // The dialog shows itself as the last step, after the list has been filled.
      setVisible(true);
   }

   /**
    React to list double-click and checkbox clicks
    @param evt   event to handle
   */

   public void actionPerformed(ActionEvent evt)
   {  if(evt.getSource() == list)
        buttonClicked(okBTN,null);

		else if(evt.getSource() == othersCB)
			addRemoveOthers();

      else
         super.actionPerformed(evt);
   }

	/**
		Handle checkbox clicks
	*/

	protected void addRemoveOthers()
	{  if(!othersCB.getState() == true)
		{  //	Remove all others

			// Removal matches by object identity, so when an old or beta entry duplicated a
			// release version and was rejected by insertVersion, the release row stays in place.
			Enumeration	e  =  others.elements();

			while(e.hasMoreElements() == true)
			   removeSysFile((AvailableSysFile)e.nextElement());

         // If the removed rows included the selected one, selection moves to the top row so OK
         // still has a target.
         if(list.getSelectedIndex() == -1)
            list.select(0);
  		}

		else
		{  if(others == null)
			{  others		=  new Vector();
				// Both directories feed the same cache, and insertVersion drops any version
				// already listed, so a build found in both appears once.
				populateList(OEMInfo.getOldReleaseDirectoryName(),false,others);
				populateList(OEMInfo.getBetaDirectoryName(),false,others);
			}

			else
			   populateList(others);
		}
	}

   /**
    Responds to the button click

    @param target   button that was clicked. Null if none
    @param name     button label. Null if none
   */

   public void buttonClicked(Object target,String name)
   {  if(target == okBTN)
      {  if(list.getSelectedIndex() >= 0)
            resultURL = ((AvailableSysFile)versions.elementAt(list.getSelectedIndex())).url;
         else
            resultURL = null;
      }

      else if(target == cancelBTN)
         resultURL   =  null;

      // Any target closes the dialog, but only OK with a selected row leaves a URL in resultURL.
      setVisible(false);
      dispose();
   }

   private Vector doFetch(String url,StringBuffer err)
   {  FTPControl ftpClient = null;
      Vector        rv       =  new Vector();

      Integer       resultsKey;
      Thread        cliTh;

      try
      {  URL         ftpServerUrl      =  new URL(url);

         // cd, ls and logout are issued before the client runs on its own thread; the listing is
         // read by the key ls returned only after join has waited for that thread.
         ftpClient                      =  new FTPControl(ftpServerUrl);
         ftpClient.cd(ftpServerUrl.getFile());
         resultsKey                    =  ftpClient.ls();
         ftpClient.logout();

         //	Go and get it

         cliTh                          =  new Thread(ftpClient);
         cliTh.start();
         cliTh.join();
      }

      catch(Exception e)
      {  Debug.report("directory fetch failed");
         // Any failure while connecting or running yields null, and populateList then adds
         // nothing.
         return(null);
      }

      if(ftpClient != null && ftpClient.lastException != null)
         ftpClient.lastException.printStackTrace();

		String			dirList	=  ftpClient.getResponse(resultsKey);
		// Each line of the listing is one entry; lines that parseDirectory rejects are skipped.
		StringTokenizer lines	=  new StringTokenizer(dirList,"\n");

		while(lines.hasMoreTokens())
		{  String		dir		=  parseDirectory(lines.nextToken());

			if(dir != null)
				rv.add(dir);
		}

      return(rv);
   }

   /**
    @return url of firmware to download. Null if user selected Cancel
   */

   public String  getResultURL()
   {  return(resultURL);  }

   /**
    Insert sys file in order of versions
    @param newOne sys file definition to add
   */

   protected boolean insertVersion(AvailableSysFile newOne)
   {  int      i;

      // versions is ordered newest first, so the scan stops at the first entry the new version is
      // newer than, and an equal version is rejected with false. Example: with V6.5/1 and V5.8/0
      // listed, V6.1/2 compares lower than the first and higher than the second, so it goes in at
      // index 1.
      for(i=0;i<versions.size();i++)
      {  AvailableSysFile cur =  (AvailableSysFile)versions.elementAt(i);

         int   c     =  Script.lantronixVersionCompare(newOne.version,cur.version);

         if(c == 0)
            return(false);

         if(c > 0)
            break;
      }

      // If no entry is older, i equals the size and the new entry is appended; the list and the
      // vector are inserted at the same index to stay aligned.
      list.addItem(newOne.description,i);

      versions.insertElementAt(newOne,i);

      return(true);
	}

   /**
    Handle item events from list
    @param evt	item event to handle
   */

   public void itemStateChanged(ItemEvent evt)
   {  if(evt.getStateChange() == ItemEvent.SELECTED)
         okBTN.setEnabled(true);

      else if(evt.getStateChange() == ItemEvent.DESELECTED)
         okBTN.setEnabled(false);
   }

   /**
    * Takes one line of a long directory listing and returns its last word as the entry name, or
    * null. For a symbolic link the arrow and target are cut first, so 'lrwxr-xr-x 1 ftp ftp 9
    * latest -> v6.5.1' gives 'latest'. Lines with fewer than five words, such as a 'total 12'
    * header, and the '.' and '..' entries give null.
    */
   private static String  parseDirectory(String in)
   {  StringTokenizer   t  =  new StringTokenizer(in);
      String   sub;
		int		mark;

      mark  =  in.lastIndexOf(' ');

      // A line with no space, or whose only space is its first character, is taken whole; it has a
      // single token, so the test below still rejects it.
      if(mark <= 0)
         sub   =  in.trim();

      else
      {  int		linktest=  in.lastIndexOf("->");

			if(linktest != -1)
				in	=	in.substring(0,linktest-1);

			mark 	=  in.lastIndexOf(' ');

         if(mark <= 0)
            sub   =  in.trim();

         else
         {  sub   =  in.substring(mark).trim();
         }
      }

      if(!sub.equals(".") && !sub.equals("..") && t.countTokens() >= 5)
   	   return(sub);

      return(null);
	}

	private void populateList(String directory,boolean doSelect,Vector v)
	{	if(OEMInfo.getBaseFirmwareURL() == null)
			return;

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		String	baseURL  =  OEMInfo.getBaseFirmwareURL()+directory;

      //	Get existing version, to determine which ones are above and below

      String   curVers     =  script.getServerSoftwareVersion(script.defaultTarget);
      int      i;

      try
      {  String   url     =  baseURL+"/"+script.getFtpDirectoryName(script.defaultTarget)+"/";
         int      num      =  0;
         StringBuffer err  =  new StringBuffer();
         Vector   fetch    =  doFetch(url,err);

         if(fetch != null)
         {  for(int count=0;count<fetch.size();count++)
            {  String   vers  =  (String)fetch.elementAt(count);
               Debug.report("got version = "+vers);

               // A name needs a dot after its first character and must start with v or b in either
               // case; anything else is skipped.
               i =  vers.lastIndexOf(".");
               if(i < 1)
                  continue;

               String   versStr  =  "";

               if(vers.charAt(0) == 'v' || vers.charAt(0) == 'V')
                  versStr  =  "V";
               else if(vers.charAt(0) == 'b' || vers.charAt(0) == 'B')
                  versStr  =  "B";
               else
                  continue;

               // The prefix is normalised to V or B and the last dot becomes a slash: 'v6.5.1' has
               // its last dot at index 4, giving 'V6.5/1'.
               versStr     +=  vers.substring(1,i)+"/"+vers.substring(i+1);

               // i is reused for the comparison result: negative means older than the running
               // version, zero means the same.
               i = Script.lantronixVersionCompare(versStr,curVers);

               String   desc;

               if(i == 0)
                  desc  =  versStr+" [current version]";
               else if(i < 0)
                  desc  =  versStr+" [older than "+curVers+"]";
               else
                  desc  =  versStr+" [newer than "+curVers+"]";

				   AvailableSysFile	cur		=  new AvailableSysFile();
	      		cur.description			=	desc;
		      	cur.version					=	versStr;

               cur.url           =  url+vers+"/"+
                                       script.getFirmwareSysFileName(script.defaultTarget);

					// Entries are cached in v even when insertVersion then rejects them as
					// duplicates.
					if(v != null)
						v.addElement(cur);

					insertVersion(cur);
               num++;
            }

            //	Select top one

            if(doSelect)
			   {	if(versions.size() > 0)
				   {	//	Select first non-beta version. If none found, select first version
					   //
					   for(i=0;i<versions.size();i++)
					   {	AvailableSysFile	cur	=	(AvailableSysFile)versions.elementAt(i);
						   // Release builds carry the V prefix and betas B, so this finds the
						   // newest release row; if there is none, index 0, the newest build, is
						   // chosen.
						   if(cur.version.charAt(0) == 'V')
							   break;
					   }

					   if(i == versions.size())
						   i	=	0;

                  list.select(i);
                  okBTN.setEnabled(true);
				   }

               else
                  okBTN.setEnabled(false);
			   }
         }
      }

      catch(Exception e)
      {  Debug.printStackTrace(e);  }

		// Reached after both normal completion and a caught exception, so the wait cursor is
		// cleared either way.
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Reinserts cached old and beta entries without fetching; any whose version is already listed
	 * is skipped by insertVersion.
	 */
	private void populateList(Vector others)
	{	Enumeration e 	=	others.elements();

		while(e.hasMoreElements() == true)
		{	AvailableSysFile	cur	=	(AvailableSysFile)e.nextElement();
			insertVersion(cur);
		}
	}

	/**
		Remove sys file from list
		@param toDel	sys file to remove
	*/

	protected void removeSysFile(AvailableSysFile toDel)
	{  for(int i=0;i<versions.size();i++)
		{  AvailableSysFile	cur	=	(AvailableSysFile)versions.elementAt(i);

			// Compares by identity rather than version and stops at the first match; an entry not
			// in versions is ignored.
			if(cur == toDel)
			{	list.delItem(i);
				versions.removeElementAt(i);
				break;
			}
		}
	}
}
