package com.dradaren.govapp.UtilseDialog;

import android.view.View;

/**
 * A list entry that builds or rebinds its own view. getViewType returns a RowType ordinal.
 */
public interface Row {
    View getView(View view);
    int getViewType();
}
