/*
 * Static helpers that build the app's alert dialog, its snackbars and a centred progress bar.
 */
package com.selsanor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selsanor.R;

public class DialogFactory {

    /**
     * A plain dialog whose OK button only dismisses it.
     */
    public static Dialog createSimpleOkDialog(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * Only builds a long snackbar on the view; the caller must call show() for it to appear.
     */
    public static Snackbar showSnackBar(Context context, View view, String text) {
        return Snackbar.make(view, text, Snackbar.LENGTH_LONG);
    }

    /**
     * A snackbar on the error colour.
     */
    public static Snackbar showErrorSnackBar(Context context, View view, String text) {
        Snackbar snackbar = showSnackBar(context, view, text);
        // Colours the whole snackbar view; the text keeps its own colour.
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.error));
        return snackbar;
    }

    /**
     * A ProgressBar added, shown, in the middle of the activity's content.
     */
    public static ProgressBar DProgressBar(Activity activity) {
        ProgressBar progressBar = new ProgressBar(activity);
        // The activity's content root is a FrameLayout, hence the FrameLayout params that centre
        // the bar. Each call adds one more bar on top.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressBar;
    }
}
