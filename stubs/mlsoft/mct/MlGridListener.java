// Stands in for the unavailable third-party toolkit interface mlsoft.mct.MlGridListener.
package mlsoft.mct;

public interface MlGridListener {
    void onGridEvent(MlGridEvent evt);
}
