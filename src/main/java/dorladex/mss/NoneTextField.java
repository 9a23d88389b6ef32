package dorladex.mss;

import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import dorladex.dorladex.JMCheckbox;
import dorladex.dorladex.server.Server;

//
// NoneTextField
//

/*
   The NoneTextField class defines a panel with a TextField and a
   Checkbox labeled "None".
*/
final class NoneTextField extends Panel
                 implements ActionListener, KeyListener {

  private JMCheckbox checkbox;
  private TextField textField;

  /**
   * getText returns this both for a checked box and for an empty field, so callers cannot tell the
   * two apart.
   */
  private static final String NONE_STRING = "NONE";

  public NoneTextField(int columns) {
    textField = new TextField(columns);
    checkbox = new JMCheckbox("None");
    // The panel listens to its own parts: clicks on the checkbox and keys typed in the field.
    checkbox.addActionListener(this);
    textField.addKeyListener(this);
    add(textField);
    add(checkbox);
  }

/*
   actionPerformed must be implemented since listening for
   Checkbox clicks. If it is cleared (unchecked), the focus
   is switched to the corresponding text field.
*/
  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() == checkbox) {
      // Checking clears the field so stale text is not kept. Unchecking moves focus to the field
      // for entry.
      if (checkbox.getState() == true) { // Just checked.
        textField.setText("");
      } else {
        textField.requestFocus();
      }
    }
  }

/*
   getText returns the text in the field to the caller or
   NONE if this is indicated by the checkbox state and
   the contents of the text field.
*/
  public String getText() {
    if (checkbox.getState())  {
      return NONE_STRING;
    } else {
      String text = textField.getText();
      if (text == null || text.equals(""))
        return NONE_STRING;
      else
        return text;
    }
  }

/*
   keyPressed is implemented to satisfy the KeyListener
   interface requirements.
*/
  public void keyPressed(KeyEvent ke) {
  }

/*
   keyReleased is implemented to satisfy the KeyListener
   interface requirements.
*/
  public void keyReleased(KeyEvent ke) {
  }

/*
   keyTyped is implemented so that when a key was typed
   in the text field, the None Checkbox is unselected.
*/
  public void keyTyped(KeyEvent ke) {
    // This method is called when a key was typed in the
    // corresponding field.
    if (checkbox.getState())  // If the None is set, unset it.
      checkbox.setState(false);
  }

/*
   selectAll selects all of the text in the associated
   text field via TextField's .selectAll() if the field
   is enabled.
*/
  public void selectAll() {
    if (textField.isEnabled())
      textField.selectAll();
  }

/*
   setText changes the text in the field and checkbox
   to correctly reflect the value specified.
*/
  public void setText(String newText) {
    // newText must not be null. "NONE" in any case, or Server.NO_VALUE, checks the box and empties
    // the field; anything else is shown and unchecks the box.
    if (newText.equalsIgnoreCase(NONE_STRING) ||
                           newText.equals(Server.NO_VALUE)) {
      textField.setText("");
      checkbox.setState(true);
    } else {
      textField.setText(newText);
      checkbox.setState(false);
    }
  }

}
