package com.dradaren.utils.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that is as tall as all its rows, for use inside a ScrollView.
 */
public class NonScrollableGridView extends GridView {

	public NonScrollableGridView(Context context) {
		super(context);
	}

	public NonScrollableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NonScrollableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
