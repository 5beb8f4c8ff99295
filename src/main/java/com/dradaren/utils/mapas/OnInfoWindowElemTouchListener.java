package com.dradaren.utils.mapas;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button inside an info window; the touches come from MapWrapperLayout.
 * Pressing shows bgDrawablePressed, releasing inside the button restores bgDrawableNormal and,
 * 150 ms later, calls onClickConfirmed with the marker of the window (the tag MapWrapperLayout put
 * on the window's root view). The window is shown again on release so the map redraws it; not on
 * press, as the adapters build a new listener each time the window is shown.
 */
public abstract class OnInfoWindowElemTouchListener implements OnTouchListener {

	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private Marker marker;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View vv, MotionEvent event) {
		if (0 <= event.getX() && event.getX() <= view.getWidth() && 0 <= event.getY()
				&& event.getY() <= view.getHeight()) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startPress();
				break;
			case MotionEvent.ACTION_UP:
				handler.postDelayed(confirmClickRunnable, 150);
				break;
			case MotionEvent.ACTION_CANCEL:
				endPress();
				break;
			default:
				break;
			}
		} else {
			// Moving out of the button cancels the press.
			endPress();
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private void startPress() {
		if (!pressed) {
			pressed = true;
			handler.removeCallbacks(confirmClickRunnable);
			view.setBackgroundDrawable(bgDrawablePressed);
			marker = (Marker) view.getRootView().getTag();
		}
	}

	@SuppressWarnings("deprecation")
	private boolean endPress() {
		if (pressed) {
			pressed = false;
			handler.removeCallbacks(confirmClickRunnable);
			view.setBackgroundDrawable(bgDrawableNormal);
			if (marker != null) {
				marker.showInfoWindow();
			}
			return true;
		}
		return false;
	}

	private final Runnable confirmClickRunnable = new Runnable() {
		public void run() {
			if (endPress()) {
				onClickConfirmed(view, marker);
			}
		}
	};

	/** Called for a press released inside the button. */
	protected abstract void onClickConfirmed(View v, Marker marker);
}
