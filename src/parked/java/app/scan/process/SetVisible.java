package app.scan.process;

public final class SetVisible extends z6.j_2 implements y6.l_2 {
    public final boolean flag;
    public SetVisible(boolean flag) {
        super(1);
        this.flag = flag;
    }

    // 只改写 visible
    @Override
    public final Object invoke(Object obj) {
        ScanStateStore.PanelState it = (ScanStateStore.PanelState) obj;
        z6.i.f(it, "it");
        // Flags 14 (2|4|8) keeps every field except visible.
        return ScanStateStore.PanelState.copy(it, flag, 0, 0, false, 14);
    }
};
