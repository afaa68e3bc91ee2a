package app.scan.process;

/**
 * 设置当前功能与选中索引，保留 visible 与 lineScanSurfaceActive。
 */
public final class SetFunctionState extends z6.j_2 implements y6.l_2 {
    public final int index;
    public SetFunctionState(int index) {
        super(1);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        ScanStateStore.PanelState it = (ScanStateStore.PanelState) obj;
        z6.i.f(it, "it");
        int n = index;
        // Flags 9 keeps visible and lineScanSurfaceActive. Both currentFunction and selectionIndex
        // become index.
        return ScanStateStore.PanelState.copy(it, false, n, n, false, 9);
    }
}
