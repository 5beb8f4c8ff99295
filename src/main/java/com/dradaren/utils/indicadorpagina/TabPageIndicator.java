package com.dradaren.utils.indicadorpagina;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradaren.utils.R;

/**
 * Tabs over a ViewPager, one per page with the adapter's page title; a tap opens that
 * page and the current page's tab is marked.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout pestanas;
	private ViewPager pager;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		pestanas = new LinearLayout(context);
		addView(pestanas, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		pestanas.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int relleno = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView pestana = new TextView(getContext());
			CharSequence titulo = adapter.getPageTitle(i);
			pestana.setText(titulo != null ? titulo : String.valueOf(i + 1));
			pestana.setGravity(Gravity.CENTER);
			pestana.setPadding(relleno, relleno, relleno, relleno);
			final int pagina = i;
			pestana.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TabPageIndicator.this.pager.setCurrentItem(pagina);
				}
			});
			pestanas.addView(pestana, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		onPageSelected(pager.getCurrentItem());
	}

	@Override
	public void onPageSelected(int position) {
		for (int i = 0; i < pestanas.getChildCount(); i++) {
			TextView pestana = (TextView) pestanas.getChildAt(i);
			boolean actual = i == position;
			pestana.setTextColor(getResources().getColor(actual ? R.color.utils_blanco : R.color.utils_gris));
			pestana.setBackgroundResource(actual ? R.color.utils_naranja : R.color.utils_gris_claro);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
