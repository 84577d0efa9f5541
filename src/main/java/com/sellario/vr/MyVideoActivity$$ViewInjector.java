/*
 * Binds the eight view fields of MyVideoActivity to views looked up by resource id, and later
 * clears them. inject copies each required view into its field with a cast, and reset nulls the
 * same fields so the activity no longer holds the views.
 */
package com.sellario.vr;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellario.vr.pageview.DoubleButton;

public class MyVideoActivity$$ViewInjector implements ButterKnife.Injector<com.sellario.vr.MyVideoActivity> {
  /**
   * Each lookup uses findRequiredView, whose description string names the field in the error
   * thrown when the id is missing. The cast that follows assumes the layout uses the matching
   * widget class, so a different widget under an id fails here at injection.
   */
  public void inject(ButterKnife.Finder finder, final com.sellario.vr.MyVideoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doublebutton, "field 'doublebutton'");
    target.doublebutton = (DoubleButton) view;
    view = finder.findRequiredView(source, R.id.edit, "field 'tv_edit'");
    target.tv_edit = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_edit, "field 'll_edit'");
    target.ll_edit = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.selectall, "field 'selectall'");
    target.selectall = (TextView) view;
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = (TextView) view;
    view = finder.findRequiredView(source, R.id.left_back, "field 'left_back'");
    target.left_back = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.fl, "field 'fl'");
    target.fl = (FrameLayout) view;
  }

  /**
   * Nulls exactly the fields that inject sets, so the two lists must stay in step when a binding
   * is added or removed.
   */
  public void reset(com.sellario.vr.MyVideoActivity target) {
    target.doublebutton = null;
    target.tv_edit = null;
    target.ll_edit = null;
    target.selectall = null;
    target.delete = null;
    target.left_back = null;
    target.tv_title = null;
    target.fl = null;
  }
}
