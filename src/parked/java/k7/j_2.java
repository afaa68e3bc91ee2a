/*
 * Acts as a two-argument fold step over context elements. Each call takes the running count and
 * one element, looks up the element with the same key in l.m, and returns the new count boxed as
 * an Integer. It throws IllegalStateException when the job check fails.
 */
package k7;

import g7.k_2;
import g7.u0_2;

import l7.l_2;

import y6.p_2;

/**
 * Counts the context elements that match the collector's context; for the job element it also
 * checks that the emission comes from the collecting coroutine.
 */
public final class j_2 extends z6.j_2 implements p_2 {

    public final h_2<?> l;

    public j_2(h_2<?> l) {
        super(2);
        this.l = l;
    }

    @Override
    public final Object invoke(Object count, Object element) {
        // count is the running total; collectorElement is whatever l.m holds under the element's
        // key, possibly null.
        Number amount = (Number)(count);
        r6.f.b_2 element1 = (r6.f.b_2)(element);
        r6.f.c key = element1.getKey();
        r6.f.b_2 collectorElement = l.m.get(key);
        int i = u0_2.a;

        if (key == u0_2.b_2.l) {
            u0_2 variant = (u0_2)(collectorElement);
            u0_2 result = (u0_2)(element1);

            // Walks upward from the emitting element. It stops on reaching variant, on null, or on
            // an element that is not an l_2; otherwise it moves to the parent of what G() returns,
            // and a null G() ends the walk at null.
            while (true) {
                if (result == null) {
                    result = null;
                    break;
                }
                if (result == variant) {
                    break;
                }
                if (!(result instanceof l_2)) {
                    break;
                }
                k_2 k = ((l_2)(result)).G();
                if (k == null) {
                    result = null;
                    continue;
                }
                result = k.getParent();

            }
            // A walk that stops anywhere but variant throws; this includes ending at null while
            // variant is non-null, but not when both are null.
            if (result != variant) {
                StringBuilder sb = new StringBuilder();
                sb.append("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of ");
                sb.append(result);
                sb.append(", expected child of ");
                sb.append(variant);
                sb.append(".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'");
                throw (new IllegalStateException(sb.toString()));
            }
            // A null variant adds nothing, so a count of 2 stays 2; a matching non-null one adds
            // 1.
            i = (amount.intValue() + (variant != null ? 1 : 0));
        } else {
            if (element1 != collectorElement) {
                // 0x80000000 is Integer.MIN_VALUE. One mismatched element drives the total so far
                // negative that later steps of 1 cannot bring it back to a small positive count.
                i = 0x80000000;
            } else {
                i = (amount.intValue() + (int)(1));
            }
        }

        return Integer.valueOf(i);
    }

}
