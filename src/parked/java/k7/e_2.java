/*
 * Abstract base whose a method wraps the caller's continuation and its context in an l_2
 * coroutine. It passes that coroutine twice, with a c block holding the collector and this object,
 * to o_2.l, and returns p6.j_2.a unless the result is COROUTINE_SUSPENDED. Subclasses supply b.
 * toString prints only the l, m and n values that differ from r6.g_2.l, -3 and i7.e_2.SUSPEND.
 */
package k7;

import ipc.o_2;

import i7.p_2;

import java.util.ArrayList;

import l7.l_2;

public abstract class e_2<T> implements j7.d {

    public final r6.f l;

    public final int m;

    public final i7.e_2 n;

    public e_2(r6.f l, int m, i7.e_2 n) {
        this.l = l;
        this.m = m;
        this.n = n;
    }

    public abstract Object b(p_2<? super T> scope, r6.d<? super p6.j_2> continuation);

    @Override
    public final Object a(j7.e_2 collector, r6.d continuation) {
        c block = new c(null, collector, this);

        l_2 coroutine = new l_2<>(continuation, continuation.getContext());
        Object result = o_2.l(coroutine, coroutine, block);

        return result != s6.a_2.COROUTINE_SUSPENDED ? p6.j_2.a : result;
    }

    @Override
    public String toString() {
        ArrayList list = new ArrayList<>(4);
        if (this.l != r6.g_2.l) list.add(z6.i.k(this.l, "context="));
        if (this.m != -3) list.add(z6.i.k(Integer.valueOf(this.m), "capacity="));
        if (this.n != i7.e_2.SUSPEND) list.add(z6.i.k(this.n, "onBufferOverflow="));
        return getClass().getSimpleName() + '[' + q6.i.b0(list, ", ", null, null, null, 62) + ']';
    }
}
