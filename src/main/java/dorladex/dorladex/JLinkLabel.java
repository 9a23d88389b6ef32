/*
 * Renders a marked-up label as HTML in a read-only, transparent editor pane. setText sends the raw
 * label through toHTML, which records it, has parseLabel split it into plain and link pieces, and
 * wraps them in a font tag built from the current face and size. setFont changes that face and
 * size, and re-renders while the pane is showing.
 */
package dorladex.dorladex;

import java.awt.Font;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import dorladex.dorladex.browser.myHTMLEditorKit;

import javax.swing.JEditorPane;

/** JLinkLabel
 *
 * A label that is rendered as HTML, with links.
 *
 * a Label must have at least 1 character in it. special commands are
 *
 * \   escape next character 
 * |   separates linkID from linkvalue
 * <   starts a link 
 * >   ends a link
 * \n  line feed 
 * 
 * usage:  create with the above constructs then use:
 * public void setText(String newLabel) ;
 *
 */
public class JLinkLabel extends JEditorPane {
	private final boolean DEBUG = false;
	private String fontName;
	private int fontSize;
	private String labelText = "";
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int CENTER = 2;
	private Vector pieces;

	public JLinkLabel() {
		setEditable(false);
		fontName = "Helvetica";
		fontSize = 10;
		myHTMLEditorKit editorKit = new myHTMLEditorKit();
		setEditorKit(editorKit);
		setOpaque(false);
	}

	public JLinkLabel(String label) {
		this(label, LEFT);
	}

	public JLinkLabel(String label, int align) {
		setEditable(false);
		// An empty label is reported and the pane is disabled; the font fields and HTML editor kit
		// are then left unset, and no text is set.
		if (label.length() == 0) {
			Debug.report("empty JLinkLabel!");
			setEnabled(false);
			return;
		}
		fontName = "Helvetica";
		fontSize = 10;
		myHTMLEditorKit editorKit = new myHTMLEditorKit();
		setEditorKit(editorKit);
		setText(label);
		setOpaque(false);
	}

	private void debug(String string) {
	}

	/**
	 * Runs a small state machine where linkStatus 0 collects plain text, 1 collects a link name
	 * after '<', and 2 collects link text after '|' until '>'. For example, "see <doc|here>"
	 * yields a plain piece "see " and a link piece "here" named "doc".
	 */
	private void parseLabel(String label) {
		pieces = new Vector();
		if (label == null || label.length() == 0) {
			return;
		}
		// Delimiters come back as their own tokens, and the text between two delimiters arrives as
		// one token.
		StringTokenizer tokenizer = new StringTokenizer(label, "\\<>\n|", true);
		boolean addToken = false,
			gotEscape = false;
		int linkStatus = 0;
		String linkName = new String(), t = new String();
		JLinePiece lastlp = null,
			lp = null;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (!gotEscape) {
				if (token.equals("\\")) {
					gotEscape = true;
				}
				else if (token.equals("<")) {
					if (linkStatus == 0) {
						if (t.length() > 0) {
							lp = new JNonLink(t, false, this);
							t = new String();
						}
						linkStatus = 1;
					}
					else {
						addToken = true;
					}
				}
				else if (token.equals(">")) {
					if (linkStatus == 2) {
						linkStatus = 0;
						if (t.length() > 0) {
							lp = new JLink(t, false, this, linkName);
							t = new String();
						}
						linkName = new String();
					}
					else {
						addToken = true;
					}
				}
				else if (token.equals("\n")) {
					// A line break closes a piece only when text is pending, so repeated breaks,
					// or a break right after '>', add nothing.
					if (t.length() > 0) {
						if (linkStatus == 1) {
							Debug.report("can't put a LF into a link name!");
						}
						else {
							if (linkStatus == 0) {
								lp = new JNonLink(t, true, this);
							}
							else if (linkStatus == 2) {
								lp = new JLink(t, true, this, linkName);
							}
							else {
								Debug.report(new StringBuffer("JLinkLabel. bad status parsing:").append(label).toString());
							}
							t = new String();
						}
					}
				}
				else if (token.equals("|")) {
					if (linkStatus == 1) {
						linkStatus = 2;
					}
					else {
						addToken = true;
					}
				}
				else {
					addToken = true;
				}
			}
			else {
				// The token after a backslash is taken as text, even when it is a delimiter.
				gotEscape = false;
				addToken = true;
			}
			if (addToken) {
				addToken = false;
				if (linkStatus == 1) {
					linkName = linkName + token;
				}
				else {
					t = t + token;
				}
			}
			// if we are at the end of the list and meaningful string has been left
			if (!tokenizer.hasMoreTokens() && t.length() > 0) {
				// Leftover plain text becomes a final piece marked with a line break; text left
				// inside an unclosed link is reported and dropped.
				if (linkStatus == 0) {
					lp = new JNonLink(t, true, this);
				}
				else {
					Debug.report(new StringBuffer("JLinkLabel. bad status parsing:").append(label).toString());
				}
			}
			if (lp != null) {
				pieces.addElement(lp);
				lp = null;
			}
		}
	}

	public void setFont(Font newFont) {
		super.setFont(newFont);
		this.fontName = newFont.getName();
		this.fontSize = newFont.getSize();
		// When the pane is not showing, the new face and size are used at the next setText.
		if (isShowing()) {
			setText(this.labelText);
		}
	}

	public void setText(String t) {
		super.setText(toHTML(t));
	}

	private String toHTML(String label) {
		// The HTML font size is the point size divided by three, minus one, so the default 10
		// gives 10/3 - 1 = 2.
		String head = new StringBuffer("<HTML> <font face=\"").append(fontName).append("\" size=\"").append(fontSize / 3 - 1).append("\">").toString();
		String tail = "</font></HTML>";
		labelText = label;
		parseLabel(label);
		String rv = head;
		Enumeration e = pieces.elements();
		while (e.hasMoreElements()) {
			Object obj = e.nextElement();
			if (obj instanceof JLink) {
				rv = rv + "<a href=\"" + ((JLink) obj).linkName + "\">" + obj + "</a>";
			}
			else {
				rv = rv + obj;
				// Only plain pieces emit a break, and never the last piece, so a trailing line
				// break adds no empty line.
				if (((JLinePiece) obj).newline && e.hasMoreElements()) {
					rv = rv + "<br>";
				}
			}
		}
		rv = rv + tail;
		return rv;
	}

}
