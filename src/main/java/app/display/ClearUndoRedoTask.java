/*
 * Runnable that removes UndoRedoGuard's tag from the running set, which reopens the guard.
 */
package app.display;

public final class ClearUndoRedoTask implements Runnable {
    public final String tag;

    public ClearUndoRedoTask() {
        this.tag = UndoRedoGuard.TAG;
    }

    @Override
    public final void run() {
        UndoRedoGuard.runningTags.remove(this.tag);
    }
}
