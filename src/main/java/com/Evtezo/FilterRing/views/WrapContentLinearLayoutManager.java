/*
 * Adds nothing to LinearLayoutManager; the constructor hands context, orientation and the reverse
 * flag straight to it.
 */
package com.Evtezo.FilterRing.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The layout manager of the editor's lists.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
