/*
 * Stand-in for the over-scroll library, whose served build takes androidx's RecyclerView only: it
 * turns on the platform's over-scroll edge effect.
 */
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // Ignores orientation; the real library adds a bounce effect instead.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
