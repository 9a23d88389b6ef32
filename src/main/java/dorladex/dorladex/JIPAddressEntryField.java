package dorladex.dorladex;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

public class JIPAddressEntryField extends JTextField {


   private boolean DEBUG = false;

   /** Creates a new instance of JIPAddressEntryField */
   public JIPAddressEntryField() {
      // 15 columns fit exactly the 15 characters of the template.
      super("000.000.000.000",15);
      setValue(0,0,0,0);

      addKeyListener(new KeyAdapter() {

         public void keyPressed(KeyEvent ke) {

            ke.getKeyChar();
         }

      });

      return; 
   }


   private void debug(String logString) {
      if (DEBUG) {
         System.out.println("JIPAddressEntryField."+logString);
      }
   }
   public void setValue(int octet1, int octet2, int octet3, int octet4) {
      return;

   }


}
