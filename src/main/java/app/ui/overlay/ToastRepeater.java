/*
 * Shows the helper's toast again every 2000 ms and reschedules itself until canShow turns true,
 * which ends the chain.
 */
package app.ui.overlay;

public final class ToastRepeater implements Runnable
{
    public final ToastHelper toastHelper;

    public ToastRepeater(ToastHelper toastHelper) {
        super();
        this.toastHelper = toastHelper;
    }

    @Override
    public final void run()
    {
        if (!toastHelper.canShow) {
            toastHelper.toast.show();
            toastHelper.handler.postDelayed(new ToastRepeater(toastHelper), 2000L);
        }
    }
}
