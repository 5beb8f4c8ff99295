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
 * A bar under a ViewPager: its width divided among the pages, the current page's part
 * underlined; the line follows the pages as they slide.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int pagina;
	private float desplazamiento;

	public UnderlinePageIndicator(Context context) {
		this(context, null);
	}

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		pintura.setColor(getResources().getColor(R.color.utils_naranja));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pagina = pager.getCurrentItem();
		pager.setOnPageChangeListener(this);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int alto = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(alto, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0)
			return;
		float ancho = (float) getWidth() / pager.getAdapter().getCount();
		float izquierda = (pagina + desplazamiento) * ancho;
		canvas.drawRect(izquierda, 0, izquierda + ancho, getHeight(), pintura);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		pagina = position;
		desplazamiento = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		pagina = position;
		desplazamiento = 0;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
