/*
 * Binds the eight views that MyWatchHistoryActivity marks with @InjectView to its fields. inject
 * looks each one up by resource id in source through the finder and casts it to the field's type,
 * and reset sets the same eight fields back to null. The fields are filled only after inject runs,
 * so any code that uses them depends on it having run first.
 */
package com.sellario.vr;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.sellario.vr.pageview.DoubleButton;

public class MyWatchHistoryActivity$$ViewInjector implements ButterKnife.Injector<MyWatchHistoryActivity> {
  /**
   * findRequiredView fails with the quoted field text when an id is missing, so a layout without
   * any of these ids stops here instead of leaving a null field. A view of another type fails at
   * the cast.
   */
  public void inject(ButterKnife.Finder finder, final MyWatchHistoryActivity target, Object source) {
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
    // Id and field names differ here and for edit, which feeds tv_edit.
    view = finder.findRequiredView(source, R.id.fl, "field 'container'");
    target.container = (FrameLayout) view;
  }

  /**
   * Clears exactly the fields inject filled, so the activity no longer holds the views.
   */
  public void reset(MyWatchHistoryActivity target) {
    target.doublebutton = null;
    target.tv_edit = null;
    target.ll_edit = null;
    target.selectall = null;
    target.delete = null;
    target.left_back = null;
    target.tv_title = null;
    target.container = null;
  }
}
