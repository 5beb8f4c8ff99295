package com.dradaren.utils.indicadorpagina;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dradaren.utils.R;

/**
 * One short line per page of a ViewPager, centred; the current page's line in colour.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint normal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint actual = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float largo, hueco;
	private ViewPager pager;
	private int pagina;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		normal.setColor(getResources().getColor(R.color.utils_gris_claro));
		actual.setColor(getResources().getColor(R.color.utils_naranja));
		largo = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		hueco = largo / 4;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pagina = pager.getCurrentItem();
		pager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int alto = (int) (largo / 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(alto, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || pager.getAdapter() == null)
			return;
		int paginas = pager.getAdapter().getCount();
		float x = (getWidth() - (paginas * (largo + hueco) - hueco)) / 2;
		float arriba = getPaddingTop(), abajo = getHeight() - getPaddingBottom();
		for (int i = 0; i < paginas; i++) {
			canvas.drawRect(x, arriba, x + largo, abajo, i == pagina ? actual : normal);
			x += largo + hueco;
		}
	}

	@Override
	public void onPageSelected(int position) {
		pagina = position;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
