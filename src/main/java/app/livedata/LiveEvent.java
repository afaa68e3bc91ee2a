package app.livedata;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;

/**
 * One event channel of SharedEventHub. It is an UnPeekLiveData that accepts null, so Void
 * events can be posted. observe and its other spellings deliver only values posted after the
 * observer registers; observeSticky also delivers the value posted last, once.
 */
public class LiveEvent<T> extends UnPeekLiveData<T> {

    public LiveEvent() {
        isAllowNullValue = true;
    }

    public void observeInActivity(LifecycleOwner activity, Observer<? super T> observer) {
        observe(activity, observer);
    }

    public void observeInFragment(LifecycleOwner fragment, Observer<? super T> observer) {
        observe(fragment, observer);
    }

    public void observeEvent(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }

    public void observeIn(LifecycleOwner owner, Observer<? super T> observer) {
        observe(owner, observer);
    }
}
