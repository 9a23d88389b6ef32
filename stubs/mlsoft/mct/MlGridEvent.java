// Stands in for the unavailable third-party toolkit class mlsoft.mct.MlGridEvent:
// a 1.0-style event from a grid; id 5016 select, 5005 deselect, 1001 double-click.
package mlsoft.mct;

import java.awt.Event;

public class MlGridEvent extends Event {
    public int row;

    public MlGridEvent(Object target, int id, int row) {
        super(target, id, null);
        this.row = row;
    }
}
