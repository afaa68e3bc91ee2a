/*
 * Process-wide cache that places Ogre surface views into parent layouts and reuses one
 * OgreSurfaceView per Context while that view is still reachable. The singleton comes from the
 * nested holder class, and the map holds both its keys and its values weakly, so the cache never
 * keeps a Context or a view alive.
 */
package com.garvevo.module.render;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class OgreViewHolder {

    public static class LazyHolder {
        /**
         * Created by the JVM's class initialization when LazyHolder is first used, which happens
         * on the first getInstance call.
         */
        private static final OgreViewHolder INSTANCE = new OgreViewHolder();

        private LazyHolder() {
        }
    }

    /**
     * Keys and values are both weak: once a Context or its view is collected, lookups return null
     * and a new view is built.
     */
    private WeakHashMap<Context, WeakReference<OgreSurfaceView>> map = new WeakHashMap<>();
    private WeakHashMap<Context, OgreSurfaceViewTest> mapTest = new WeakHashMap<>();

    private OgreViewHolder(){}

    public static OgreViewHolder getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void createOgreSurfaceViewTestToParentView(ViewGroup parent) {
        OgreSurfaceViewTest view = new OgreSurfaceViewTest(parent.getContext());
        if (view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
        parent.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * 有缓存则复用，否则新建并缓存，然后填充到父布局
     */
    public void createOgreSurfaceViewToParentView(ViewGroup parent) {
        OgreSurfaceView view = getOgreSurfaceView(parent.getContext());
        if(view!=null) {
            // A View can have only one parent, so a reused view is detached from its old layout
            // before addView.
            if(view.getParent()!=null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        } else {
            view = new OgreSurfaceView(parent.getContext());
            map.put(parent.getContext(), new WeakReference<>(view));
        }
        parent.addView((View) view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public OgreSurfaceView getOgreSurfaceView(Context context){
        WeakReference<OgreSurfaceView> ref = map.get(context);
        // A null result covers both a missing entry and a collected view.
        return ref != null ? ref.get() : null;
    }

}
