// Stand-in for the map view of Google Play Services maps v2, which is not served here: a solid
// background by map type, the polylines, the markers (their icon, or a red dot) and the shown info
// window. A tap goes to the info window, a marker or the map, as on the real map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

class MapaView extends View {
	private final GoogleMap mapa;
	private final Paint pincel = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp;

	MapaView(Context context, GoogleMap mapa) {
		super(context);
		this.mapa = mapa;
		mapa.vista = this;
		dp = context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int tipo = mapa.getMapType();
		canvas.drawColor(tipo == GoogleMap.MAP_TYPE_SATELLITE || tipo == GoogleMap.MAP_TYPE_HYBRID ? 0xff3b5e3b
				: tipo == GoogleMap.MAP_TYPE_TERRAIN ? 0xffd8e0c0 : 0xffe8e0d0);
		Projection proyeccion = mapa.getProjection();
		pincel.setStyle(Paint.Style.STROKE);
		for (Polyline linea : mapa.getPolylines()) {
			pincel.setColor(linea.getColor());
			pincel.setStrokeWidth(linea.getWidth());
			Point anterior = null;
			for (LatLng p : linea.getPoints()) {
				Point actual = proyeccion.toScreenLocation(p);
				if (anterior != null) canvas.drawLine(anterior.x, anterior.y, actual.x, actual.y, pincel);
				anterior = actual;
			}
		}
		pincel.setStyle(Paint.Style.FILL);
		for (Marker m : mapa.getMarkers()) {
			if (!m.isVisible()) continue;
			Point p = proyeccion.toScreenLocation(m.getPosition());
			Bitmap icono = icono(m);
			if (icono != null) {
				canvas.drawBitmap(icono, p.x - icono.getWidth() / 2f, p.y - icono.getHeight(), pincel);
			} else {
				pincel.setColor(Color.RED);
				canvas.drawCircle(p.x, p.y - 8 * dp, 8 * dp, pincel);
			}
		}
		Marker conVentana = mapa.getMarcadorConVentana();
		View ventana = mapa.getVentana();
		if (conVentana != null && ventana != null) {
			Point p = proyeccion.toScreenLocation(conVentana.getPosition());
			canvas.save();
			canvas.translate(p.x - ventana.getWidth() / 2f, p.y - altoIcono(conVentana) - ventana.getHeight());
			pincel.setColor(Color.WHITE);
			canvas.drawRect(0, 0, ventana.getWidth(), ventana.getHeight(), pincel);
			ventana.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
		if (event.getAction() != MotionEvent.ACTION_UP) return false;
		performClick();
		int x = (int) event.getX(), y = (int) event.getY();
		Projection proyeccion = mapa.getProjection();
		Marker conVentana = mapa.getMarcadorConVentana();
		View ventana = mapa.getVentana();
		if (conVentana != null && ventana != null) {
			Point p = proyeccion.toScreenLocation(conVentana.getPosition());
			int arriba = p.y - altoIcono(conVentana) - ventana.getHeight();
			if (Math.abs(x - p.x) <= ventana.getWidth() / 2 && y >= arriba && y <= arriba + ventana.getHeight()) {
				mapa.pulsarInfoWindow(conVentana);
				return true;
			}
		}
		List<Marker> marcadores = mapa.getMarkers();
		for (int i = marcadores.size() - 1; i >= 0; i--) { // the one drawn on top first
			Marker m = marcadores.get(i);
			Point p = proyeccion.toScreenLocation(m.getPosition());
			int alto = altoIcono(m);
			Bitmap icono = icono(m);
			int medioAncho = icono != null ? icono.getWidth() / 2 : alto / 2;
			if (m.isVisible() && Math.abs(x - p.x) <= medioAncho && y <= p.y && y >= p.y - alto) {
				mapa.pulsarMarcador(m);
				return true;
			}
		}
		mapa.pulsarMapa(proyeccion.fromScreenLocation(new Point(x, y)));
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private Bitmap icono(Marker m) {
		return m.getIcon() != null ? m.getIcon().dameBitmap(getResources()) : null;
	}

	private int altoIcono(Marker m) {
		Bitmap icono = icono(m);
		return icono != null ? icono.getHeight() : (int) (16 * dp);
	}
}
