/*
 * Lifecycle contract for an image request: start, pause, clear, recycle and status queries.
 */
package image.request;

public interface ImageRequest {
    void begin();

    void clear();

    boolean isCancelled();

    boolean isComplete();

    boolean isRunning();

    void pause();

    void recycle();
}
