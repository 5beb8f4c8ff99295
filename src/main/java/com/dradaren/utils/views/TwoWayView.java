package com.dradaren.utils.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The scrolling strip of the menus and launchers (the category strip of the menu, the
 * assistants' rows of icons): as HorizontalListView, a row of all its adapter's items.
 */
public class TwoWayView extends HorizontalListView {

	public TwoWayView(Context context) {
		super(context);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TwoWayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
