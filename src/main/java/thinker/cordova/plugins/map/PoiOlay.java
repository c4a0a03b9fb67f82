/*
 * Map POI overlay whose popup shows an item's snippet, or fixed text when the snippet is empty.
 * Clicking the popup or its image button calls a method on the context by reflection: the method
 * is named by onclickmethod and gets the item's GeoPoint. onTap records the tapped index in
 * number, and getLayoutParam anchors the popup at that item, raised by the marker height.
 */
package thinker.cordova.plugins.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.PoiOverlay;

import java.lang.reflect.Method;
import java.util.List;

import thinker.android.R;

public class PoiOlay extends PoiOverlay {
	private Context context;
	private Drawable popupBackground;
	private int height;
	private LayoutInflater mInflater;
	/**
	 * Index of the last tapped item; starts at 0, which matches showPopupWindow(0).
	 */
	private int number = 0;
	private String onclickmethod;
	private List<PoiItem> poiItem;

	public PoiOlay(Context context, Drawable drawable,
			List<PoiItem> poiItem, String onclickmethod) {
		super(drawable, poiItem);
		this.context = context;
		this.poiItem = poiItem;
		this.mInflater = LayoutInflater.from(context);
		// Marker height, used to lift the popup above the marker.
		this.height = drawable.getIntrinsicHeight();
		this.onclickmethod = onclickmethod;
	}

	protected Drawable getPopupBackground() {
		this.popupBackground = this.context.getResources().getDrawable(
				R.drawable.tip_pointer_button);
		return this.popupBackground;
	}

	protected View getPopupView(final PoiItem item) {
		View view = this.mInflater.inflate(R.layout.popul, null);
		TextView address = ((TextView) view
				.findViewById(R.id.PoiAddress));
		String str = item.getSnippet();
		if ((str == null) || (str.length() == 0))
			str = "中国";
		address.setText(str);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.LinearLayoutPopup);
		ImageButton imageButton = (ImageButton) view
				.findViewById(R.id.ImageButton);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// getMethod finds only a public method with exactly one GeoPoint parameter.
					// Any failure is printed, and the click does nothing else.
					Method method = context.getClass().getMethod(onclickmethod, GeoPoint.class);
					method.invoke(context, item.getPoint());
							
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Method method = context.getClass().getMethod(onclickmethod, GeoPoint.class);
					method.invoke(context, item.getPoint());
							
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		return view;
	}

	public void addToMap(MapView mapView) {
		super.addToMap(mapView);
	}

	protected MapView.LayoutParams getLayoutParam(int index) {
		// Uses the item at number, not index, at its point. The popup is moved up by the marker
		// height and aligned bottom-centre.
		MapView.LayoutParams params = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, this.poiItem.get(this.number).getPoint(), 0,
				-this.height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		return params;
	}

	protected Drawable getPopupMarker(PoiItem item) {
		return super.getPopupMarker(item);
	}

	protected boolean onTap(int index) {
		// Stored before super.onTap, so the popup that super may open is placed at this item.
		this.number = index;
		return super.onTap(index);
	}
}
