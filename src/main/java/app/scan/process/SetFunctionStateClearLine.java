/*
 * Panel-state update that sets currentFunction and selectionIndex to index and visible to false.
 * Flags 8 keep only lineScanSurfaceActive from the current state.
 */
package app.scan.process;

/**
 * 设置当前功能与选中索引并隐藏面板，保留 lineScanSurfaceActive。
 */
public final class SetFunctionStateClearLine extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final int index;
    public SetFunctionStateClearLine(int index) {
        super(1);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        ScanStateStore.PanelState it = (ScanStateStore.PanelState) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return ScanStateStore.PanelState.copy(it, false, index, index, false, 8);
    }
}
