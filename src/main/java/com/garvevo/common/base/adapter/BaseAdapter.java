/*
 * Base RecyclerView adapter that keeps its rows in a private list and inflates the layout a
 * subclass names. It builds each holder by reflection from the subclass's second type argument and
 * passes each row's item to the subclass's convert. setList and updateList replace the whole list
 * and redraw every row.
 */
package com.garvevo.common.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> list = new ArrayList<>();

    @Override
    public int getItemCount() {
        return list.size();
    }

    public abstract int getLayoutId();

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        // ViewHolder 类型取自子类声明的第二个泛型参数
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        // Works only when the runtime class extends BaseAdapter directly with concrete type
        // arguments; otherwise one of these casts throws ClassCastException.
        Class<VH> vhClass = (Class<VH>) type.getActualTypeArguments()[1];
        try {
            // The holder class needs a public constructor taking one View; if it is missing or
            // throws, the stack trace is printed and IllegalStateException follows.
            Constructor<VH> ct = vhClass.getConstructor(View.class);
            VH viewHolder = ct.newInstance(view);
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new IllegalStateException("Cannot create view holder " + vhClass.getName());
    }


    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        convert(holder, position, list.get(position));
    }

    public List<T> getList() {
        // Hands out a copy, unlike getSrcList, which returns the live backing list.
        return new ArrayList<>(list);
    }

    public void setList(List<T> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void updateList(List<T> data) {
        setList(data);
    }

    public abstract void convert(VH holder, int position, T data);

    public List<T> getSrcList() {
        return list;
    }


    /**
     * 获取 当前列表数据
     */
    public List<T> curList() {
        return getList();
    }
}
