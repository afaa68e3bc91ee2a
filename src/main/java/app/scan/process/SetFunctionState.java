/*
 * Panel-state update for ScanStateStore.update that puts index into both currentFunction and
 * selectionIndex. Flags 9 (1|8) keep visible and lineScanSurfaceActive, and a null state is
 * rejected by the Kotlin null check.
 */
package app.scan.process;

/**
 * 设置当前功能与选中索引，保留 visible 与 lineScanSurfaceActive。
 */
public final class SetFunctionState extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int index;
    public SetFunctionState(int index) {
        super(1);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        ScanStateStore.PanelState it = (ScanStateStore.PanelState) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        int n = index;
        return ScanStateStore.PanelState.copy(it, false, n, n, false, 9);
    }
}
