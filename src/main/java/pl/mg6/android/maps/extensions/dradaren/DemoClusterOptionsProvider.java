package pl.mg6.android.maps.extensions.dradaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.mg6.android.maps.extensions.ClusterOptions;
import pl.mg6.android.maps.extensions.ClusterOptionsProvider;
import pl.mg6.android.maps.extensions.Marker;

/**
 * Icons of the cluster markers. The base image goes by the number of markers in the cluster:
 * res[0] under 10, res[1] under 100, res[2] under 1000, res[3] under 10000, res[4] above (the
 * callers pass five drawables). The number is written on it in white, centred. One icon is made
 * per number and kept.
 */
public class DemoClusterOptionsProvider implements ClusterOptionsProvider {

	private static final int[] forCounts = { 10, 100, 1000, 10000, Integer.MAX_VALUE };

	private final Bitmap[] baseBitmaps;
	private final Map<Integer, BitmapDescriptor> cache = new HashMap<Integer, BitmapDescriptor>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect bounds = new Rect();

	public DemoClusterOptionsProvider(Context context, int[] res) {
		baseBitmaps = new Bitmap[res.length];
		for (int i = 0; i < res.length; i++) {
			baseBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), res[i]);
		}
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public ClusterOptions getClusterOptions(List<Marker> markers) {
		int markersCount = markers.size();
		BitmapDescriptor icon = cache.get(markersCount);
		if (icon == null) {
			int i = 0;
			while (markersCount >= forCounts[i] && i < baseBitmaps.length - 1) {
				i++;
			}
			Bitmap bitmap = baseBitmaps[i].copy(Bitmap.Config.ARGB_8888, true);
			String text = String.valueOf(markersCount);
			paint.getTextBounds(text, 0, text.length(), bounds);
			new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2f,
					(bitmap.getHeight() - bounds.height()) / 2f - bounds.top, paint);
			icon = BitmapDescriptorFactory.fromBitmap(bitmap);
			cache.put(markersCount, icon);
		}
		return new ClusterOptions().icon(icon);
	}
}
