package com.dradaren.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A small count drawn over another view (e.g. the items in the cart over its button).
 * It sits in the overlay of the target's parent, so the layout is left as it is.
 * Positions 1..9 read the target as a 3x3 grid by rows: 1 top left, 3 top right,
 * 5 centre, 6 middle right, 9 bottom right.
 */
public class BadgeView extends TextView {

	private final View target;
	private final GradientDrawable fondo = new GradientDrawable();
	private int posicion = 3;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		fondo.setCornerRadius(dp(9));
		fondo.setColor(Color.RED);
		setBackgroundDrawable(fondo);
		setTextColor(Color.WHITE);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setMinWidth(dp(18));
		setPadding(dp(5), 0, dp(5), 0);
		setVisibility(View.GONE);
		target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				colocar();
			}
		});
	}

	public void setBadgeBackgroundColor(int color) {
		fondo.setColor(color);
		invalidate();
	}

	public void setBadgePosition(int posicion) {
		this.posicion = posicion;
		colocar();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		colocar();
	}

	/** Measures the badge for its text and lays it on the target at its position. */
	private void colocar() {
		ViewGroup padre = (ViewGroup) target.getParent();
		if (padre == null)
			return;
		if (getParent() == null)
			padre.getOverlay().add(this);
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int ancho = getMeasuredWidth(), alto = getMeasuredHeight();
		int columna = (posicion - 1) % 3, fila = (posicion - 1) / 3;
		int x = target.getLeft() + columna * (target.getWidth() - ancho) / 2;
		int y = target.getTop() + fila * (target.getHeight() - alto) / 2;
		layout(x, y, x + ancho, y + alto);
	}

	private int dp(int valor) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valor,
				getResources().getDisplayMetrics());
	}
}
