// Stands in for the unavailable third-party toolkit interface mlsoft.mct.MlTreeListener.
package mlsoft.mct;

public interface MlTreeListener {
    void onTreeEvent(MlTreeEvent evt);
}
