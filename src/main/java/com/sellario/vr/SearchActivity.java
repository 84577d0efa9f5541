package com.sellario.vr;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sellario.vr.fragment.SearchFragment;
import com.sellario.vr.fragment.SearchResultFragement;

/**
 * 搜索: a box with back and search. Past searches and hot words show first; searching, or tapping
 * one of those words, shows the results for the box's text. An empty box does not search.
 */
public class SearchActivity extends BaseActivity {

    /** The search box; SearchResultFragement reads its text. */
    public static EditText editText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void getIntentData(Intent intent) {
    }

    @Override
    public void init() {
        // Static so SearchResultFragement can read it. Each init replaces it with this screen's
        // box.
        editText = (EditText) findViewById(R.id.edit_search);
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        // Any editor action searches, the keyboard's search key included. Returning true consumes
        // it.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return true;
        });
        // A tapped word goes into the box first, because the results read the box's text.
        SearchFragment.onTextClick = text -> {
            editText.setText(text);
            search();
        };
        // Suggestions are added once; each search replaces them with a new results fragment.
        getFragmentManager().beginTransaction().add(R.id.search_content, new SearchFragment()).commit();
    }

    private void search() {
        // Text that is empty after trimming does nothing.
        if (editText.getText().toString().trim().length() > 0) {
            getFragmentManager().beginTransaction().replace(R.id.search_content, new SearchResultFragement()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.left_back) {
            finish();
        } else if (v.getId() == R.id.search) {
            search();
        }
    }
}
