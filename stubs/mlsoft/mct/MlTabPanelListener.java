// Stands in for the unavailable third-party toolkit interface mlsoft.mct.MlTabPanelListener.
package mlsoft.mct;

public interface MlTabPanelListener {
    void onTabSelect(MlTabPanelEvent evt);
}
