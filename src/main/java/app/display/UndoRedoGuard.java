/*
 * Debounce gate. The first call adds the tag, posts a task that removes it after 500 ms, and
 * returns false; calls before the removal return true. So calls at 0 and 300 ms return false, then
 * true.
 */
package app.display;

import com.garvevo.common.BaseApplication;

import java.util.HashSet;

public final class UndoRedoGuard {
    static final String TAG = "UndoRedo";
    public static final HashSet<String> runningTags = new HashSet<>();

    public static boolean scheduleUndoRedoClear() {
        HashSet<String> tags = runningTags;
        if (tags.contains(TAG)) {
            return true;
        }
        tags.add(TAG);
        BaseApplication.instance.handler.postDelayed(new ClearUndoRedoTask(), 500L);
        return false;
    }
}
