/*
 * Wraps a Throwable as an r6.f.b_2 element. get, minusKey and plus delegate to helpers in r6.f,
 * and fold applies the operation once, to this element. Every instance returns the same static m
 * from getKey, so all instances share one key.
 */
package k7;

import y6.p_2;

public final class f implements r6.f.b_2 {
    public static final f.a_2 m = new f.a_2();

    public final Throwable l;

    public f(Throwable l) {
        this.l = l;
    }

    public static final class a_2 implements r6.f.c<f> {
    }

    @Override
    public final <R> R fold(R r, p_2<? super R, ? super r6.f.b_2, ? extends R> operation) {
        return operation.invoke(r, this);
    }

    @Override
    public final <E extends r6.f.b_2> E get(r6.f.c<E> key) {
        return r6.f.b_2.a_2.a(this, key);
    }

    @Override
    public final r6.f minusKey(r6.f.c<?> key) {
        return r6.f.b_2.a_2.b(this, key);
    }

    @Override
    public final r6.f plus(r6.f context) {
        return r6.f.a_2.a(this, context);
    }

    @Override
    public final r6.f.c<?> getKey() {
        return m;
    }
}
