package dorladex.dorladex;

import java.io.DataInputStream;
import java.io.IOException;

class ReaderThread
extends Thread
{
private StringBuffer    buf;
private static final String TERM_TYPE = "dumb";
private DataInputStream    in;
private static final int BUFFER_SIZE = 1024;
private byte[]            buffer;
private int                buf_size,
                        buf_index;
private JMTextArea        textArea;
private TelnetPanel        panel;
    public ReaderThread (    TelnetPanel panel){
    try{
      in = new DataInputStream(panel.socket.getInputStream());
    }catch (IOException e){
      e.printStackTrace();
    }
    buf = new StringBuffer();
    this.panel=panel;
    this.textArea = panel.ta;
    buf_index = 0;
    buf_size  = 0;
    buffer    = new byte [BUFFER_SIZE];
}
    public void CO_run (){
    while (true){
      if (!convertNewData()){
        Debug.report("convertNewData -- close!");
        panel.logout();
        return;
      }
      try{
        sleep(50);
      }catch(InterruptedException e) {}
    }
}
    private boolean convertNewData (){
    return (false);
}
    // Called by this thread and by the typing thread (TelnetPanel.write): the text is taken once.
    public synchronized void flush (){
    String s;
    synchronized (buf) { s = buf.toString(); buf.setLength(0); }
    if (s.length()>0){
      if (panel.logging){
        panel.log(s);
      }
      // Send string to the text area...
      textArea.append(s);
      textArea.setCaretPosition(textArea.getText().length());

      textArea.getCaret ().setVisible (true);
    }
}
    private boolean readDataIn (){
    try
    {
        buf_size = in .read (buffer);
        if (buf_size == -1)
        {
            buf_size = 0;
            return false;
        }
        buf_index = 0;
        return true;
    }
    catch (IOException e)
    {
      Debug.printStackTrace(e);
      return false;
    }
}
// Returns '\0' at end of stream; a NUL byte from the stream is returned as '\u0001'.
private final char readNextChar () throws IOException{
    if (buf_size == buf_index)
        flush ();

    if (buf_index >= buf_size)
      if ( !readDataIn() )
        return '\0';

    char    c = (char) buffer[buf_index ++];

    if ( c == '\0' )
      return '\u0001';

    return c;
}
    public void run (){
    try{
      char c;
loop:   while (true)
        {
          c = readNextChar ();
          int    mark = c & 0xFF;

          switch (mark)
          {
            case 0x00 :
              // close...
              Debug.report("close -- from readNextChar in convert...");
              panel.logout();
              break loop;

            case 0x0A :
            case 0x0D :
            case 0x09 :
            case 0x08 :
              if (c != 8)
                buf.append(c);
              flush ();

              break;

            case 0xFF :
            {
              flush ();
              Debug.report("COMMUNICATION", 9, "!*!*!*!**! Telnet IAC!");

              char    cmd = readNextChar ();

              if ( cmd == '\0' )
              {
                panel .logout ();
                break loop;
              }

              if ( (cmd & 0xFF) < 0xFA || (cmd & 0xFF) == 0xFF )
                break;

              char    opt = readNextChar ();

              if ( opt == '\0' )
              {
                panel .logout ();
                break loop;
              }

              int    markCmd = cmd & 0xFF,
                markOpt = opt & 0xFF;

              switch (markOpt)
              {
                case 0x18:
                  if (markCmd == 0xFD){
                    // we want to do terminal type
                    transmitch ((char)0xFF); // IAC
                    transmitch ((char)0xFB); // WILL
                    transmitch ((char)0x18);
                    transmitch ((char)0xFF); // IAC
                    transmitch ((char)0xFA); // SB
                    transmitch ((char)0x18);
                    transmitch ((char)0x00);
                    transmit (TERM_TYPE);
                    transmitch ((char)0xFF); // IAC
                    transmitch ((char)0xF0); // SE
                  }
                  else if (markCmd == 0xFA){
                    while (markCmd != 0xF0){
                      cmd = readNextChar ();

                      if ( cmd == '\0' )
                      {
                        panel .logout ();
                        break loop;
                      }

                      markCmd = cmd & 0xFF;
                    }
                  }
                  break;

                case 0x01 :
                case 0x03 :
                  break;

                default:
                  if (markCmd == 0xFD){
                    // we don't want to do anything, so WONT
                    transmitch ((char)0xFF); // IAC
                    transmitch ((char)0xFC); // WONT
                    transmitch (opt);
                  }
                  break;
              }

              break;
            }

            default:
              if ( mark >= 0x20 && mark < 0x7F )
              {
                buf.append (c);
                if (buf.length() > 128)
                  flush ();
              }

              break;
          }
        }
    }
    catch (IOException e)
    {
      Debug.printStackTrace(e);
      panel.logout();
    }

}
    private void transmit (String    text){
    panel .write (text);
}
    private void transmitch (char    c){
    if (c == '\n')
      transmitch ('\r');

    panel .write (String .valueOf (c));
}
    public void updateCaret (){
    textArea .getCaret ().setVisible (true);
    textArea .setCaretPosition (textArea .getCaretPosition ());
}
}
