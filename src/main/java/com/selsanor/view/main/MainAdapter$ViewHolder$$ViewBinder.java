/*
 * Binds MainAdapter.ViewHolder's four row views by id from a row view, as ButterKnife.bind(this,
 * view) in the ViewHolder constructor requests, and unbind clears them again. Each lookup is a
 * required one, so a row layout missing any of the ids fails as soon as the holder is created.
 */
package com.selsanor.view.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selsanor.R;

public class MainAdapter$ViewHolder$$ViewBinder<T extends MainAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.row_textView_title, "field 'row_textView_title'");
    target.row_textView_title = finder.castView(view, R.id.row_textView_title, "field 'row_textView_title'");
    view = finder.findRequiredView(source, R.id.row_textView_artist, "field 'row_textView_artist'");
    target.row_textView_artist = finder.castView(view, R.id.row_textView_artist, "field 'row_textView_artist'");
    view = finder.findRequiredView(source, R.id.row_textView_duration, "field 'row_textView_duration'");
    target.row_textView_duration = finder.castView(view, R.id.row_textView_duration, "field 'row_textView_duration'");
    view = finder.findRequiredView(source, R.id.row_linlayout, "field 'row_linlayout'");
    target.row_linlayout = finder.castView(view, R.id.row_linlayout, "field 'row_linlayout'");
  }

  /**
   * Clears exactly the fields bind set; no listeners are attached by this binder.
   */
  @Override public void unbind(T target) {
    target.row_textView_title = null;
    target.row_textView_artist = null;
    target.row_textView_duration = null;
    target.row_linlayout = null;
  }
}
