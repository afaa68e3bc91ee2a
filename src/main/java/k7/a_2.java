/*
 * Abstract holder of an array of b_2 subtypes plus two int fields.
 */
package k7;

public abstract class a_2<S extends b_2<?>> {

    public S[] l;

    public int m;

    public int n;
}
