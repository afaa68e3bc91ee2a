/*
 * A list panel that lets the user pick either the app language or a countdown length from 0 to 9,
 * depending on which setter is called. Both modes reuse one ListView built in code and the public
 * selected field, which holds a string resource id in language mode and a countdown value in time
 * mode. Picking a language saves its locale code, applies it through LanguageUtils and restarts
 * FlashActivity in a fresh task. Picking a time saves it and reports the click to the caller's
 * listener.
 */
package com.garvevo.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garvevo.handyscan.FlashActivity;
import com.garvevo.revoscan.R;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.SharedPreferenceUtil;

import java.util.Collections;

public class LanguageView extends RelativeLayout {


    /**
     * Created in initView and refilled by each setter; calling one setter replaces the adapter set
     * by the other.
     */
    ListView listView;
    /**
     * Compared with each row's value to decide which checkbox is checked; the inner adapters write
     * this outer field directly.
     */
    public int selected;

    public LanguageView(Context context) {
        this(context, null);
    }

    public LanguageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LanguageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }

    private void initView() {
        listView = new ListView(getContext());
        addView(listView);
    }

    public void setLanguage() {
        // Row order must match LanguageUtils.langs, because a click saves
        // LanguageUtils.langs[position]; for example, row 2 (lang_en) saves the code at index 2.
        int[] langs = new int[]{R.string.lang_simple_chinese, R.string.lang_tw_chinese, R.string.lang_en
                , R.string.lang_de, R.string.lang_es, R.string.lang_fr, R.string.lang_it,
                R.string.lang_ja, R.string.lang_ko, R.string.lang_follow_system};

        // The adapter constructor seeds selected from the saved locale, so the current language is
        // checked on first draw.
        LanguageAdapter adapter = new LanguageAdapter(langs, getLangTxtRes());

        listView.setAdapter(adapter);

        // Performs the same save, apply and restart as the checkbox click in LanguageAdapter, so
        // the two must change together.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = langs[position];
                SharedPreferenceUtil.setLanguageLocal(LanguageUtils.langs[position]);
                LanguageUtils.changeAppLanguage(getContext());
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setClass(getContext(), FlashActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes every existing activity in the task,
                // so the screens are rebuilt from FlashActivity under the new language.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    public void setTimeView(View.OnClickListener onClickListener) {
        // Each value equals its position, so row 4 shows count_down_time formatted with 4 and
        // saves 4.
        int[] times = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        selected = SharedPreferenceUtil.getCountDown();
        // The backing list holds the whole array as one element; getCount and getItem are
        // overridden so the ten rows come from times instead.
        ArrayAdapter timeAdapter = new ArrayAdapter(getContext(), R.layout.item_language, Collections.singletonList(times)) {
            @Override
            public int getCount() {
                return times.length;
            }

            @Override
            public String getItem(int index) {
                // The four leading spaces pad the label inside the checkbox row.
                return "    " + getContext().getString(R.string.count_down_time, times[index]);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflate(getContext(), R.layout.item_language, null);
                }

                CheckBox language = convertView.findViewById(R.id.lang);
                // The listener is reset on every bind because rows are recycled; otherwise a row
                // would act for its former position.
                language.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The value is tagged as a string before the callback so the listener can
                        // read it, and the listener runs before the new value is saved.
                        v.setTag("" + times[position]);
                        onClickListener.onClick(v);
                        selected = times[position];
                        SharedPreferenceUtil.setCountDown(times[position]);
                        notifyDataSetChanged();
                    }
                });
                language.setChecked(selected == times[position]);
                language.setText(getItem(position));

                return convertView;
            }
        };
        listView.setAdapter(timeAdapter);
    }

    /**
     * Maps the saved locale code to its label resource; any code not listed falls back to the
     * follow-system label.
     */
    private int getLangTxtRes() {

        switch (SharedPreferenceUtil.getLanguageLocal()) {
            case "ZH_CN":
                return R.string.lang_simple_chinese;
            case "ZH_TW":
                return R.string.lang_tw_chinese;
            case "_FR":
                return R.string.lang_fr;
            case "_DE":
                return R.string.lang_de;
            case "_KO":
                return R.string.lang_ko;
            case "_EN":
                return R.string.lang_en;
            case "_IT":
                return R.string.lang_it;
            case "_JA":
                return R.string.lang_ja;
            case "_ES":
                return R.string.lang_es;
        }
        return R.string.lang_follow_system;
    }

    /**
     * A non-static inner class, so selected here is the enclosing LanguageView's field, shared
     * with the click listeners.
     */
    private class LanguageAdapter extends BaseAdapter {

        private int[] langs;

        public LanguageAdapter(int[] res, int selectRes) {
            langs = res;
            selected = selectRes;
        }

        @Override
        public int getCount() {
            return langs.length;
        }

        @Override
        public Object getItem(int index) {
            return langs[index];
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflate(getContext(), R.layout.item_language, null);
            }
            CheckBox lang = convertView.findViewById(R.id.lang);
            lang.setText(langs[position]);
            lang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected = langs[position];
                    SharedPreferenceUtil.setLanguageLocal(LanguageUtils.langs[position]);
                    LanguageUtils.changeAppLanguage(getContext());
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setClass(getContext(), FlashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getContext().startActivity(intent);
                }
            });
            // Rows compare resource ids, and each id appears once, so only the saved language's
            // row is checked.
            if (langs[position] == selected) {
                lang.setChecked(true);
            } else {
                lang.setChecked(false);
            }

            return convertView;
        }
    }
}
