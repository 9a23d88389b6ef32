/*
 * Converts a configuration file into a command file, either from two file names given on the
 * command line or through an AWT window where the user picks them. main parses the options, points
 * the picture manager at an image directory, then builds the object with one of the two
 * constructors. Both paths end in process, which checks the files through preprocess, reads the
 * configuration into a script and saves its command file. The useGui flag, set by the constructor,
 * decides whether problems are shown in dialogs and return false, or are printed and end the
 * program through System.exit.
 */
package dorladex.jm_utils.configtocmdfile;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import dorladex.dorladex.Bitmap;
import dorladex.dorladex.ButtonDialog;
import dorladex.dorladex.ButtonPanel;
import dorladex.dorladex.Debug;
import dorladex.dorladex.GBGridPage;
import dorladex.dorladex.IconButton;
import dorladex.dorladex.LinkLabel;
import dorladex.dorladex.PictureManager;
import dorladex.dorladex.Script;
import dorladex.dorladex.server.Server;

public class ConfigToCmdFile extends Frame implements ActionListener {
	/**
	 * Each constructor sets this before any file work; preprocess and process read it to choose
	 * between reporting in a dialog and returning, or printing and exiting.
	 */
	private boolean useGui=false;
	private TextField fromField, toField;
	private Button fromBrowse, toBrowse;
	private Bitmap logoBMP;
	private IconButton okBTN, cancelBTN;
	
	public ConfigToCmdFile() {
		// Next free grid row; each added row advances it, so the prompts and fields stack from top
		// to bottom.
		int basey=0;
		useGui = true;
		setLayout (new BorderLayout());
		Panel center = new Panel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		center.setLayout(gb);
		
		setTitle("Convert Configuration File to Command File");
		LinkLabel prompt = new LinkLabel(
			"The Config2Command utility generates a list of commands\n"+
			"from a configuration file and saves them to a file called a\n"+
			"command file. Select the configuration file to load and the\n"+
			"command file to save below.", 5, 10, 0);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, basey, 5, 4), prompt,10,0);
		basey += 4;
		prompt = new LinkLabel(
			"Select the configuration file you want to convert (A '.cfg' extension\n"+
			"is recommended for configuration files):", 5, 5, 0);

		fromField = new TextField(32);
		fromBrowse = new Button("Browse...");
		fromBrowse.addActionListener(this);
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, basey++, 5, 1), prompt, 17, 0);
		gbc.insets.left = 40;
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, basey, 4, 1), fromField, 17, 0);
		gbc.insets.left = 2;
		gbc.insets.right = 10;
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(4, basey++, 1, 1), fromBrowse, 17, 0);

		prompt = new LinkLabel(
			"Choose a file name for the command file to output (A '.cmd' extension\n"+
			"is recommended for command files):", 5, 5, 0);

		toField = new TextField(32);
		toBrowse = new Button("Browse...");
		toBrowse.addActionListener(this);
		// The shared constraints keep their insets between setToGrid calls, so the left 2 and
		// right 10 left over from the first browse button must be cleared before the second
		// prompt.
		gbc.insets.left = 0;
		gbc.insets.right = 0;
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, basey++, 5, 1), prompt, 17, 0);
		gbc.insets.left = 40;
		// This bottom inset is never reset, so the browse button beside the field also gets the
		// 20-pixel gap below the last row.
		gbc.insets.bottom = 20;
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(0, basey, 4, 1), toField, 17, 0);
		gbc.insets.left = 2;
		gbc.insets.right = 10;
		GBGridPage.setToGrid(center, gb, gbc, new Rectangle(4, basey++, 1, 1), toBrowse, 17, 0);
		
		// If building a button or loading the logo image throws, the error is logged and
		// construction continues.
		try {
			okBTN=new IconButton(32L, "OK", "OK");
			okBTN.addActionListener(this);
			cancelBTN=new IconButton(32L, "Cancel", "Cancel");
			cancelBTN.addActionListener(this);
			logoBMP=new Bitmap(Script.pictureManager.getImage("CompanyLogo"));
		} catch (Exception e) {Debug.printStackTrace(e);}
		
		Component left[] = {logoBMP};
		Component right[] = {cancelBTN, okBTN};
		ButtonPanel btnPanel = new ButtonPanel(true, left, right);
		
		add ("Center", center);
		add ("South", btnPanel);
		pack();
		
		// center us
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension mydims = size();
        setLocation((screen.width-mydims.width)/2, (screen.height-mydims.height)/2);
        setVisible(true);
	}

	/**
	 * Console mode runs the conversion at once; every failure ends the program inside preprocess
	 * or process, so returning here means the file was written.
	 */
	public ConfigToCmdFile(String configFileName, String commandFileName) {
		useGui = false;
		process(new File(configFileName), new File(commandFileName));
		
	}
	
	
	
	
	
	
	/**
	 * Clicks from both the plain and the icon buttons are forwarded; buttonClicked tells them
	 * apart by comparing the source with the stored fields.
	 */
	public void actionPerformed (ActionEvent evt) {
		if (evt.getSource()instanceof IconButton || evt.getSource() instanceof Button)
			buttonClicked(evt.getSource(), evt.getActionCommand());
	}
	
	
	public void buttonClicked(Object target, String name) {
		FileDialog ifd, ofd;
		

		if (target==fromBrowse) {
			ifd = new FileDialog(this, "Load Configuration File from", FileDialog.LOAD);
			ifd.setVisible(true);
			// getFile is null when the dialog is cancelled, which leaves the field unchanged.
			if (ifd.getFile() != null) {
				fromField.setText (ifd.getDirectory() + ifd.getFile());
				// An output name is suggested only if the user has not typed one. Picking
				// /data/site.cfg fills in /data/site.cmd by cutting off the four characters of the
				// .cfg suffix.
				if (toField.getText().length() == 0) {
					if (ifd.getFile().endsWith (".cfg")) {
						toField.setText (ifd.getDirectory() + ifd.getFile().substring (0, ifd.getFile().length() - 4) + ".cmd");
						toField.requestFocus();
					}
				}
			}
		}
		else if (target==toBrowse) {
			ofd = new FileDialog(this, "Save Command File to", FileDialog.SAVE);
			ofd.setVisible(true);
			if (ofd.getFile() != null) toField.setText (ofd.getDirectory() + ofd.getFile());
		}
		
		else if (target==okBTN) {
			String fromFile = fromField.getText(), toFile = toField.getText();
			// OK does nothing while either field is empty; a false result from process, from an
			// error or a declined overwrite, keeps the window open.
			if (fromFile.length() > 0 && toFile.length() > 0) {
				if (process (new File (fromFile), new File (toFile)))
					System.exit (0);
			}
		}
		
		else if (target==cancelBTN) {
			System.exit (-1);
		}
		
	}

	public static void main (String[] args) {
		String src=null, dst=null;
		String imgPath=null;
		boolean console=true;
		boolean pflag = false;
		int usage = 0;
	
		if (args.length > 0) {
			// Options match by prefix, so -help works like -h. -ps starts and -pe ends a run of
			// plain arguments that are joined with spaces into the image path, so -ps My Images
			// -pe gives "My Images". Outside that run, the first two plain arguments are the
			// source and the destination.
			for (int i = 0; i < args.length; i++) {
				if (args[i].startsWith("-")) {
					if (args[i].startsWith("-ps")) {
						pflag = true;
					}
					else if (args[i].startsWith("-pe")) {
						pflag = false;
					}
					else if (args[i].startsWith("-h")) {
						usage = 2;
						break;
					}
					else if (args[i].startsWith("-n")) {
						console = false;
					}
					else if (args[i].startsWith("-v")) {
						// The version is printed and the program exits at once, so any later
						// arguments are ignored.
						System.out.println ("ConfigToCmdFile version "+ Version.value+
						" ("+Version.build+")");
						System.exit(0);
					}
					else if (args[i].startsWith("-i")) {
						if (++i >= args.length) {
							System.err.println("-i option with actual image path.");
							usage=1;
							break;
						}
						imgPath = args[i];
					}
					else {
						System.err.println("Unknown command line option: "+args[i]);
						usage = 1;
						break;
					}
				}
				else {
					if (pflag) {
						if (imgPath != null)
							imgPath += (" "+args[i]);
						else imgPath = args[i];
					}
					else if (src == null) src = args[i];
					else if (dst == null) dst = args[i];
					else {
						System.err.println("Too many file names.");
						usage = 1;
						break;
					}
				}
			}
		}
		if (usage == 0) {
			// Only exactly one file name is an error; giving none opens the window, and giving two
			// runs the conversion.
			if ((src==null)^(dst==null)) {
				System.err.println (
					"Need a source configuration file and a destination command file.");
				usage=1;
			}
		}
		if (usage > 0) {
			System.err.println("Usage: ConfigToCmdFile [-n[oconsole]] [-h[elp]] [-v[erson] [-i[magepath] <path>][<configuration file> <new command file name>]");
			System.err.println("Specifying no files will display a window for picking them.");
			// Usage 1, a bad command line, exits with -1; usage 2, help, exits with 0.
			System.exit(usage-2);
		}
		Debug.init(null, console);
		
		String ld = null;
		// Without -i, the image directory comes from the working directory and the first segment
		// of the root package name.
		if (imgPath == null) {
			String cd = System.getProperty("user.dir"), pkg;
			if (!cd.endsWith ("/")) cd += "/";
			pkg = Script.getRootPackageName();
			if (pkg.length() > 0) {
				int lindex;
				// For a root package a.b the name becomes a/; with the working directory
				// /work/classes/a/b, the path is cut back to /work/classes/a/.
				if ((lindex = pkg.indexOf(".")) != -1)
					pkg = pkg.substring (0, lindex);
				pkg += "/";
				// check whether the working directory lies inside the root package directory
				if ((lindex = cd.indexOf (pkg)) != -1) {
					// strip everything after the root package directory
					cd = cd.substring (0, cd.indexOf(pkg) + pkg.length());
				}
				else {
					try {
						// derive the class path from the location of ImageCanvas
						String path = Class.forName ("ImageCanvas").getResource ("ImageCanvas.class").toString();
						path = path.substring (path.indexOf ("/FILE./") + 7, path.indexOf ("+/ImageCanvas"));
						cd += path + pkg;
					}
					catch (Exception e) {
						// fall back to the default classes directory
						cd += "classes/lantronix/" + pkg;
					}
				}
			}
			ld = cd;
		}
		else ld = imgPath;
		// The path is made absolute and handed to the picture manager as a file: URL before any
		// window loads images through it.
		File initPath = new File (ld);
		String absPath = initPath.getAbsolutePath();
		Script.pictureManager = new PictureManager("file:" + absPath);


		if (src != null && dst != null) {
			new ConfigToCmdFile(src, dst);
			System.exit (0);
		}
		else {
			new ConfigToCmdFile();
		}
	}

	/**
	 * Returns whether the conversion may go ahead. A missing or unreadable input shows a dialog
	 * and returns false in window mode but exits with -1 on the console; an existing output needs
	 * a Yes in window mode and is overwritten without asking on the console.
	 */
	private boolean preprocess (File iFile, File oFile) {
		boolean valid = true;
		String errMessage = null;
		
		if (!iFile.exists() || !iFile.canRead()) {
			valid = false;
			String fname = iFile.getPath();
		
			if (useGui) {
				ButtonDialog.Report (this, "File Error", "Could not open the file " + fname);
				return false;			
			}
			else {
				System.exit (-1);
			}
		}
		else if (oFile.exists() && useGui) {
			valid = ButtonDialog.YesNoDialog (this, "File Exists",
				"The file " + oFile.getPath() + " already exists.\n"+
				"Are you sure you want to overwrite it?", false)
				.equals ("Yes");
		}
		return valid;
	}
	
	private boolean process(File iFile, File oFile) {
		Script script = null;
		
		if (!preprocess (iFile, oFile))
			return false;
		try {
			// make directories to file if we need to
			if (!oFile.exists()) {
				String oPath = oFile.getPath();
				// Parent directories are created only when the path has a separator after its
				// first character; a bare file name, or a file directly under the root, skips this
				// step.
				int i = oPath.lastIndexOf (File.separator);
				if (i > 0) {
					String oDir = oPath.substring (0, i);
					File nFile = new File (oDir, "");
					nFile.mkdirs();
				}
			}
			// Reads the configuration into a script whose main server writes the command file; a
			// false return from the save is reported the same way as an exception.
			script = Server.createScriptFromFile (null, null, null, null, false, iFile);
			if (script.getMainServer().saveCommandFileToDisk (oFile) == false) {
				if (useGui) {
					ButtonDialog.Report (this, "File Error",
						"Error occured while attempting\n to save command file to disk.");
					return false;
				}
				else {
					System.err.println ("Failed to save command file.");
					System.exit (-1);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			if (useGui) {
				ButtonDialog.Report(this, "Error",
					"An error occured during the config to command operation.");
				return false;
			}
			else {
				System.err.println ("Exception during script creation: "+e);
				System.exit (-1);
			}
		}
		// Only window mode confirms success; on the console the caller exits with 0 itself.
		if (useGui)
			ButtonDialog.Report(this, "Config2Command",
				"The configuration file to command\nfile translation was successful!");
		return true;
	}
}
