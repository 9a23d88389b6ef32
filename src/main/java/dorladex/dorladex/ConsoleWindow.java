/*
 * Shows console output in a coloured list panel, with a button row of Clear, Save, Close and, only
 * when OEMInfo has a tech support address, Send. print adds text one character at a time, println
 * adds a whole string, and setColor changes the colour of later text. These methods and the clear
 * and read-back paths all synchronize on the window, so clearing or copying the contents cannot
 * interleave with a write. Save and Send hand the full text to Support.
 */
package dorladex.dorladex;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;

public class ConsoleWindow extends JMFrame
{
    private LogoIconButton logo;
    private Button clearBTN, sendBTN, saveBTN, closeBTN;
    private ButtonPanel    buttonPanel;
    private ColoredListPanel    list;

    private static final String CLEAR_STR = "Clear";
    private static final String SEND_STR  = "Send";
    private static final String SAVE_STR  = "Save";
    private static final String CLOSE_STR = "Close";
    static final         String WINDOW_TITLE = Script.getApplicationName() + " Activity";
    
    public
    ConsoleWindow(LauncherInterface app)
    {
        super(null, app, WINDOW_TITLE, 500, 400, false);

        this.setLayout(new BorderLayout());

        list = new ColoredListPanel(12, 60);

        clearBTN = new Button(CLEAR_STR);
        // sendBTN stays null without a support address; rightB then leaves it out of the row, and
        // buttonClicked checks for null before comparing.
        if (OEMInfo.getTechSupportAddress() != null)
            sendBTN = new Button(SEND_STR);
        else
            sendBTN = null;
        saveBTN  = new Button(SAVE_STR);
        closeBTN = new Button(CLOSE_STR);

        Component left[]; 
        
        try {
            logo = new LogoIconButton(app, getClass().getName());
            left = new Component[1];
            left[0] = logo;
        } catch(Exception e) {
            // Without a logo, the button panel gets no left-hand components.
            left = null;
        }
            
        Component right[]; 
        Component rightA[] = {clearBTN, sendBTN, saveBTN, closeBTN};
        Component rightB[] = {clearBTN, saveBTN, closeBTN};
        right = (sendBTN != null) ? rightA : rightB;

        buttonPanel = new ButtonPanel(false, left, right);

        this.add("Center", list);
        this.add("South", buttonPanel);
    }

    public void
    buttonClicked(Object target, String arg)
    {
        if (target == clearBTN)
        {
            synchronized(this)
            {
                    list.clear();
            }
        } 
        else if (target == saveBTN)
        {
                String contents = getListContents();
            Support.saveReport(null, app, getClass().getName(), contents);
        }
        else if (sendBTN != null && target == sendBTN)
        {
                String contents = getListContents();
            Support.sendMail(null, app, getClass().getName(), contents);
        } 
        else if (target == closeBTN)
            close();
    }

    /**
     * Close only hides the window, so the object and its text remain for later output and for
     * reopening.
     */
    public boolean
    close()
    {
        setVisible(false);
        return true;
    }

    private synchronized String
    getListContents()
    {
        return list.getText();
    }

    protected void
    handleActionKey(int keyCode)
    {
        // F8 is swallowed here; every other action key goes to the base frame.
        if (keyCode != KeyEvent.VK_F8)
            super.handleActionKey(keyCode);
    }

    public synchronized void
    print(String s)
    {
        for (int i = 0 ; i < s.length() ; i++)
            list.putChar(s.charAt(i));
    }

    public synchronized void
    println(String s)
    {
        list.addString(s);
    }

    public synchronized void
    setColor(Color c)
    {
        list.setForegroundColor(c);
    }

}
