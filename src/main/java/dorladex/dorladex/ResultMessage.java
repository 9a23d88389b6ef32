package dorladex.dorladex;

/**
 * One command sent to a unit and the unit's answer. handled is set by whoever dealt with it.
 */
public class ResultMessage
{
    public String command;
    public String result;
    public boolean error;
    public boolean handled = false;

    public ResultMessage(String command, String result, boolean error)
    {
        this.command = command;
        this.result = result;
        this.error = error;
    }

    public String toString()
    {
        return (error ? "ERROR " : "") + command + " ==> " + result;
    }
}
