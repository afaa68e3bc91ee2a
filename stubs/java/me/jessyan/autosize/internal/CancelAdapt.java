// Stand-in for me.jessyan.autosize.internal.CancelAdapt (AndroidAutoSize, not on Maven Central):
// the marker an activity implements to keep its own density instead of AutoSize's.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
