package k7;

import kotlinx.coroutines.flow.Flow;

public abstract class b_2<F> {

    /**
     * Subclasses decide the boolean answer for the given flow.
     */
    public abstract boolean a(Flow flow);
}
