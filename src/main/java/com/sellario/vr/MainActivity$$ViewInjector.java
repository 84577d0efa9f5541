/*
 * Binds MainActivity's eleven annotated view fields to views found by id in a source object, and
 * clears them again. inject looks up each id through the Finder, casts the result to the field's
 * declared type and assigns it, while reset sets the same eleven fields back to null. inject must
 * run after the layout holding these ids exists in the source, and the fields are usable only
 * between inject and reset.
 */
package com.sellario.vr;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Field and method binding for {@link MainActivity}.
 */
public class MainActivity$$ViewInjector implements ButterKnife.Injector<MainActivity> {
  /**
   * Every lookup is required: the third argument names the field in the error raised when an id is
   * absent, so a layout missing any of these ids fails here instead of leaving a null field
   * behind.
   */
  public void inject(final ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_home, "field 'iv_home'");
     target.iv_home = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_vr, "field 'iv_vr'");
     target.iv_vr = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_3d, "field 'iv_3d'");
     target.iv_3d = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_me, "field 'iv_me'");
     target.iv_me = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_home, "field 'tv_home'");
     target.tv_home = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_vr, "field 'tv_vr'");
     target.tv_vr = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_3d, "field 'tv_3d'");
     target.tv_3d = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_me, "field 'tv_me'");
     target.tv_me = (TextView) view;
    view = finder.findRequiredView(source, R.id.guide_3d, "field 'guide_3d'");
     target.guide_3d = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.guide_mine, "field 'guide_mine'");
     target.guide_mine = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.guide_unity, "field 'guide_unity'");
     target.guide_unity = (RelativeLayout) view;
  }

  /**
   * Drops all eleven view references so the activity no longer holds its views after unbinding; no
   * lookup is done and only the target is needed.
   */
  public void reset(MainActivity target) {
    target.iv_home = null;
    target.iv_vr = null;
    target.iv_3d = null;
    target.iv_me = null;
    target.tv_home = null;
    target.tv_vr = null;
    target.tv_3d = null;
    target.tv_me = null;
    target.guide_3d = null;
    target.guide_mine = null;
    target.guide_unity = null;
  }
}
