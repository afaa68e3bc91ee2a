/*
 * Keeps the scan panel state as an immutable PanelState in a MutableStateFlow. update applies a
 * Function1 such as SetVisible or SetSelectionIndex to the current value and stores the result. It
 * then posts a kind 0 DispatchTask so onStateChanged sees the snapshot on the main thread. Each of
 * those functions uses PanelState.copy with a keep-mask to change one or two fields and carry the
 * rest over.
 */
package app.scan.process;

import android.os.Handler;
import android.os.Looper;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * 扫描面板状态存储（Scan State Store）。
 *
 * 状态保存在 stateFlow 中；update 写回新状态后，把新快照投递到主线程通知 onStateChanged。
 */
public final class ScanStateStore {
    public static final MutableStateFlow<PanelState> stateFlow;
    /**
     * state is the same flow object as stateFlow, not a copy.
     */
    public static final MutableStateFlow<PanelState> state;

    public static final Handler mainHandler;

    /* 状态变化监听器，在主线程回调 */
    public static kotlin.jvm.functions.Function1 onStateChanged;

    static {
        // Initial state: function 0, index 0, hidden, line-scan surface inactive.
        stateFlow = StateFlowKt.MutableStateFlow(new PanelState(0, 0, false, false));
        state = stateFlow;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 用 op 由当前状态求出新状态并写回，
     * 然后通过 Handler 把新快照投递到主线程分发。
     */
    public static void update(kotlin.jvm.functions.Function1<? super PanelState, ? extends PanelState> op) {
        MutableStateFlow<PanelState> flow = stateFlow;
        Object pre = flow.getValue();
        PanelState result = op.invoke((PanelState) pre);
        // A null result from op is stored as the flow's null value.
        flow.setValue(result);

        // The value is read back from the flow rather than reusing result, so the snapshot posted
        // is whatever the flow holds at that moment.
        PanelState state = (PanelState) flow.getValue();
        mainHandler.post(new DispatchTask(state, 0));
    }

    /**
     * 扫描面板状态（Scan Panel State）。
     *
     * 字段：
     *   visible               —— 面板是否可见
     *   currentFunction       —— 当前功能
     *   selectionIndex        —— 选中索引
     *   lineScanSurfaceActive —— 线扫面是否激活
     */
    public static final class PanelState {
        public final boolean visible;
        public final int currentFunction;
        public final int selectionIndex;
        public final boolean lineScanSurfaceActive;

        public PanelState() {
            this(0, 0, false, false);
        }

        /**
         * Parameter order is function, index, visible, surface, unlike the field order; swapping
         * the two booleans still compiles.
         */
        public PanelState(int currentFunction, int selectionIndex, boolean visible, boolean lineScanSurfaceActive) {
            this.visible = visible;
            this.currentFunction = currentFunction;
            this.selectionIndex = selectionIndex;
            this.lineScanSurfaceActive = lineScanSurfaceActive;
        }

        /* flags 中置位的字段保留 source 的值：1=visible，2=currentFunction，4=selectionIndex，8=lineScanSurfaceActive */

        public static PanelState copy(PanelState source, boolean visible, int currentFunction,
                                int selectionIndex, boolean lineScanSurfaceActive,
                                int flags) {
            // For example, flags 9 (1|8) keeps visible and lineScanSurfaceActive from source and
            // takes function and index from the arguments.
            boolean mVisible    = (flags & 1)       != 0 ? source.visible              : visible;
            int     mFunction  = (flags & 2)       != 0 ? source.currentFunction      : currentFunction;
            int     mIndex     = (flags & 4)       != 0 ? source.selectionIndex       : selectionIndex;
            boolean mSurface   = (flags & 8)       != 0 ? source.lineScanSurfaceActive  : lineScanSurfaceActive;

            return new PanelState(mFunction, mIndex, mVisible, mSurface);
        }

        @Override
        public int hashCode() {
            // Computes ((v*31 + f)*31 + s)*31 + l with booleans as 0 or 1. For example, visible
            // with function 2, index 3 and inactive surface gives 31806. It uses the same four
            // fields as equals.
            int result = (visible ? 1 : 0) * 31;
            result = (result + currentFunction) * 31;
            result = (result + selectionIndex) * 31;
            return result + (lineScanSurfaceActive ? 1 : 0);
        }

        @Override
        public String toString() {
            // The text prefix is MKeyPanelState, not the class name.
            return new StringBuilder("MKeyPanelState(visible=").append(visible).append(", currentFunction=")
                    .append(currentFunction).append(", selectionIndex=").append(selectionIndex)
                    .append(", lineScanSurfaceActive=").append(lineScanSurfaceActive).append(')').toString();
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof PanelState)) return false;
            PanelState o = (PanelState) other;
            if (visible != o.visible) return false;
            if (currentFunction != o.currentFunction) return false;
            if (selectionIndex != o.selectionIndex) return false;
            if (lineScanSurfaceActive != o.lineScanSurfaceActive) return false;
            return true;
        }
    }
}
