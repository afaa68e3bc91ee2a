package k7;

/**
 * The single instance m reports context r6.g_2.l and ignores every result given to resumeWith.
 */
public final class g_2 implements r6.d<Object> {
    public static final g_2 l = new g_2();

    @Override
    public final r6.f getContext() {
        return r6.g_2.l;
    }

    @Override
    public final void resumeWith(Object result) {}
}
