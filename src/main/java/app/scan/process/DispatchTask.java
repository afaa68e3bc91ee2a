/*
 * Runnable whose kind picks both the cast applied to payload and the action taken. Kind 0 hands a
 * panel-state snapshot to ScanStateStore's listener. Kind 1 polls a frame-rate checker until it
 * stops running. Kind 2 forwards to DLModelActivity. Any other kind toggles a switch view.
 * ScanStateStore.update posts the kind 0 tasks; a payload of the wrong type throws at the cast.
 */
package app.scan.process;

import app.common.LogUtil;
import com.garvevo.revoscan.logic.SpeckleFrameRateChecker;
import com.garvevo.revoscan.ui.activity.DLModelActivity;
import com.garvevo.revoscan.view.SwitchViewH;

/**
 * 通用派发任务：按 kind 对 payload 执行对应的动作。
 *
 * 字段语义：
 *   payload   - 根据 kind 强转为对应的类型
 *   kind      - 动作类别
 *
 * kind 分类：
 *   0 -> 把状态快照通知给 ScanStateStore.onStateChanged
 *   1 -> SpeckleFrameRateChecker 运行期间每秒调用一次 adjust()
 *   2 -> DLModelActivity.runDeferred
 *   其他 -> 切换 SwitchViewH 的开关状态并通知监听器
 */
public final class DispatchTask implements Runnable {
    public final Object payload;
    public final int kind;

    public DispatchTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // 在主线程把状态快照交给监听器
                ScanStateStore.PanelState snapshot = (ScanStateStore.PanelState) payload;
                // The listener is read at run time, not at post time; with no listener set, the
                // snapshot is dropped.
                kotlin.jvm.functions.Function1<? super ScanStateStore.PanelState, kotlin.Unit> l = ScanStateStore.onStateChanged;
                if (l != null) l.invoke(snapshot);
                return;
            case 1:
                // 运行期间每秒执行一次；被中断时结束循环，其他异常记录后继续
                SpeckleFrameRateChecker holder = (SpeckleFrameRateChecker) payload;
                // This loop sleeps between passes, so it blocks whatever thread runs it for as
                // long as running stays true; running is checked once per pass, before adjust.
                while (holder.running) {
                    try {
                        holder.adjust();
                        Thread.sleep(1000);
                    } catch (InterruptedException exc) {
                        // Restores the interrupt flag, which the thrown exception cleared, before
                        // leaving the loop.
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Exception exc) {
                        LogUtil.error(new StringBuilder("SpeckleFrameRateChecker run error: ")
                                .append(exc.getMessage()).toString());
                        exc.printStackTrace();
                    }
                }
                return;
            case 2:
                DLModelActivity.runDeferred((DLModelActivity) payload);
                return;
            default:
                // 切换开关状态，通知监听器后刷新视图
                SwitchViewH view = (SwitchViewH) payload;
                // The compound XOR flips status and yields the new value; for example, false
                // becomes true, and true is what the listener receives.
                boolean checked = view.status ^= true;
                SwitchViewH.OnSwitchListener listener = view.listener;
                if (listener != null) {
                    listener.onSwitch(checked);
                }
                view.refreshIcon();
                return;
        }
    }
}
