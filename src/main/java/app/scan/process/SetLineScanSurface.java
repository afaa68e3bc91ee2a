/*
 * Panel-state update that replaces only lineScanSurfaceActive with flag. Flags 7 (1|2|4) keep
 * visible, currentFunction and selectionIndex, so the zero arguments are ignored.
 */
package app.scan.process;

public final class SetLineScanSurface extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final boolean flag;
    public SetLineScanSurface(boolean flag) {
        super(1);
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj) {
        ScanStateStore.PanelState it = (ScanStateStore.PanelState) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        return ScanStateStore.PanelState.copy(it, false, 0, 0, flag, 7);
    }
}
