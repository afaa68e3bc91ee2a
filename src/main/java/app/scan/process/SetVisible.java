/*
 * Panel-state update whose flags 14 (2|4|8) keep currentFunction, selectionIndex and
 * lineScanSurfaceActive, so only flag reaches the new state's visible field.
 */
package app.scan.process;

public final class SetVisible extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final boolean flag;
    public SetVisible(boolean flag) {
        super(1);
        this.flag = flag;
    }

    // 只改写 visible
    @Override
    public final Object invoke(Object obj) {
        ScanStateStore.PanelState it = (ScanStateStore.PanelState) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return ScanStateStore.PanelState.copy(it, flag, 0, 0, false, 14);
    }
};
