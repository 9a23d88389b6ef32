// Stands in for the unavailable third-party toolkit class mlsoft.mct.MlTreeEvent:
// a grid event from a tree, plus the expand and collapse ids.
package mlsoft.mct;

public class MlTreeEvent extends MlGridEvent {
    public static final int EXPAND_ROW = 5020;
    public static final int COLLAPSE_ROW = 5021;

    public MlTreeEvent(Object target, int id, int row) {
        super(target, id, row);
    }
}
