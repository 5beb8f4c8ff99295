package com.dradaren.utils.mapas;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Container of the map. The map draws an info window as a still image, so the buttons in it get no
 * touches of their own: this layout hands every touch, moved into the window's own coordinates, to
 * the view last registered with setMarkerWithInfoWindow while that marker's window is shown. The
 * window sits centred above the marker point, bottomOffsetPixels higher (the marker's height).
 */
public class MapWrapperLayout extends RelativeLayout {

	private GoogleMap map;
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	/**
	 * Called by the info window adapters with the view they return. The marker is kept on the
	 * view's tag, where OnInfoWindowElemTouchListener finds it.
	 */
	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
		if (infoWindow != null) {
			infoWindow.setTag(marker);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			MotionEvent copyEv = MotionEvent.obtain(ev);
			copyEv.offsetLocation(-point.x + (infoWindow.getWidth() / 2),
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);
			ret = infoWindow.dispatchTouchEvent(copyEv);
			copyEv.recycle();
		}
		// The map still gets the touch, so a tap on the window also reaches its click listener.
		return ret || super.dispatchTouchEvent(ev);
	}
}
