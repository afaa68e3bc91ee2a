/*
 * Runs a list of turntable actions one after another. executeAction sends an action's commands on
 * a background thread, posts a start callback and schedules a timer for the action's duration; the
 * timer then runs the next index, or stopActions after the last one. stopActions sends a stop
 * command, cancels the timer and posts a stop callback. deviceKey must be set first, since every
 * connection lookup uses it.
 */
package app.turntable;

import app.common.LogUtil;
import app.ble.gatt.TiltTurnGatt;
import ble.manager.BleManager;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import callback.ActionStateListener;

/**
 * Turn Controller
 *
 */
public final class NordeVikController {
    /**
     * Key used to find the tilt-turn connection; TurnCommandTask, ZeroPitchTask and stopActions
     * read it.
     */
    public String deviceKey;

    public int currentIndex;

    public Timer timer;

    /**
     * Execute action
     *
     * @param list           所有操作list
     * @param index          执行动作索引
     * @param actionListener 操作状态监听
     */
    public final void executeAction(final List<NordeVikActionInfo> list, final int index, final ActionStateListener actionListener) {

        // An out-of-range index does nothing: no commands, callbacks or timer changes.
        if (index < 0 || index >= list.size()) {
            return;
        }

        currentIndex = index;

        final NordeVikActionInfo nordeVikActionInfo = list.get(index);
        if (nordeVikActionInfo != null) {
            // Commands go on a new thread because TurnCommandTask sleeps between writes.
            new Thread(new TurnCommandTask(this, nordeVikActionInfo)).start();
        }


        if (actionListener != null) {
            BaseApplication.instance.handler.post(new StartActionTask(actionListener, index, nordeVikActionInfo));
        }

        // 启动定时器
        // 1. 如果存在一个定时器 先关闭此定时器
        if (timer != null) {
            // Only one timer is kept, so starting an action, including a manual call while a
            // sequence runs, drops the pending step of the previous one.
            timer.cancel();
            timer = null;
            LogUtil.info("定时器取消");
        }

        //2. 创建一个新的定时器
        timer = new Timer();
        LogUtil.info("定时器开始 " + nordeVikActionInfo);
        // Delay in milliseconds is speed times turns times 1000, computed in long to avoid int
        // overflow; for example speed 3 and turns 2 give 6000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public final void run() {
                LogUtil.info(new StringBuilder("定时器结束 ").append(nordeVikActionInfo).toString());

                // 3. 判断是否有后续需要执行 Action
                if (index < list.size() - 1) {
                    LogUtil.info("开始下个action");
                    // 4.1 如果还有后面需要执行 调用自己
                    executeAction(list, index + 1, actionListener);
                    return;
                }

                // 4.2 如果后面没有需要执行的 结束完整action
                LogUtil.info(new StringBuilder("停止action ").append(nordeVikActionInfo).toString());
                // A natural finish reports completed as false and resets the index to 0.
                stopActions(false, true, actionListener);
            }
        }, ((long) nordeVikActionInfo.speed) * ((long) nordeVikActionInfo.turns) * 1000);
    }

    /**
     * Stop actions
     *
     * @param isCompleted    传给 onActionStop 的状态
     * @param isNeedReset    是否需要重置索引
     * @param actionListener 监听回调
     */
    public final void stopActions(boolean isCompleted, boolean isNeedReset, ActionStateListener actionListener) {
        // 获得 tiltTurn Connection
        TiltTurnGatt tiltTurnGatt = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, deviceKey);
        if (tiltTurnGatt != null) {
            // Stop Axis turning
            tiltTurnGatt.currentCommand = 5;
            // Command 5 is recorded on the connection before the stop string is sent, as
            // TurnCommandTask records 4 before turning.
            tiltTurnGatt.sendCommand("+CT,STOP;");
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
            LogUtil.info("定时器取消");
        }

        if (isNeedReset) {
            // 重置index
            currentIndex = 0;
        }

        LogUtil.info("aaaaaaaaaaaaaaaaa " + actionListener);
        if (actionListener != null) {
            BaseApplication.instance.handler.post(new StopActionTask(actionListener, isCompleted, isNeedReset));
        }
    }

    public static final class InstanceHolder {
        /**
         * Holder-class singleton: the instance is created when InstanceHolder is first used.
         */
        public static final NordeVikController instance = new NordeVikController();
    }

    /**
     * Posted to the application handler so the listener's callback runs on that handler's thread,
     * not on the timer or caller thread.
     */
    public static final class StartActionTask implements Runnable {
        public final ActionStateListener listener;

        public final int index;

        public final NordeVikActionInfo action;

        public StartActionTask(ActionStateListener actionStateListener, int i, NordeVikActionInfo nordeVikActionInfo) {
            this.listener = actionStateListener;
            this.index = i;
            this.action = nordeVikActionInfo;
        }

        public final void run() {
            this.listener.onActionStart(this.index, this.action);
        }
    }

    /**
     * Carries the stop flags to onActionStop on the handler's thread.
     */
    public static final class StopActionTask implements Runnable {
        public final ActionStateListener listener;

        public final boolean completed;

        public final boolean resetIndex;

        public StopActionTask(ActionStateListener actionStateListener, boolean isComleted, boolean isNeedReset) {
            this.listener = actionStateListener;
            this.completed = isComleted;
            this.resetIndex = isNeedReset;
        }

        public final void run() {
            LogUtil.info(new StringBuilder("aaaaaaaaaaaaaaaaa ").append(listener).toString());
            this.listener.onActionStop(this.completed, this.resetIndex);
        }
    }
}
