/*
 * Data binding mapper that binds no layouts itself; collectDependencies hands the work to the
 * androidx base adapters mapper. Its lookups use three static tables: tagRequiredLayouts,
 * LayoutIds and BrIds.
 */
package com.garvevo.revoscan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    public static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key. With the table empty, every layoutId
        // gives 0, so no tag check throws and null comes back.
        int localizedLayoutId = tagRequiredLayouts.get(layoutId);
        if ((localizedLayoutId > 0) && (root.getTag() == null)) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null before views[0] is read, so a null or empty array cannot throw here.
        if ((views == null) || (views.length == 0)) {
            return null;
        }
        int localizedLayoutId = tagRequiredLayouts.get(layoutId);
        if ((localizedLayoutId > 0) && (views[0].getTag() == null)) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        // Null and unknown tags both map to 0.
        if (tag == null) {
            return 0;
        }
        Integer id = LayoutIds.layoutIds.get(tag);
        return (id != null ? id.intValue() : 0);
    }

    @Override
    public final String convertBrIdToString(int brId) {
        // BR id 0 gives "_all"; any other id gets null from SparseArray.get.
        return BrIds.brIdNames.get(brId);
    }

    public static final class BrIds {
        public static final SparseArray<String> brIdNames = new SparseArray<>(1);

        static {
            brIdNames.put(0, "_all");
        }
    }

    public static final class LayoutIds {
        public static final HashMap<String, Integer> layoutIds = new HashMap<>(0);
    }
}
