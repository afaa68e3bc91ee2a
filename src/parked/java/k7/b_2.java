package k7;

public abstract class b_2<F> {

    /**
     * Subclasses decide the boolean answer for the given j7.d.
     */
    public abstract boolean a(j7.d flow);
}
