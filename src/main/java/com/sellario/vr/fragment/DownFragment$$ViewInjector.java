/*
 * Binds the five views that DownFragment marks with @InjectView. inject looks up each id in the
 * source through the ButterKnife finder, casts it to the field's widget type and stores it on the
 * target. reset sets the same five fields back to null so the fragment stops holding those views.
 */
package com.sellario.vr.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellario.vr.R;

public class DownFragment$$ViewInjector implements ButterKnife.Injector<DownFragment> {
  public void inject(ButterKnife.Finder finder, final DownFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted description
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.cache_no, "field 'cache_no'");
    target.cache_no = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cache_hava, "field 'cache_hava'");
    target.cache_hava = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.lv, "field 'lv'");
    target.lv = (GridView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.loadtext, "field 'loadtext'");
    target.loadtext = (TextView) view;
  }

  public void reset(DownFragment target) {
    target.cache_no = null;
    target.cache_hava = null;
    target.lv = null;
    target.progressBar = null;
    target.loadtext = null;
  }
}
