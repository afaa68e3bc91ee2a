/*
 * Panel-state update for ScanStateStore.update. Flags 11 (1|2|8) keep visible, currentFunction and
 * lineScanSurfaceActive, so only the index argument takes effect and the 0 and false passed are
 * ignored.
 */
package app.scan.process;

public final class SetSelectionIndex extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int index;

    public SetSelectionIndex(int index) {
        super(1);
        this.index = index;
    }

    // 只改写 selectionIndex
    @Override
    public final Object invoke(Object obj) {
        ScanStateStore.PanelState it = (ScanStateStore.PanelState) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return ScanStateStore.PanelState.copy(it, false, 0, index, false, 11);
    }
};
