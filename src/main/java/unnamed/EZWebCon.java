package unnamed;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import dorladex.dorladex.OEMInfo;
import dorladex.dorladex.Patch;
import dorladex.dorladex.Script;
import dorladex.tablet.Tablet;
import dorladex.tablet.Version;

/**
 * Launcher of the installed program, and its About window.
 */
public class EZWebCon {
	/**
	 * The command line is the code base directory (flags and "$..." placeholders are
	 * ignored by Tablet.main).
	 */
	public static void main(String[] args) {
		Tablet.main(args);
	}

	/**
	 * Shows the About window and returns at once. The splash image is
	 * imagepath+"SplashImage.gif", else SplashImage.gif from the class path.
	 * A click anywhere or closing the window disposes it.
	 */
	public static void about(String imagepath) {
		final Frame f = new Frame("About " + Script.getApplicationName());
		MouseAdapter closer = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				f.dispose();
			}
		};
		f.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				f.dispose();
			}
		});
		f.setLayout(new BorderLayout());
		Image image = null;
		File file = new File(imagepath + "SplashImage.gif");
		URL url = EZWebCon.class.getResource("/SplashImage.gif");
		if (file.isFile())
			image = Toolkit.getDefaultToolkit().getImage(file.getPath());
		else if (url != null)
			image = Toolkit.getDefaultToolkit().getImage(url);
		if (image != null) {
			ImageCanvas canvas = new ImageCanvas(image);
			canvas.addMouseListener(closer);
			f.add("North", canvas);
		}
		Panel text = new Panel(new GridLayout(0, 1));
		text.add(new Label(Script.getApplicationName(), Label.CENTER));
		text.add(new Label("Version " + Version.value + Patch.getVersion(), Label.CENTER));
		text.add(new Label(OEMInfo.getCompanyName(), Label.CENTER));
		for (int i = 0; i < text.getComponentCount(); i++)
			text.getComponent(i).addMouseListener(closer);
		text.addMouseListener(closer);
		f.add("Center", text);
		f.addMouseListener(closer);
		f.pack();
		Tablet.doCenter(f, null);
		f.setVisible(true);
	}
}
