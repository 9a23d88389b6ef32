package dorladex.dorladex.server;

import java.awt.Component;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.Debug;
import dorladex.dorladex.InDemoModeException;
import dorladex.dorladex.LauncherInterface;
import dorladex.dorladex.Script;
import dorladex.dorladex.ScriptInfo;
import dorladex.dorladex.StatusDialog;
import dorladex.dorladex.Target;
import dorladex.dorladex.TypeSpec;

import mlsoft.mct.MlGrid;

public abstract class Server
{
  private final boolean DEBUG = false;

  // ERR values for loading files
  private final static int ERR_SCRIPT_MISMATCH = -1;
  private final static int ERR_IS_CMD_FILE = -2;
  private final static int ERR_HASH_TYPE_MISMATCH = -3;
  private final static int ERR_NOT_A_HASH_FILE = -4;
  private final static int ERR_PLATFORM_NOT_ACCEPTED = -5;
  private final static int ERR_UNABLE_CREATE_SCRIPT = -6;
  private final static int ERR_MAY_BE_CMD_FILE = -7;

  // percentages for loading a file and saving
  protected static final int HEADER_PERC = 4;
  protected static final int TREE_PERC = 80;
  protected static final int ORDER_LIST_PERC = 12;
  protected static final int DB_PERC = 4;

  // extract return codes
  public static final int EXTRACT_OK = 0;
  public static final int EXTRACT_RELOAD = 1;
  public static final int EXTRACT_CANCELLED = 2;

  // constant strings
  private static final String ORDER_LIST_HDR = "OrderList: ";
  private static final String H_SOURCE = "#Source: ";
  private static final String H_FILENUM = "#File Sequence Number: ";
  private static final String H_SCRIPT = "#Script: ";
  private static final String H_SCRIPT_VERS = "#Script Version: ";
  private static final String H_SERVER_NAME = "#Server Name: ";
  private static final String H_SERVER_PRODUCT = "#Server Platform: ";
  private static final String H_SERVER_HWADDR = "#Server Hardware Address: ";
  private static final String H_SERVER_SW = "#Server Software Version: ";
  private static final String H_JAVA_VERS = "#Java Version: ";
  private static final String H_JAVA_VENDOR = "#Java Vendor: ";
  private static final String H_OS_NAME = "#OS Name: ";
  private static final String H_OS_ARCH = "#OS Architecture: ";
  private static final String H_OS_VERS = "#OS Version: ";
  private static final String H_HASH = "#Type=";

  // constant strings for the header store hashtable
  public static final String HS_SERVER_NAME = "ServerName";
  public static final String HS_PRODUCT_NAME = "ProductName";
  public static final String HS_HW_ADDR = "HardwareAddress";
  public static final String HS_FIRMWARE_VERS = "ServerSoftware";

  // number of lines to skip after (Server SW) for various file versions
  private static final int[] headerSize = { 5, 5 };

  // supported config. file versions
  private static final int FILEFORMAT_VERSION0 = 0;
  private static final int FILEFORMAT_VERSION = 1;
  private static final String CMD_FILE_HEADER = "#Command File";

  private static final int FILEFORMAT_VERSION_HASH = 0;

  // Some spec constants, these should never show up in a spec since
  // "<>" isn't a valid character in a spec
  static final String EMPTY_STRING = "<<EMPTY>>";
  static final String TEMPLATE_SPEC = "<<TEMPLATE>>";
  static final String END_OF_TREE_SPEC = "<<END OF TREE>>";
  static final String ROOT_NODE_SPEC = "<<ROOT>>";
  static final String FIELD_DELIM = "\t";

  // make this public so that we can use "==" to compare to this
  public static final String NO_VALUE = new String();

  // dialog box that shows status for Send to Server, Extract,
  // Save To Disk, and Load from Disk
  private StatusDialog serverDlog;

  // header information cached from file load
  protected Hashtable headerStore;

  // count of the number of nodes in the tree, used for % done in StatusDlg
  private int treeNodeCount;

  // pointer to the script that this server is a part of
  protected Script script;

  // default value for the "forceServer" variable in Node.get()
  private boolean alwaysFromServer;

  // is this server permanent
  protected boolean permanent;

  // full path name of the file this server was loaded from
  private String source;

  // set when this server was loaded from disk.  It indicates that we
  // can get() from local storage but not from the server.
  private boolean localOnly;

  // used if the user presses cancel in the statuts dlg while loading
  // a file
  private boolean cancelFlag;

  // an ordered list of interesting commands that have been sent to this
  // server.  Useful for the Command File generation and the summary table.
  private OrderList orderList;

  // all configuration is stored under this node
  private ParentNode root;

  // internal database of items, pointers, handles, and other useful
  // information.
  private Properties db = new Properties();

  // when a file fails to be loaded because it's a command file if
  // loadErrCode != 0 then we record it so that user might want to transmit
  // it to the server.
  private int loadErrCode = 0;
  private File loadFile = null;

  // Target that this server needs to send commands to
  protected Target target;

  // maps us to what is typed by the user when making an empty object
  private String makePrompt;

  // Extract the node a dependency points at.  Returns the final
  // extract status.
  //
  protected int _extractDep(String spec,StatusInfo sinfo)
    {
      Debug.report("SERVER", 8, "dependency on " + spec);
      Node deps = getNodeRef(spec);
      return deps.extract(new StringBuffer(), "", true, sinfo, true);
    }

  // allow initialization from a local file
  private boolean _init(Script script,String source,boolean permanent,
			File initFile,OrderList oList,String makePrompt)
    throws FileNotFoundException,IOException,NumberFormatException
    {
      this.alwaysFromServer = false;
      this.script = script;
      this.source = source;
      this.permanent = permanent;
      this.makePrompt = makePrompt;
      if (oList == null)
	this.orderList = new OrderList(script,this);
      else
	{
	  orderList = oList;
	  orderList.registerServer(this);
	}
      treeNodeCount = 1;
      root = createRootNode(script,this);
      root.addChildren();
      // read the rest of the file from a local file if given
      if (initFile != null)
	{
	  localOnly = true;
	  return loadFromDisk(initFile);
	}
      localOnly = false;
      return true;
    }

  private boolean _loadFromDisk(File f,String templateSpec)
    throws FileNotFoundException,NumberFormatException,IOException
    {
      cancelFlag = false;
      DataInputStream dis = new DataInputStream(new FileInputStream(f));
      boolean dialogWasVisible = false;

      try {

	// open the file for reading, and read the (Server SW) stuff
	// which includes the file format version
	int vnum = readHeader(target,dis,script,this,null);

	// are we a "cmd file in disguise?" or "could/should be cmd a file?"
	if (vnum == ERR_IS_CMD_FILE || vnum == ERR_MAY_BE_CMD_FILE)
	  {
	    loadErrCode = vnum;
	    loadFile = f;
	    return false;
	  }
	
	// if we failed to load the header somehow then tell the user
	// that everything failed...otherwise
	if (serverDlog != null)
	  {
	    serverDlog.setTherm(HEADER_PERC);
	    if (serverDlog.cancelled())
	      return false;
	  }
	if (vnum < 0)
	  return false;

	// load the index of all registered servers with the order list
	int numServers = 1;
	if (vnum == FILEFORMAT_VERSION)
	  numServers = loadServerIndex(dis);

	// use vnum for conditional loading code
	if (vnum == FILEFORMAT_VERSION0 || vnum == FILEFORMAT_VERSION)
	  {
	    if (!loadBody(dis,templateSpec,numServers,vnum))
	      {
		if (!cancelFlag)
		  throw new IOException("Unable to read file (Tree).");
		else
		  return false;
	      }
	  }
	else
	  {
	    Debug.report("SERVER", 0, "Server.loadFromDisk: " + "old file version: " +
			 vnum + " not support anymore.");
	    return false;
	  }
      } finally {
	if (dis != null) { dis.close(); }
      }
      return true;
    }

  // write the header, the server index, the tree of each server and,
  // unless this is a partial file, the order list and database
  private boolean _saveToDisk(File file,String baseSpec,String templateSpec)
    throws IOException
    {
      StatusInfo sinfo = new StatusInfo(serverDlog, treeNodeCount);
      sinfo.setProgressParams(HEADER_PERC, TREE_PERC);
      boolean ok = false;
      PrintStream ps = new PrintStream(new FileOutputStream(file));
      try {
	saveHeader(ps,false,0,0);

	if (serverDlog != null) serverDlog.setTherm(HEADER_PERC);

	// save the index of all registered servers with the order list
	saveServerIndex(ps);

	// write the tree with each server that is in use
	for (int sid = 0;sid < orderList.numOtherServers()+1;sid++)
	  {
	    Server oserver = orderList.getServerByID(sid);
	    ok = oserver.saveTree(ps,baseSpec,templateSpec,sinfo);
	    if (!ok) break;
	  }

	// last do the order list and database if we aren't doing
	// a partial file
	if (ok)
	  {
	    if (baseSpec == null)
	      {
		orderList.save(ps,ORDER_LIST_HDR);

		if (serverDlog != null)
		  serverDlog.setTherm(HEADER_PERC + TREE_PERC + ORDER_LIST_PERC);

		db.save(ps,null);
	      }
	    if (serverDlog != null) serverDlog.setTherm(100);
	    // PrintStream hides write errors until asked.
	    ok = !ps.checkError();
	  }
      } finally {
	ps.close();
      }
      return ok;
    }

  private void _set(String spec,Object value,boolean isLoading)
    throws IllegalAccessError
  {
    Object retObj = root.set(new StringBuffer(spec),value,isLoading);
    if (!isLoading)
      addSetResultToOrderList(spec,retObj);
  }

  public void action(String spec)
    {
      root.action(permanent, new StringBuffer(spec));
    }

  private void addAction(SummaryItem item,int type,Component c,Object param1,Object param2)
    {
      SummaryAction action = new SummaryAction(type,c,param1,param2);
      item.actions.addElement(action);
    }

  // action type 1: focus the component
  public void addFocusAction(int index,Component c)
    {
      SummaryItem item = (SummaryItem)orderList.elementAt(index-1);
      addAction(item,1,c,null,null);
    }

  public void addItemToDatabase(String key,String val)
    {
      db.put(key,val);
    }

  // add a node to the order list so that it's saved to disk
  public void addNodeToOrderList(String spec)
    {
      Node node = getNodeRef(spec);
      orderList.addNodeToOrderList(this,node,spec);
    }

  public void addNodeToOrderList(Node node,String spec)
    {
      orderList.addNodeToOrderList(this,node,spec);
    }

  public void addSetAction(int index,Component c,int val)
    {
      addSetAction(index,c,new Integer(val));
    }

  // action type 2: set the component
  public void addSetAction(int index,Component c,Object param)
    {
      SummaryItem item = (SummaryItem)orderList.elementAt(index-1);
      addAction(item,2,c,param,null);
    }

  public void addSetAction(int index,Component c,Object param1,Object param2)
    {
      SummaryItem item = (SummaryItem)orderList.elementAt(index-1);
      addAction(item,2,c,param1,param2);
    }

  private void addSetResultToOrderList(String spec,Object retObj)
    {
      if (retObj == null)
	return;
      if (retObj instanceof Hashtable)
	{
	  Hashtable ht = (Hashtable)retObj;
	  Enumeration elements = ht.elements();
	  while (elements.hasMoreElements())
	    addSetResultToOrderList(spec,elements.nextElement());
	  return;
	}
      String actualSpec = stripSpecToNode(spec,(Node)retObj);
      orderList.addNodeToOrderList(this,(Node)retObj,actualSpec);
    }

  public int addSummaryComment(int column,String prompt,String key)
    {
      SummaryComment comment = new SummaryComment(column,prompt,key);
      orderList.addElement(comment);
      return orderList.size();
    }

  public int addSummaryHeader(int column,String prompt,String key)
    {
      SummaryHeader header = new SummaryHeader(column,prompt,key);
      orderList.addElement(header);
      return orderList.size();
    }

  public int addSummaryValue(int column,String prompt,String val,String key)
    {
      SummaryValue value = new SummaryValue(column,prompt,val,key);
      orderList.addElement(value);
      return orderList.size();
    }

  public boolean authenticate(int priv)
    {
      return script.authenticate(target,priv);
    }

  public MlGrid buildSummaryTable()
    {
      return orderList.buildSummaryTable();
    }

  public void cleanupAfterFailedLoad()
    {
      loadErrCode = 0;
    }

  public void clearStatusDialog()
  {
    serverDlog.setVisible(false);
    serverDlog.dispose();
    serverDlog = null;
    script.setStatusDialog(null);
  }

  protected abstract ParentNode createRootNode(Script script,Server server);

  // static method that creates a script from a file on the disk
  public static Script createScriptFromFile(String serverName,LauncherInterface app,
					    String helpLoc,Vector authInfo,boolean permanent,
					    File file)
    throws FileNotFoundException,IOException
  {
    DataInputStream dis = new DataInputStream(new FileInputStream(file));
    ServerScriptInfo ssi;
    try {
      ssi = new ServerScriptInfo(serverName,
                                 app,helpLoc,authInfo);
      int vnum = readHeader(null,dis,null,null,ssi);
      if (vnum < 0)
      {
	  return null;
      }
    } catch (Exception e) {
      Debug.report("SERVER", 0, "createScriptFromFile exception " + e);
      Debug.printStackTrace(e);
      return null;
    } finally {
      dis.close();
    }
    // A file whose tree or order list fails to load gives no script.
    if (!ssi.script.setMainServer(file,permanent))
      return null;
    return ssi.script;
  }

  // Create a string that enumerates the other servers that this
  // server knows about
  public String createServerList(int len) { return orderList.createServerList(len); }

  private void debug(String s) {}

  // delete the node named by spec and all of its children
  public void deleteAllChildren(String spec)
  {
    root.deleteAllChildren(new StringBuffer(spec));
  }

  public boolean extract(String spec)
    {
      debug("extract");
      boolean status=false;
      setStatusDialog(new StatusDialog(3,
				       "Extract Configuration (" +
				       getServerName() + ")",
				       "Extracting configuration from " +
				       getServerName() + "...Please wait..."));
      serverDlog.setTherm(0);

      // Make a first pass to prepare any getFromServer fields

      // Get the number of children nodes so we can throw up the number
      int numNodes = root.preExtract(new StringBuffer(spec),serverDlog);
      if (numNodes > 0)
	{
	  // give things a sec to settle, then start extracting
	  try {
	    Thread.sleep(100);
	  } catch (InterruptedException ie) {}

	  debug("extract: Starting with " + numNodes + " nodes. (" +
		treeNodeCount + ")");
	  Debug.report("SERVER", 9, "Starting with " + numNodes + " nodes. (" +
		treeNodeCount + ")");
	  StatusInfo sinfo = new StatusInfo(serverDlog,numNodes);
	  status = root.extract(new StringBuffer(spec),"",true,sinfo,true) == EXTRACT_OK;
	}
      
      return status;
    }

  // extract the value of this node from the hashtable
  //
  public  Object extractResult(Hashtable ht,String spec)
    {
      StringBuffer specBuf = new StringBuffer(spec);
      String name = ParentNode.getNodeNameFromSpec(specBuf,1);
      spec = specBuf.toString();
      if (spec.length() == 0)
	return ht.get(name);
      return extractResult((Hashtable)ht.get(name),spec);
    }

  public Object get(String spec) { return root.get(new StringBuffer(spec),alwaysFromServer,localOnly); }

  public Object[] get(String[] specs)
    {
      if (specs == null || specs.length == 0) return null;
      Object[] values = new Object[specs.length];
      for (int i=0;i<specs.length;i++)
	values[i] = get(specs[i]);
      return values;
    }

  public Vector getAuthInfo() { return script.getAuthInfo(target); }

  public void getFromServer(boolean force) { alwaysFromServer = force; }

  public String getHardwareAddress()
    {
      if (!target.isConnected())
	return (String)headerStore.get(Server.HS_HW_ADDR);
      return script.getHardwareAddress(target);
    }

  public String getItemFromDatabase(String key)
    {
      return db.getProperty(key);
    }

  // Same as get only just get it from local storage and not the
  // server
  //
  public Object getLocal(String spec)
    {
      return root.get(new StringBuffer(spec),false,true);
    }

  public Object[] getLocal(String[] specs)
    {
      if (specs == null || specs.length == 0)
	return null;
      Object[] values = new Object[specs.length];
      for (int i=0;i<specs.length;i++)
	values[i] = getLocal(specs[i]);
      return values;
    }

  public String getMakePrompt()
    {
      return makePrompt;
    }

  // get a (read only) reference to the node
  //
  Node getNodeRef(String spec)
    {
      return root.getNodeRef(new StringBuffer(spec));
    }

  public OrderList getOrderList()
    {
      return orderList;
    }

  public String getPageForRow(Object rowObj)
    {
      return ((SummaryItem)rowObj).pageName;
    }

  public String getProductName()
    {
      if (!target.isConnected())
	return (String)headerStore.get(Server.HS_PRODUCT_NAME);
      return script.getProductName(target);
    }

  public String getServerIPAddress()
    {
      return script.getServerIPAddress(target);
    }

  public String getServerName()
    {
      if (!target.isConnected())
	return (String)headerStore.get(Server.HS_SERVER_NAME);
      return script.getServerName(target);
    }

  public String getServerSoftwareVersion()
    {
      if (!target.isConnected())
	return (String)headerStore.get(Server.HS_FIRMWARE_VERS);
      return script.getServerSoftwareVersion(target);
    }

  public Target getTarget()
    {
      return target;
    }

  public TypeSpec getTypeSpec(String spec)
    {
      return root.getTypeSpec(new StringBuffer(spec));
    }

  // a simple function that counts the number of nodes created
  // so that the use can be shown a close % done when saving
  protected void incNodeCount() { treeNodeCount++; }

  public boolean init(Script script,String source,boolean permanent,
		      File initFile,OrderList oList,String makePrompt)
    throws FileNotFoundException,IOException,NumberFormatException
    {
      return _init(script,source,permanent,initFile,oList,makePrompt);
    }

  public void init(Script script,String source,boolean permanent,
		      OrderList oList,String makePrompt)
    {
      try {
	_init(script,source,permanent,null,oList,makePrompt);
      } catch (IOException ioe) {
	Debug.report("SERVER", 0, "This can never happen: " + ioe);
      } catch (NumberFormatException nfe) {
	Debug.report("SERVER", 0, "This can never happen: " + nfe);
      }
    }

  // return a list of strings reflecting the titles of all nodes that are
  // members of this node or null if there are no children
  public String[] listChildren(String spec) { return listChildren(spec,false); }

  public String[] listChildren(String spec,boolean localOnly)
    {
      return root.listChildren(new StringBuffer(spec),localOnly);
    }

  public boolean loadAndSendCommandFile()
    {
      // return now if it's not ready
      if (loadErrCode == 0 || loadFile == null)
	return false;

      DataInputStream dis = null;
      try {
	dis = new DataInputStream(new FileInputStream(loadFile));
      } catch (FileNotFoundException fnfe) {
	Debug.printStackTrace(fnfe);
	loadFile = null;
	loadErrCode = 0;
	return false;
      }

      // ok, it's ready...let's send it.
      setStatusDialog(new StatusDialog(195,
				       "Send Command File (" + getServerName() + ")",
				       "The command file is being sent to " +
				       getServerName() + "...Please wait..."));
      serverDlog.setTherm(0);

      try {
	int total = dis.available();
	Debug.report("SERVER", 9, "Total bytes = " + total);
	int avail = total;
	while (avail > 0)
	  {
	    String tmp = dis.readLine();
	    if (tmp != null && tmp.length() > 0)
	      {
		// extract the ip address
		if (tmp.startsWith("#!% ") && script.sendIPAddress)
		  {
		    sendCommand(tmp.substring("#!% ".length()));
		    script.newIP = tmp.substring(tmp.lastIndexOf(" ") + 1);
		  }
		// if there's a command here then send it
		if (!tmp.startsWith("#"))
		  sendCommand(tmp);
	      }
	    avail = dis.available();
	    if (serverDlog != null)
	      {
		serverDlog.setTherm((int)(100*((float)(total-avail)/(float)total)));
		if (serverDlog.cancelled())
		  {
		    clearStatusDialog();
		    script.clearStatusDialog();
		    dis.close();
		    loadErrCode = 0;
		    loadFile = null;
		    return false;
		  }
	      }
	  }
      } catch (IOException ioe) {
	Debug.printStackTrace(ioe);
	clearStatusDialog();
	script.clearStatusDialog();
	try {
	  dis.close();
	} catch (IOException ioe2) {
	  Debug.printStackTrace(ioe2);
	}
	loadErrCode = 0;
	loadFile = null;
	return false;
      }  catch (InDemoModeException ee) {}
      serverDlog.done(true);
      script.clearStatusDialog();
      serverDlog.setText("The command file was sent to " +
			 getServerName() + ". Click on\n" +
			 "'OK' to dismiss this dialog.");
      try {
	dis.close();
      } catch (IOException ioe) {
	Debug.printStackTrace(ioe);
      }
      loadErrCode = 0;
      loadFile = null;
      return true;
    }

  private boolean loadBody(DataInputStream dis,String baseSpec,
			   int numServers,int vnum)
    throws IOException
    {
      try {
	for (int sid=0;sid<numServers;sid++)
	  {
	    Server oserver = orderList.getServerByID(sid);
	    if (!oserver.loadServerTree(dis,serverDlog,baseSpec))
	      return false;
	  }
      } catch (EOFException eofe) {
	Debug.report("SERVER", 0, "Reached end of file before end of tree!");
	return false;
      }

      // if we're partially loading then just keep chugging along
      if (serverDlog != null)
	serverDlog.setTherm(HEADER_PERC+TREE_PERC);
      if (baseSpec != null)
	{
	  if (serverDlog != null)
	    serverDlog.setTherm(100);
	  return true;
	}

      // if we're loading the entire file then the next section must
      // be the OrderList and the database.
      boolean ok = loadFromDiskOrderList(dis,serverDlog,baseSpec,vnum);
      if (ok)
	{
	  if (serverDlog != null)
	    {
	      if (serverDlog.cancelled())
		{
		  cancelFlag = true;
		  return false;
		}
	      serverDlog.setTherm(HEADER_PERC+TREE_PERC+ORDER_LIST_PERC);
	    }
	  db.load(dis);
	  if (serverDlog != null) serverDlog.setTherm(100);
	  Debug.report("SERVER", 9, "loaded database: " + db.size() + " elements.");
	}
      else if (!cancelFlag)
	Debug.report("SERVER", 0, "Failed to load order list.");

      return ok;
    }

  // load a complete configuration file from disk
  private boolean loadFromDisk(File f)
    throws FileNotFoundException,NumberFormatException,IOException
    {
      setStatusDialog(new StatusDialog(3,
				       "Load Configuration (" +
				       f.getName() + ")",
				       "Loading the configuration from file '" +
				       f.getName() + "'...Please wait..."));
      return _loadFromDisk(f,null);
    }

  public JMSHashtable loadFromDiskHash(File f,String wType)
    throws FileNotFoundException,NumberFormatException,IOException
    {
      JMSHashtable ht = null;
      DataInputStream dis = new DataInputStream(new FileInputStream(f));
      try {
	int v = readHeaderHash(target,dis,wType,script);
	if (v < 0)
	  return null;
	else if (v == FILEFORMAT_VERSION_HASH)
	  {
	    ht = new JMSHashtable(10);
	    if (!ht.loadFromDisk(dis))
	      return null;
	  }
      } finally {
	dis.close();
      }
      return ht;
    }

  private boolean loadFromDiskOrderList(DataInputStream dis,
					StatusDialog dlog,
					String baseSpec,
					int vnum)
    throws IOException
    {
      // get the top line and make sure it exists
      String line = dis.readLine();
      if (!line.startsWith(ORDER_LIST_HDR))
	throw new IOException("Failed to load orderList header!");

      // get the number of elements in the order list
      int len = (new Integer(line.substring(ORDER_LIST_HDR.length()))).intValue();
      for (int i=0;i<len;i++)
	{
	  line = dis.readLine();
	  StringTokenizer st = new StringTokenizer(line,FIELD_DELIM);
	  // get the name of the class and use it to create a new summaryitem
	  String name = st.nextToken();
	  Object obj = null;
	  try {
	    Class cls = Class.forName(name);
	    obj = cls.newInstance();
	  } catch (Exception e) {
	    Debug.report("SERVER", 0, "Loading order list failed: " + e);
	    return false;
	  }

	  // let that new object load itself from dis
	  if (obj instanceof NonSummaryNodeRef)
	    ((NonSummaryNodeRef)obj).load(st,orderList,vnum);
	  else
	    ((SummaryItem)obj).load(st,orderList,vnum);

	  // add the object to the order list
	  orderList.addElement(obj);

	  // update the progress if applicable
	  if (serverDlog != null)
	    {
	      if (serverDlog.cancelled())
		{
		  cancelFlag = true;
		  return false;
		}
	      serverDlog.setTherm(HEADER_PERC+TREE_PERC+
				  (int)(ORDER_LIST_PERC*((float)(i+1)/(float)len)));
	    }
	}
      return true;
    }

  // load a partial file that was extracted from a simple node
  // the server loaded from disk will have no orderlist and is
  // now useless
  public boolean loadFromDiskPartial(File f,String baseSpec)
    throws FileNotFoundException,NumberFormatException,IOException
    {
      return _loadFromDisk(f,baseSpec);
    }

  // create a server for each server in the file and store everything
  // in the order list for deferred creation later
  private int loadServerIndex(DataInputStream dis)
    throws IOException
    {
      String line,prompt;
      Hashtable ht = new Hashtable(4);

      line = dis.readLine();
      int numServers = (new Integer(line)).intValue();
      if (numServers > 0)
	{
	  for (int i=0;i<numServers;i++)
	    {
	      prompt = dis.readLine();
	      line = dis.readLine();
	      while (!line.startsWith(H_SERVER_NAME))
		{
		  prompt += "\n" + line;
		  line = dis.readLine();
		}
	      ht.put(Server.HS_SERVER_NAME,line.substring(H_SERVER_NAME.length()));

	      line = dis.readLine();
	      ht.put(Server.HS_PRODUCT_NAME,line.substring(H_SERVER_PRODUCT.length()));

	      line = dis.readLine();
	      ht.put(Server.HS_HW_ADDR,line.substring(H_SERVER_HWADDR.length()));

	      line = dis.readLine();
	      ht.put(Server.HS_FIRMWARE_VERS,line.substring(H_SERVER_SW.length()));

	      // ignore the rest just get to the next server
	      orderList.needServer(i,source,ht,permanent,prompt);
	    }
	}
      return numServers + 1;
    }

  private boolean loadServerTree(DataInputStream dis,
				 StatusDialog dlog,
				 String baseSpec)
    throws EOFException,IOException
    {
      int numSpecs,numNodes,numLines=0;
      String curLine, nodeName, templateSpec=null,spec;

      // get the number of lines in this section of the file
      curLine = dis.readLine();
      numNodes = (new Integer(curLine)).intValue();

      // now start reading until we get to the end
      while (true)
	{
	  curLine = dis.readLine();
	  StringTokenizer st = new StringTokenizer(curLine,FIELD_DELIM);
	  if (st.countTokens() != 2)
	    {
	      Debug.report("SERVER", 0, "The line is not a proper " +
			   "category: " + curLine);
	      return false;
	    }

	  nodeName = st.nextToken();

	  // the root node has an empty spec
	  if (nodeName.equals(ROOT_NODE_SPEC))
	    { spec = ""; }
	  else if (nodeName.equals(TEMPLATE_SPEC))
	    {
	      if (baseSpec == null)
		{
		  Debug.report("SERVER", 0, "Trying to load a partial " +
			       "configuration without specifying a " +
			       "destination.");
		  return false;
		}
	      templateSpec = st.nextToken();
	      if (!specMatchesTemplate(baseSpec,templateSpec))
		{
		  Debug.report("SERVER", 0, "Trying to load a partial " +
			       "configuration into an incorrect type node.");
		  return false;
		}
	      continue;
	    }
	  else if (nodeName.equals(END_OF_TREE_SPEC))
	    {
	      Debug.report("SERVER", 9, "Successfully loaded tree.");
	      return true;
	    }
	  else
	    spec = nodeName;

	  // if we're loading a partial object what do we do?
	  if (baseSpec != null)
	    {
	      if (templateSpec == null)
		{
		  Debug.report("SERVER", 0, "Expected a partial configuration " +
			       "file but never received template spec");
		  return false;
		}

	      // if the spec starts with a . (it's relative) then we add this
	      // file's basename to the spec.
	      else if (spec.startsWith("."))
		spec = baseSpec + spec;
	    }

	  try {
	    numSpecs = (new Integer(st.nextToken())).intValue();
	  } catch (NumberFormatException nfe) {
	    Debug.report("SERVER", 0, "The line's count wasn't a " +
			 "number: " + nfe);
	    return false;
	  }
	  if (dlog != null)
	    {
	      numLines++;
	      if (dlog.cancelled())
		{
		  cancelFlag = true;
		  return false;
		}
	      dlog.setTherm(HEADER_PERC+
				  ((int)(TREE_PERC*((float)numLines/(float)numNodes))));
	    }

	  Hashtable ht;
	  if (numSpecs > 0)
	    {
	      ht = new Hashtable(numSpecs);
	      for (int i=0;i<numSpecs;i++)
		{
		  // add each entry to the hashtable
		  curLine = dis.readLine();
		  st = new StringTokenizer(curLine,FIELD_DELIM);
		  if (st.countTokens() < 2)
		    {
		      Debug.report("SERVER", 0, "Not enough tokens: " + curLine);
		      return false;
		    }

		  // more than one value: store them as an array
		  if (st.countTokens() != 2)
		    {
		      String key = st.nextToken();
		      String[] values = new String[st.countTokens()];
		      int j=0;
		      while (st.hasMoreTokens())
			{ values[j++] = new String(st.nextToken()); }
		      ht.put(key,values);
		    }

		  // default: hashtable entry
		  else
		    ht.put(st.nextToken(),st.nextToken());
		  if (dlog != null)
		    {
		      numLines++;
		      if (dlog.cancelled())
			{
			  cancelFlag = true;
			  return false;
			}
		      dlog.setTherm(HEADER_PERC+
					  ((int)(TREE_PERC*((float)numLines/(float)numNodes))));
		    }
		}
	    }
	  else
	    ht = new Hashtable(1);

	  // set this value in the node (do it local style)
	  Debug.report("SERVER", 9, "_setting: " + spec);
	  _set(spec,ht,true);
	}
    }

  public boolean localToServer(boolean showDialog)
    { return localToServer(showDialog,false); }

  // tell our orderList to transmit an order list...
  public boolean localToServer(boolean showDialog,boolean logout)
    {
      if (showDialog)
	{
	  setStatusDialog(new StatusDialog(195,
					   "Send Configuration File (" +
					   getServerName() + ")",
					   "The configuration file is being " +
					   "sent to " + getServerName() + "..." +
					   "Please wait..."));
	  serverDlog.setTherm(0);
	  orderList.setStatusDialog(serverDlog);
	}
      else if (serverDlog != null)
	clearStatusDialog();
      boolean ok = orderList.localToServer(showDialog,permanent,logout);
      if (showDialog)
	orderList.setStatusDialog(null);
      return ok;
    }

  // mark a node to be removed or set to default
  public void markForDelete(String spec)
    {
      Node aNode = root.markForDelete(new StringBuffer(spec));
      if (aNode != null)
	{
	  String actualSpec = stripSpecToNode(spec,aNode);
	  orderList.addNodeToOrderList(this,aNode,actualSpec);
	}
    }

  public void performActions(Object rowObj)
    {
      SummaryItem item = (SummaryItem)rowObj;
      item.performActions();
    }

  // Post info message for long-lived commands.  This will pop up a
  // status dialog if none is showing so that the user can monitor
  // the progress of the command.
  //
  public void postInfoMessageToStatus(String line)
    {
      if (serverDlog == null)
	{
	  serverDlog = new StatusDialog(2,
					"Status","");
	  serverDlog.appendInfo(line);
	  serverDlog.setVisible(true);
	}
      else
	serverDlog.appendInfo(line);
    }

  private static int readHeader(Target target,DataInputStream dis,
	Script script,Server s,ServerScriptInfo tmpInfo)
    throws FileNotFoundException,NumberFormatException,IOException
    {
      String line;
      Hashtable hStore = new Hashtable();

      //
      // load this stuff into the script if given. otherwise use (script==null)
      // as an indicator to create a script and pass the new thing back in
      // scriptInfo
      //

      // first try to read a number from the line. if we can do this
      // then it's the (Version) else it's a command file saved in the
      // wrong place.
      line = dis.readLine();
      if (line.equals(CMD_FILE_HEADER))
	{
	  Debug.report("SERVER", 0, "Not a configuration file. " +
		       "This file is a command file.");
	  return ERR_IS_CMD_FILE;
	}
      int vnum = 0;
      try {
	vnum = (new Integer(line)).intValue();
	if (vnum > FILEFORMAT_VERSION)
	  { Debug.report("SERVER", 0, "Bad version number in file: " + vnum);
	    throw new FileNotFoundException("bad version number"); }
      } catch (NumberFormatException nfe) {
	return ERR_MAY_BE_CMD_FILE;
      }

      // set (Source)
      line = dis.readLine();
      String source = line.substring(H_SOURCE.length());
      if (s != null) s.source = source;
      hStore.put("Source",source);

      // set and test (Script)
      line = dis.readLine();
      String scriptName = line.substring(H_SCRIPT.length());
      if ((script != null) && (!scriptName.equals(script.getClass().getName())))
	{
	  ButtonDialog.Report(script.getScriptWindow(),
			      "Incorrect configuration file",
			      "The configuration file you " +
			      "selected is not for use on\nan " +
			      script.getFamily() + ". The file will not be\n" +
			      "downloaded to the server.");
	  return ERR_SCRIPT_MISMATCH;
	}

      // skip (Script Version)
      line = dis.readLine();

      // read (Server Name)
      line = dis.readLine();
      hStore.put(Server.HS_SERVER_NAME,line.substring(H_SERVER_NAME.length()));

      // test (Server Platform) if we're matching against a platform
      line = dis.readLine();
      String platform = line.substring(H_SERVER_PRODUCT.length());
      if ((script != null) && (script.getAuth() != null) && 
	  (!platform.equals(script.getProductName(target))))
	{
	  String test=null;
	  test = ButtonDialog.YesNoDialog(script.getScriptWindow(),
					  "Incorrect product",
					  "The configuration file you " +
					  "selected was created for an\n" +
					  platform +
					  " but you are trying to send it to a " +
					  script.getProductName(target) +
					  "\nAre you sure you want to do this?",
					  false);
	  if (test != null && test.equalsIgnoreCase("No"))
	    return ERR_PLATFORM_NOT_ACCEPTED;
	}
      hStore.put(Server.HS_PRODUCT_NAME,platform);
      
      // read (Server Hardware Address)
      line = dis.readLine();
      hStore.put(Server.HS_HW_ADDR,line.substring(H_SERVER_HWADDR.length()));

      // read (Server Version)
      line = dis.readLine();
      hStore.put(Server.HS_FIRMWARE_VERS,line.substring(H_SERVER_SW.length()));

      // skip the rest of the header
      for (int i=0;i<headerSize[vnum];i++)
	{line = dis.readLine(); }

      // without a script, create one from the class named in the file
      if (script == null)
	{
	  try {
	    Debug.report("SERVER", 8, "Script class: " + scriptName);
	    Class cls = Class.forName(scriptName);
	    tmpInfo.script = (Script)cls.newInstance();

	    Class tmp = Class.forName(scriptName + "Info");
	    ScriptInfo scriptInfo = (ScriptInfo)tmp.newInstance();
	    tmpInfo.script.init(tmpInfo.serverName,scriptInfo,tmpInfo.app,
				tmpInfo.helpLoc,tmpInfo.authInfo,0);
	    tmpInfo.script.setHeaderStore(hStore);
	  } catch (Exception e) {
	    Debug.report("SERVER", 1,
			 "Unable to create script: " + scriptName +
			 "got exception " + e);
	    return ERR_UNABLE_CREATE_SCRIPT;
	  }
	}
      return vnum;
    }

  private static int readHeaderHash(Target target,DataInputStream dis,
				    String wType,Script script)
    throws FileNotFoundException,NumberFormatException,IOException
    {
      String line;
      Hashtable hStore = new Hashtable();

      line = dis.readLine();
      if (line.equals(CMD_FILE_HEADER))
	{
	  Debug.report("SERVER", 0, "Not a hash file. " +
		       "This file is a command file.");
	  return ERR_IS_CMD_FILE;
	}
      int vnum = (new Integer(line)).intValue();
      if (vnum > FILEFORMAT_VERSION_HASH)
	{ Debug.report("SERVER", 0, "Bad version number in file: " + vnum);
	  throw new FileNotFoundException("bad version number");
	}

      // test the TypeSpec (Type) if we're given one
      line = dis.readLine();
      if (!line.startsWith(H_HASH))
	{
	  Debug.report("SERVER", 0, "File is configuration file not a hash file.");
	  return ERR_NOT_A_HASH_FILE;
	}
      String type = line.substring(H_HASH.length());
      if (wType != null && (!wType.equals(type)))
	{
	  Debug.report("SERVER", 0, "Type Mismatch: wanted " + wType +
		       " but file is " + type);
	  return ERR_HASH_TYPE_MISMATCH;
	}

      // set and test (Script)
      line = dis.readLine();
      String scriptName = line.substring(H_SCRIPT.length());
      if (script != null && (!scriptName.equals(script.getClass().getName())))
	{
	  ButtonDialog.Report(script.getScriptWindow(),
			      "Incorrect Hash File",
			      "The file you " +
			      "selected is not for use on an\n" +
			      script.getFamily() + ". The file " +
			      "will not be\nloaded.");
	  return ERR_SCRIPT_MISMATCH;
	}

      // skip (Script Version)
      line = dis.readLine();

      // skip (Server Name)
      line = dis.readLine();

      // test (Server Platform) if we're matching against a platform
      line = dis.readLine();
      String platform = line.substring(H_SERVER_PRODUCT.length());
      if (script != null && script.getAuth() != null &&
	  (!platform.equals(script.getProductName(target))))
	{
	  String test=null;
	  test = ButtonDialog.YesNoDialog(script.getScriptWindow(),
					  "Incorrect product",
					  "The file you " +
					  "selected was created for an\n" +
					  platform +
					  " but you are trying to send it to a " +
					  script.getProductName(target) +
					  "\nAre you sure you " +
					  "want to do this?",false);
	  if (test != null && test.equalsIgnoreCase("No"))
	    return ERR_PLATFORM_NOT_ACCEPTED;
	}

      // skip (Server Hardware Address)
      line = dis.readLine();

      // skip (Server SW)            
      line = dis.readLine();

      // skip the rest of the header
      for (int i=0;i<headerSize[vnum];i++)
	{line = dis.readLine(); }

      return vnum;
    }

  public boolean reconnect()
    {
      return script.reconnect(target);
    }

  // remove a node and all below it
  public void remove(String spec)
    {
      root.remove(new StringBuffer(spec));
    }

  // remove all nodes from the tree
  public void removeAll()
    {
      Debug.report("SERVER", 9, "remove all");
      root.remove(new StringBuffer());
    }

  // do the necessary things to get rid of everything we've done
  public void reset()
    {
      orderList.reset();
      removeAll();
      System.gc();
    }

  public boolean saveCommandFileToDisk(File f) throws IOException
    {
      setStatusDialog(new StatusDialog(195,
				       "Save Command File(s) (" +
				       f.getName() + ")",
				       "The command file(s) '" +
				       f.getName() + "' is/are being " +
				       "saved...Please Wait..."));
      serverDlog.setTherm(0);
      orderList.setStatusDialog(serverDlog);
      boolean ok = orderList.saveCommandFileToDisk(f,permanent);
      orderList.setStatusDialog(null);
      return ok;
    }

  void saveHeader(PrintStream ps,boolean isCommandFile,int fileIndex,int fileCount)
    {
      if (!isCommandFile)
	// put out the dummy number (Version)
	ps.println("1");
      else
	// put out the fact that this is a command file
	ps.println(CMD_FILE_HEADER);

      // put out (Source) -- path to the main server's file
      ps.println(H_SOURCE + source);

      // put out the Sequence number
      if (isCommandFile && (fileCount != -1))
	ps.println(H_FILENUM + fileIndex + " of " + fileCount);

      // put out some commonly-used lines
      saveHeaderCommon(ps);
    }

  private void saveHeaderCommon(PrintStream ps)
    {
      // put out (Script)
      ps.println(H_SCRIPT + script.getClass().getName());
      // put out (Script Version)
      ps.println(H_SCRIPT_VERS + script.getScriptVersion());
      // put out (Server Name)
      ps.println(H_SERVER_NAME + getServerName());
      // put out (Product)
      ps.println(H_SERVER_PRODUCT + getProductName());
      // put out (H/W Address)
      ps.println(H_SERVER_HWADDR + getHardwareAddress());
      // put out (Server Version)
      ps.println(H_SERVER_SW + getServerSoftwareVersion());
      // put out the java version
      ps.println(H_JAVA_VERS + System.getProperty("java.version"));
      // put out the java vendor
      ps.println(H_JAVA_VENDOR + System.getProperty("java.vendor"));
      // put out the OS Name
      ps.println(H_OS_NAME + System.getProperty("os.name"));
      // put out the OS Architecture
      ps.println(H_OS_ARCH + System.getProperty("os.arch"));
      // put out the OS Version
      ps.println(H_OS_VERS + System.getProperty("os.version"));
    }

  private void saveHeaderHash(PrintStream ps,String type)
    {
      // put out the dummy number (Version)
      ps.println("0");
      // put out (Type)
      ps.println(H_HASH + type);
      saveHeaderCommon(ps);
    }

  // save the index of orderlist servers so that we can load the
  // server infrastructure on load from disk before loading the
  // order list.
  public void saveServerIndex(PrintStream ps)
    {
      int numServers = orderList.numOtherServers();
      ps.println(String.valueOf(numServers));

      for (int i=0;i<numServers;i++)
	{
	  Server oserver = orderList.getServerByID(i+1);
	  ps.println(oserver.getMakePrompt());
	  ps.println(H_SERVER_NAME + oserver.getServerName());
	  ps.println(H_SERVER_PRODUCT + oserver.getProductName());
	  ps.println(H_SERVER_HWADDR + oserver.getHardwareAddress());
	  ps.println(H_SERVER_SW + oserver.getServerSoftwareVersion());
	}
    }

  public boolean saveToDisk(File file) throws IOException
    { return saveToDisk(file,true); }

  public boolean saveToDisk(File file,boolean withDialog)
    throws IOException
    {
      setStatusDialog(new StatusDialog(1,
				       "Save Configuration (" +
				       file.getName() + ")",
				       "Extracting configuration . . ."));
      serverDlog.setStatusText("Saving configuration");
      serverDlog.setTherm(0);
      serverDlog.appendInfo("Extracting from " + getServerName());
      
      try { Thread.sleep(1000); } catch (InterruptedException ioe) {}
      boolean ok = _saveToDisk(file,null,null);
      if (withDialog)
	{
	  if (!Script.unattended)
	    {
	      if (ok)
		{
		  serverDlog.setText("Extracting configuration . . . done");
		  serverDlog.setStatusText("Configuration saved successfully");
		  serverDlog.appendInfo("Configuration saved to " +
					file.getName());
		}
	      else
		{
		  serverDlog.setStatusText("Configuration NOT successfully " +
					   "saved");
		  serverDlog.appendInfo("Configuration NOT successfully " +
					"saved");
		}
	      serverDlog.done(true);
	    }
	  else
	    {
	      if (ok)
		Debug.report("SERVER", 5,
			     "The configuration has been successfully " +
			     "saved to\nfile '" + file.getName() + "'.");
	      else
		Debug.report("SERVER", 5,
			     "The configuration was NOT successfully saved to" +
			     "\nfile '" + file.getName() + "'.");
	      serverDlog.setText("");
	      serverDlog.done(false);
	    }
	}
      return ok;
    }

  public boolean saveToDiskHash(File f,JMSHashtable ht,String type)
    throws IOException
    {
      java.io.PrintStream ps = new java.io.PrintStream(new FileOutputStream(f));
      try {
	saveHeaderHash(ps,type);
	return ht.saveToDisk(type,ps);
      } finally {
	ps.close();
      }
    }

  // allow partial file creation
  //
  public boolean saveToDiskPartial(File file,String spec,String templateSpec)
    throws IOException
    {
      if (specMatchesTemplate(spec,templateSpec))
	return _saveToDisk(file,spec,templateSpec);
      else
	{
	  Debug.report("SERVER", 0, "Your spec doesn't match your template!");
	  return false;
	}
    }

  public boolean saveTree(PrintStream ps,String baseSpec,String templateSpec,
			  StatusInfo sinfo)
    {
      // put out the number of nodes we may write for progress display
      ps.println(String.valueOf(treeNodeCount));
      // if we're doing a partial then put the template spec
      if (baseSpec != null)
	ps.println(TEMPLATE_SPEC + FIELD_DELIM + templateSpec);

      // save the tree
      StringBuffer startSpec;
      if (baseSpec == null)
	startSpec = new StringBuffer();
      else
	startSpec = new StringBuffer(baseSpec);
      boolean ok = root.saveToDisk(startSpec,baseSpec,ps,sinfo);

      // put out (TNODE) for the end of tree
      ps.println(END_OF_TREE_SPEC + FIELD_DELIM + "0");
      return ok;
    }

  // return true if the value wasn't set and couldn't be set
  public boolean sendButCantSet(String spec)
    {
      return root.sendButCantSet(new StringBuffer(spec));
    }

  public String sendCommand(String command) throws InDemoModeException
    {
      return script.sendCommand(target,command);
    }

  public void set(String spec,Object value) throws IllegalAccessError
    { _set(spec,value,false); }

  public void set(String[] specs,Object[] values) throws IllegalAccessError
    {
      if (specs == null || values == null || specs.length == 0 ||
	  specs.length != values.length)
	throw new IllegalArgumentException("illegal multiple set call");
      for (int i=0;i<specs.length;i++)
	set(specs[i],values[i]);
    }

  public void setHeaderStore(Hashtable headerStore)
    {
      this.headerStore = headerStore;
    }

  public void setStatusDialog(StatusDialog dlog)
    {
      // if we already have a dialog and it's up then copy
      if (serverDlog != null && serverDlog.isVisible())
	{
	  // see if this is the same type of dialog as the script dialog
	  // (if they're the same then we can just copy)
	  if (serverDlog.getFlags() == dlog.getFlags())
	    {
	      Debug.report("copying dialog");
	      serverDlog.setTitle(dlog.getTitle());
	      serverDlog.setText(dlog.getText());
	      serverDlog.setStatusText(dlog.getStatusText());
	      dlog.dispose();
	      script.setStatusDialog(serverDlog);
	      return;
	    }
	  else
	    {
	      dlog.setLocation(serverDlog.getX(),serverDlog.getY());
	      dlog.setVisible(true);
	      serverDlog.setVisible(false);
	      serverDlog.dispose();
	    }
	}
      else
	{ dlog.setVisible(true); }
      serverDlog = dlog;
      script.setStatusDialog(dlog);
    }

  public void setTarget(Target target)
    {
      this.target = target;
    }

  // a set command that holds the summary page that the user originally
  // wanted it placed on.  This is mainly used by premade interface functions
  // that handle setting things.   Return the index of the new summary item
  //
  public int setWithSummary(int col,String prompt,String spec,String val,String page)
    {
      Object retObj = root.set(new StringBuffer(spec),val,false);
      if (retObj instanceof Hashtable)
	{ throw new NullPointerException("setWithSummary doesn't support " +
					 " multiple sets w/ hashtables."); }
      Node aNode = (Node)retObj;

      if (aNode instanceof NamedKeyNode)
	aNode = ((NamedKeyNode)aNode).getLastSetNode();

      if (aNode != null)
	{
	  String actualSpec = stripSpecToNode(spec,aNode);
	  int servID = orderList.calculateServerID(this);
	  SummaryNodeRef item = new SummaryNodeRef(aNode,col,prompt,page,actualSpec,servID);
	  orderList.addElement(item);
	  return orderList.size();
	}

      throw new NullPointerException("set didn't return a node!");
    }

  private  boolean specMatchesTemplate(String spec,String tt)
    {
      try {
	StringTokenizer tTokens = new StringTokenizer(tt,".");
	StringTokenizer specTokens = new StringTokenizer(spec,".");
	while (tTokens.hasMoreTokens())
	  {
	    String nt = ParentNode.getNextSegment(tTokens);
	    String ns = ParentNode.getNextSegment(specTokens);
	    if (!(nt.equals("*") || nt.equals(ns)))
	      return false;
	  }
      } catch (IllegalArgumentException iae) {
	return false;
      }
      return true;
    }

  private String stripSpecToNode(String spec,Node aNode)
    {
      return aNode.myspec;
    }
}
