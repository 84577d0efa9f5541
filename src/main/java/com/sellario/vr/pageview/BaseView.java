package com.sellario.vr.pageview;

import android.view.LayoutInflater;
import android.view.View;

import com.sellario.vr.BaseActivity;

/**
 * A part of a screen built from one layout, which its screen adds where it wants it.
 */
public class BaseView {

    public BaseActivity activity;
    private final View rootView;

    public BaseView(BaseActivity activity, int layoutId) {
        this.activity = activity;
        // Inflated with no parent, so the root's layout_ attributes take effect only once a screen
        // adds it with params.
        rootView = LayoutInflater.from(activity).inflate(layoutId, null);
    }

    public View getRootView() {
        return rootView;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
