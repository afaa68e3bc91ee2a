/*
 * Exposes i$a.t through the typed field a_5, as a three-argument function value that calls emit.
 */
package k7;

public final class i {
    public static final y6.q_2<j7.e_2<Object>, Object, r6.d<? super p6.j_2>, Object> a_5 = i$a.t;
}
