/*
 * Shows a search screen where the user types a query or taps a hot tag or a history entry, then
 * opens SearchResultActivity with that query. Every query sent is appended to a comma-separated
 * string stored under the shared-preference key "histroy_record". The history grid is rebuilt from
 * that string on start and after each save. To rebuild it, the code splits the string, passes it
 * through CommonUtils with a limit of 10 when there are two or more entries, and removes
 * duplicates. One AllListener instance takes text, click and item-click events and dispatches them
 * by view id or by parent grid.
 */
package com.meldarel.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldarel.R;
import com.meldarel.adapter.SearchGridAdapter;
import com.meldarel.base.BaseActivity;
import com.meldarel.utils.CommonUtils;
import com.meldarel.utils.SharePreUtils;
import com.meldarel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框
 */
public class SearchActivity extends BaseActivity {
    private EditText et_input_search;
    private ImageView iv_et_clear;
    private TextView tv_begin_search;
    private ImageView iv_search_back;
    private GridView hot_gridView;
    private GridView histroy_gridView;
    private TextView tv_histroy_hide;
    private ImageView iv_clean_histroy;

    private AllListener mAllListener = new AllListener();
    private List<String> hotMarksLists;
    private SearchGridAdapter hotAdapter;
    /**
     * Labels for the hot grid; onItemClick indexes this array directly by position, so
     * hotMarksLists must be built from it in the same order.
     */
    private String[] hotMarks = new String[]{"生态粮油", "生态鲜果", "绿色蔬菜", "水产海鲜", "散养牧场", "天然野生",
            "名优特产", "生态餐厅", "生态旅游"};
    private SearchGridAdapter histroyAdapter;
    /**
     * Holds the raw stored history string; it is re-read from preferences on every save and read
     * rather than kept in sync.
     */
    private StringBuffer histroyBuffers;
    private List<String> needHistroydatas;
    /**
     * The same list instance is handed to histroyAdapter, so history is refreshed by clearing and
     * refilling it in place; reassigning the field would detach it from the grid.
     */
    private List<String> histroyLists = new ArrayList<>();
    private String curSearchContent;
    private Intent mIntent;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initFindView() {
        et_input_search = (EditText) findViewById(R.id.et_input_search);
        iv_et_clear = (ImageView) findViewById(R.id.iv_et_clear);
        tv_begin_search = (TextView) findViewById(R.id.tv_begin_search);
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        hot_gridView = (GridView) findViewById(R.id.hot_gridView);
        histroy_gridView = (GridView) findViewById(R.id.histroy_gridView);
        tv_histroy_hide = (TextView) findViewById(R.id.tv_histroy_hide);
        iv_clean_histroy = (ImageView) findViewById(R.id.iv_clean_histroy);
    }

    @Override
    public void achieveProgress() {
        addAllListener();
        // The history adapter must exist before readHistroyFromShare runs, because that method
        // calls notifyDataSetChanged on it.
        achieveHistroyGridView();
        achieveHotGridView();
    }

    private void achieveHistroyGridView() {
        histroyAdapter = new SearchGridAdapter(getApplicationContext(), histroyLists);
        histroy_gridView.setAdapter(histroyAdapter);
        readHistroyFromShare();
    }

    private void achieveHotGridView() {
        hotMarksLists = new ArrayList<>();
        for (String s : hotMarks) {
            hotMarksLists.add(s);
        }
        hotAdapter = new SearchGridAdapter(this, hotMarksLists);
        hot_gridView.setAdapter(hotAdapter);
    }

    private void addAllListener() {
        et_input_search.addTextChangedListener(mAllListener);
        iv_et_clear.setOnClickListener(mAllListener);
        iv_search_back.setOnClickListener(mAllListener);
        hot_gridView.setOnItemClickListener(mAllListener);
        tv_begin_search.setOnClickListener(mAllListener);
        histroy_gridView.setOnItemClickListener(mAllListener);
        iv_clean_histroy.setOnClickListener(mAllListener);
    }

    private void startSearch() {
        // The query is always taken from the input box, so grid taps first copy their text there;
        // an empty box only shows a toast and saves nothing.
        curSearchContent = et_input_search.getText().toString();
        if (TextUtils.isEmpty(curSearchContent)) {
            ToastUtils.showToast(getApplicationContext(), "请输入你想搜索的内容");
        } else {
            mIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
            mIntent.putExtra("search_name", curSearchContent);
            // Marks the origin so SearchResultActivity treats this as a global search rather than
            // a store search.
            mIntent.putExtra("SEARCH_FROM_SEARCHACTIVITY_OR_STORE", "SEARCHACTIVITY");
            startActivity(mIntent);
            // History is saved after the result screen is launched; clearing the box afterwards
            // also fires onTextChanged, which hides the clear icon.
            saveHistroyInShare();
            et_input_search.setText("");
        }
    }

    //存一个 就做一个标记
    private void saveHistroyInShare() {
        // Appends the query plus a trailing comma without checking for repeats, e.g. stored
        // "apple," then searching "pear" stores "apple,pear,"; duplicates are only removed when
        // reading.
        histroyBuffers = new StringBuffer((String) SharePreUtils.get(getApplicationContext(), "histroy_record",
                ""));
        Log.i("gfdshgfdhdfg", histroyBuffers.toString() + "");
        histroyBuffers.append(curSearchContent).append(",");
        Log.i("gfdshgfdhdfg", histroyBuffers.toString() + "");
        SharePreUtils.put(getApplicationContext(), "histroy_record", histroyBuffers.toString());
        readHistroyFromShare();
    }

    private void readHistroyFromShare() {
        histroyBuffers = new StringBuffer((String) SharePreUtils.get(getApplicationContext(), "histroy_record",
                ""));
        Log.i("gfdshgfdhdfg", histroyBuffers + "");
        // String.split drops trailing empty parts, so "apple," gives one element and "apple,pear,"
        // gives two; an empty stored string gives the one-element array [""], so length is at
        // least 1 and emptiness is tested on the buffer instead.
        String[] split = histroyBuffers.toString().split(",");
        if (split.length > 0) {
            if (!TextUtils.isEmpty(histroyBuffers)) {
                setHistoryHideOrShowGrid(true);
            } else {
                setHistoryHideOrShowGrid(false);
            }

            // A single entry is used as is; two or more go through
            // CommonUtils.changeStringBufferOrder with separator "," and 10.
            if (split.length >= 2) {
                needHistroydatas = CommonUtils.changeStringBufferOrder(histroyBuffers, ",", 10);
            } else {
                needHistroydatas = new ArrayList<>();
                needHistroydatas.add(split[0]);
            }

            // Replaces the shown list in place and then deduplicates it keeping first occurrences,
            // so "a,b,a," shows each of a and b only once.
            if (needHistroydatas.size() != 0) {
                if (histroyLists.size() != 0) {
                    histroyLists.clear();
                }
                histroyLists.addAll(needHistroydatas);
                //去重
                CommonUtils.removeDuplicateWithOrder(histroyLists);
                histroyAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Switches between the "no history" text and the history grid; the visibility checks only skip
     * calls that would not change anything.
     */
    private void setHistoryHideOrShowGrid(boolean isShowGridView) {
        if (isShowGridView) {
            if (tv_histroy_hide.getVisibility() == View.VISIBLE) {
                tv_histroy_hide.setVisibility(View.GONE);
            }

            if (histroy_gridView.getVisibility() == View.GONE) {
                histroy_gridView.setVisibility(View.VISIBLE);
            }
        } else {

            if (tv_histroy_hide.getVisibility() == View.GONE) {
                tv_histroy_hide.setVisibility(View.VISIBLE);
            }

            if (histroy_gridView.getVisibility() == View.VISIBLE) {
                histroy_gridView.setVisibility(View.GONE);
            }
        }
    }

    private void cleanHistroy() {
        // Acts only when the in-memory list has entries; it also writes "" to preferences, so the
        // next read shows the empty state.
        if (histroyLists.size() != 0) {
            histroyLists.clear();
            histroyAdapter.notifyDataSetChanged();
            ToastUtils.showToast(getApplicationContext(), "删除成功");
            SharePreUtils.put(getApplicationContext(), "histroy_record", "");
            setHistoryHideOrShowGrid(false);
        } else {
            ToastUtils.showToast(getApplicationContext(), "无记录删除哦");
        }
    }

    class AllListener implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Also fires on programmatic setText, so clearing the box hides the clear icon.
            if (TextUtils.isEmpty(s)) {
                iv_et_clear.setVisibility(View.GONE);
            } else {
                iv_et_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search_back:
                    finish();
                    break;
                case R.id.iv_et_clear:
                    et_input_search.setText("");
                    break;
                case R.id.tv_begin_search:
                    startSearch();
                    break;
                case R.id.iv_clean_histroy:
                    cleanHistroy();
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Both branches put the chosen text into the input box and call startSearch, which
            // reads it back, saves it to history and clears the box.
            if (hot_gridView == parent) {
                et_input_search.setText(hotMarks[position]);
                startSearch();
            }

            if (histroy_gridView == parent) {
                et_input_search.setText((String) parent.getItemAtPosition(position));
                startSearch();
            }

        }
    }
}
