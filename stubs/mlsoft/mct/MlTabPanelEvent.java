// Stands in for the unavailable third-party toolkit class mlsoft.mct.MlTabPanelEvent:
// tells that the tab with the given name was selected.
package mlsoft.mct;

import java.util.EventObject;

public class MlTabPanelEvent extends EventObject {
    private String name;

    public MlTabPanelEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
