/*
 * Singleton t whose f casts its first argument to j7.e_2 and calls emit with the value and
 * continuation.
 */
package k7;

import y6.q_2;

public final class i$a extends z6.h_2 implements q_2 {

    public static final i$a t = new i$a();

    @Override
    public final Object f(Object collector, Object value, Object continuation) {
        return ((j7.e_2) collector).emit(value, (r6.d) continuation);
    }

}
