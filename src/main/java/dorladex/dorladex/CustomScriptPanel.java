package dorladex.dorladex;

/**
 * Base of a script panel named in a custom ScriptPage1 button. The class is created by name with
 * no arguments and then given the script through init; subclasses extend init to build themselves.
 */
public abstract class CustomScriptPanel extends ScriptPanel {

	public void init(Script script) {
		this.script = script;
		this.window = script.getScriptWindow();
	}
}
