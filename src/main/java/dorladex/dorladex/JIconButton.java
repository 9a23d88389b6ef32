package dorladex.dorladex;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/*****************************************************************************

JIconButton.java:

    extends JButton. provide a button with an icon and maybe, a prompt.

    Based on type, will do some things:

    o the specified image is loaded.
    o if POPUPWIN then a popup menu is created and attached.
    o if BUTTON_NOBORDER then the border is not painted.
    o if EXTENDED then the background is set to the button background color.
    o if FOCUSFRAMED then the button repaints when the mouse exits.
    o the cursor changes to a hand while the mouse is over the button.
*/

public class JIconButton extends JButton implements MouseListener {
	/**
	 * Type flags are single bits to be combined with |, and typeCheck tests them. For example,
	 * BUTTON | BUTTON_NOBORDER gives 66.
	 */
	public static final long MENU = 1;
	public static final long BUTTON = 2;
	public static final long EXTENDED = 4;
	public static final long FOCUSFRAMED = 8;
	public static final long POPUPWIN = 16;
	public static final long BUTTON_NOLABEL = 32;
	public static final long BUTTON_NOBORDER = 64;
	private static int BUFFER = 5;
	public static int BOUNDING_PIXELS = 3 + 3;
	private static int BORDER_PIXELS = 3;
	private static Color BUTTON_BACKGROUND_COLOR = Color.lightGray;
	private static Color BUTTON_TITLE_COLOR = Color.red;
	private static Color BUTTON_PROMPT_COLOR = Color.black;
	private String imageDir, imageSource;
	private Image image, icon, clickedImage, greyedImage;
	private int imageWidth, imageHeight;
	private long type;
	private String prompt;
	private String name;
	private int promptWidth, promptHeight;
	private boolean mouseIsDown;
	private int mywidth;
	private boolean state = true;
	private Font headerFont = null;
	private Font promptFont = null;
	private Dimension lastDim = new Dimension(0, 0);
	private JPaintThread paintThread = null;
	private boolean mouseEntry = false;
	private PopupMenu popupWin = null;
	boolean poppedUp = false;
	Vector commandVector = null;
    private final static Color EDGE_COLOR = Color.black;
    private final static Color SHADOW_COLOR = Color.black;
    private final static int EDGE_SIZE = 1;
    private final static int SHADOW_SIZE = 1;
    private final static int IMAGE_BUFFER = 2;
    private int curItemIndex = -1;
	private int indentPerLevel = 3;
	private int leftMargin = 2;
	private int rightMargin = 2;
	private int topMargin = 2;
	private int bottomMargin = 2;
	private int itemLeftMargin = 2;
	private int itemRightMargin = 2;
	private int itemTopMargin = 2;
	private int itemBottomMargin = 2;
	private long lastWhen = 0;
	String actionCommand;
	transient ActionListener actionListener;
	private Cursor defCursor;
	private Cursor handCursor;

	/**
	 * A missing image ends construction with an IllegalArgumentException, not
	 * NoSuchImageException.
	 */
	public JIconButton(long type, String imageName, String prompt) throws NoSuchImageException {
		init(type, null, imageName, prompt, null);
	}

	public JIconButton(long type, String dirName, String imageName, String prompt) throws NoSuchImageException {
		init(type, dirName, imageName, prompt, null);
	}

	public JIconButton(String name, long type, String imageName, String prompt) throws NoSuchImageException {
		init(type, null, imageName, prompt, name);
	}

	public JIconButton(String name, long type, String dirName, String imageName, String prompt) throws NoSuchImageException {
		init(type, dirName, imageName, prompt, name);
	}

	private void createNewPopup() {
		if (popupWin == null) {
			popupWin = new PopupMenu();
			add(popupWin);
		}
	}

	public String getPrompt() {
		return prompt;
	}

	private void init(long type, String imageDir, String imageSource, String prompt, String name) throws NoSuchImageException {
		this.imageDir = imageDir;
		this.imageSource = imageSource;
		// With no directory the image is looked up by its name alone.
		icon = imageDir != null ? Script.pictureManager.getImage(imageDir, imageSource) : Script.pictureManager.getImage(imageSource);
		if (icon == null) {
			throw new IllegalArgumentException(new StringBuffer("unable to get image ").append(imageSource).append(".").toString());
		}
		setIcon(new ImageIcon(icon));
		this.type = type;
		this.prompt = prompt;
		// Without an explicit name the prompt serves as both name and action command. If both are
		// null, no action command is set.
		if (name == null) {
			this.name = prompt;
		}
		else {
			this.name = name;
		}
		if (this.name != null) {
			setActionCommand(this.name);
		}
		// POPUPWIN creates the command list and attaches one popup menu. createNewPopup does
		// nothing if a menu already exists.
		if (typeCheck(POPUPWIN)) {
			commandVector = new Vector();
			createNewPopup();
		}
		if (typeCheck(BUTTON_NOBORDER)) {
			setBorderPainted(false);
		}
		// With EXTENDED, image stays null. Otherwise image and icon are the same object.
		if (typeCheck(EXTENDED)) {
			setBackground(BUTTON_BACKGROUND_COLOR);
			image = null;
		}
		else {
			image = icon;
		}
		defCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
		handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
		addMouseListener(this);
	}

	// invoked when the mouse button has been clicked (pressed and released)  on  a  component.
	public void mouseClicked(MouseEvent evt) {
	}

	// invoked when the mouse enters a component.
	public void mouseEntered(MouseEvent evt) {
		// When state is false, entering leaves the cursor as it is.
		if (!state) {
			return;
		}
		// The cursor is swapped only from the default cursor, so a cursor set elsewhere is kept.
		// On exit, only the hand cursor is put back.
		if (getCursor() == defCursor) {
			setCursor(handCursor);
		}
	}

	// invoked when the mouse exits a component.
	public void mouseExited(MouseEvent evt) {
		// While the popup is up, leaving neither clears mouseEntry nor repaints.
		if (typeCheck(FOCUSFRAMED) && !poppedUp) {
			mouseEntry = false;
			// fully repaint.
			repaint();
		}
		if (getCursor() == handCursor) {
			setCursor(defCursor);
		}
	}

	// invoked when the mouse button has been pressed on a component.
	public void mousePressed(MouseEvent evt) {
	}

	// Invoked when a mouse button has been released on a component.
	public void mouseReleased(MouseEvent evt) {
	}

	public void setBalloonString(String bstring) {
	}

	/**
	 * True if any bit of checkVal is set, so typeCheck(EXTENDED | POPUPWIN) holds when either flag
	 * is present.
	 */
	private final boolean typeCheck(long checkVal) {
		return (type & checkVal) != 0;
	}
}
