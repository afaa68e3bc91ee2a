package app.scan.process;

/**
 * 设置当前功能与选中索引并隐藏面板，保留 lineScanSurfaceActive。
 */
public final class SetFunctionStateClearLine extends z6.j_2 implements y6.l_2 {
    public final int index;
    public SetFunctionStateClearLine(int index) {
        super(1);
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj) {
        ScanStateStore.PanelState it = (ScanStateStore.PanelState) obj;
        z6.i.f(it, "it");
        // Flags 8 keeps only lineScanSurfaceActive. visible is forced false, and function and
        // index become index.
        return ScanStateStore.PanelState.copy(it, false, index, index, false, 8);
    }
}
