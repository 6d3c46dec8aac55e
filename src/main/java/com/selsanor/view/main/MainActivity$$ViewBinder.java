/*
 * Wires MainActivity's annotated view fields to the views of its layout and hooks the play and
 * pause buttons to its click methods. ButterKnife.bind(this) in MainActivity.onCreate reaches
 * bind, and unbind clears the same seven fields. Each view is looked up by id as a required view
 * and cast to the field's type, so a layout missing any of these ids fails at bind time rather
 * than leaving a null field to fail later.
 */
package com.selsanor.view.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selsanor.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerview_main, "field 'recyclerview_main'");
    target.recyclerview_main = finder.castView(view, R.id.recyclerview_main, "field 'recyclerview_main'");
    view = finder.findRequiredView(source, R.id.linearLayout_audiocontrols, "field 'linearLayout_audiocontrols'");
    target.linearLayout_audiocontrols = finder.castView(view, R.id.linearLayout_audiocontrols, "field 'linearLayout_audiocontrols'");
    view = finder.findRequiredView(source, R.id.imageButton_play, "field 'imageButton_play' and method 'onclickplay'");
    target.imageButton_play = finder.castView(view, R.id.imageButton_play, "field 'imageButton_play'");
    // The play button's listener is a debouncing one, so a second click arriving before the first
    // has been handled is dropped; it calls onclickplay on the bound activity.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onclickplay();
        }
      });
    view = finder.findRequiredView(source, R.id.imageButton_pause, "field 'imageButton_pause' and method 'onclickpause'");
    target.imageButton_pause = finder.castView(view, R.id.imageButton_pause, "field 'imageButton_pause'");
    // Same debounced wiring for pause, which calls onclickpause.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onclickpause();
        }
      });
    view = finder.findRequiredView(source, R.id.seekBar_main, "field 'seekBar_main'");
    target.seekBar_main = finder.castView(view, R.id.seekBar_main, "field 'seekBar_main'");
    view = finder.findRequiredView(source, R.id.textView_current_duration, "field 'textView_current_duration'");
    target.textView_current_duration = finder.castView(view, R.id.textView_current_duration, "field 'textView_current_duration'");
    view = finder.findRequiredView(source, R.id.textView_max_duration, "field 'textView_max_duration'");
    target.textView_max_duration = finder.castView(view, R.id.textView_max_duration, "field 'textView_max_duration'");
  }

  /**
   * Nulls every field set in bind, so the activity no longer refers to the views; the click
   * listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.recyclerview_main = null;
    target.linearLayout_audiocontrols = null;
    target.imageButton_play = null;
    target.imageButton_pause = null;
    target.seekBar_main = null;
    target.textView_current_duration = null;
    target.textView_max_duration = null;
  }
}
