/*
 * Type parameter R appears in no method; implementers report only two boolean states.
 */
package image.request;

public interface SizeCallback<R> {
    boolean isDone();

    boolean isReady();
}
