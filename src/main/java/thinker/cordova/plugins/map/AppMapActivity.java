/*
 * Shows an AMap map centred on a latitude and longitude from the launching Intent and looks up the
 * address there. The user picks a location by typing an address or by long-pressing the map, and
 * the chosen address fields go back as the activity result. Geocoding runs on background threads
 * that write into fields (search_latitude/search_longitude, address) and then post a what code of
 * 1 or 0 to handlerLatlon or handler. Those handlers run on the main thread, build an address
 * string and pass a PoiItem to markTouchedPoint, which shows a PoiOlay popup. Clicking the popup
 * reaches enterActivity by reflection, which returns the fields with result code 1.
 */
package thinker.cordova.plugins.map;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import thinker.android.R;

@SuppressLint("HandlerLeak")
public class AppMapActivity extends MapActivity {

	private MapView mMapView;
	private EditText editText;
	private Button sureButton;
	/**
	 * Written by the getLatlon worker thread before it posts message 1; handlerLatlon reads them
	 * only after that message arrives.
	 */
	double search_latitude;
	double search_longitude;
	private GeoPoint point;
	private TextView city_text;
	private ImageButton hideButton,expandButton,backButton;
	private ProgressDialog progDialog = null;
	/**
	 * Filled by the getAddress worker thread and read by handler once message 1 is posted, so the
	 * list is shared across threads.
	 */
	private List<Address> address;
	private PoiItem touchedPoi;
	/**
	 * Set on the main thread in getAddress before the worker starts; the worker reads them as the
	 * lookup coordinates.
	 */
	private double currentLat, currentLng;
	private PoiOlay poiOlay = null;
	/**
	 * Degrees of the point from the last successful reverse lookup, returned by enterActivity.
	 */
	private double currenlatitude, currenlongitude;
	private String cityName;
	private Geocoder coder;
	private Bundle bundle;
	/**
	 * Parts of the last reverse lookup, kept as fields because enterActivity reads them later when
	 * the popup is clicked.
	 */
	String countryName, adminArea, locality, subLocality, streetName,featureName,addressName;
	private Intent intent;
	private Boolean back,hasBackButton;
	Drawable marker;
	MapController mMapController;
	RelativeLayout backgroundRelativeLayout;
	LongPressOverlay longPress = null;
	 LongPressOverlay longPressOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		bundle = new Bundle();
		intent = getIntent();
		progDialog = new ProgressDialog(this);
		coder = new Geocoder(getApplicationContext());
		mMapView = (MapView) findViewById(R.id.MapView);
		editText = (EditText) findViewById(R.id.edit_search);
		sureButton = (Button) findViewById(R.id.button_sure);
		hideButton = (ImageButton) findViewById(R.id.hidden);
		expandButton= (ImageButton) findViewById(R.id.expand);
		backButton= (ImageButton) findViewById(R.id.back);
		city_text = (TextView) findViewById(R.id.city_text);
		backgroundRelativeLayout=(RelativeLayout)findViewById(R.id.backgroundLayout);
		mMapController = mMapView.getController();
		// Both extras must be present and numeric, because they are passed to Double.parseDouble
		// below.
		String latitude = getIntent().getStringExtra("latitude");
		String longitude = getIntent().getStringExtra("longitude");
		hasBackButton = getIntent().getBooleanExtra("backButton", false);
		back = getIntent().getBooleanExtra("back", false);
		cityName = getIntent().getStringExtra("cityName");
		city_text.setText(cityName);
		if(!hasBackButton){
			backButton.setVisibility(View.INVISIBLE);
		}
		
		// Expand and hide toggle the search panel; each shows the opposite button.
		expandButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandButton.setVisibility(View.INVISIBLE);
				backgroundRelativeLayout.setVisibility(View.VISIBLE);
				hideButton.setVisibility(View.VISIBLE);
			}
			
		});
		hideButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				expandButton.setVisibility(View.VISIBLE);
				backgroundRelativeLayout.setVisibility(View.INVISIBLE);
				hideButton.setVisibility(View.INVISIBLE);
			}
			
		});
		
		// The search key only hides the keyboard and returns true to consume the action; the
		// lookup itself runs only from sureButton.
		editText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							0);
					return true;
					}
				return false;
			}
			
		});
		 
		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isAvailable(getApplicationContext())) {

					final String input_address = editText.getText().toString().trim();
					// The city name is put in front of the typed text with no separator, e.g. "X"
					// and "Y" become "XY".
					final String search_address = cityName + input_address;
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							0);
					getLatlon(search_address);
				} else {
					Toast.makeText(getApplicationContext(),
							"请检查网络连接是否正确?", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		/**
		 * 根据传值过来的经纬度查出此经纬度中心点对象GeoPoint的地址
		 * 首先根据intent获取经纬度信息
		 * 然后地图中心点为经纬度指定的点，并将标示物到查出的点
		 */
		point = new GeoPoint((int) (Double.parseDouble(latitude) * 1E6),
				(int) (Double.parseDouble(longitude) * 1E6));
		// point holds microdegrees (degrees × 1E6, cut to int), e.g. 31.5 becomes 31500000; the
		// map is centred there at zoom level 13.
		mMapController.setCenter(point);
		mMapController.setZoom(13);
		if (isAvailable(getApplicationContext())) {
			if (point != null) {
				getAddress(point);
			}
		} else {
			Toast.makeText(getApplicationContext(), "请检查网络连接是否正确?",
					Toast.LENGTH_SHORT).show();
		}
		// Bounds are set to the drawable's intrinsic size so LongPressOverlay can anchor it with
		// boundCenterBottom.
		marker = getResources().getDrawable(R.drawable.kong);
		marker.setBounds(0, 0, marker.getIntrinsicWidth() , marker.getIntrinsicHeight() );
	    // Starts with one marker at the initial point and listens for long presses that move it.
	    longPress = new LongPressOverlay(this, marker, point);
       
		mMapView.getOverlays().add(longPress);
		/*
		 * 对于返回按钮的操作
		 */
		
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 2 carries no data.
				setResult(2);
				finish();
			}
			
		});

	}

	/**
	 * 根据传过来的地址查询出经纬度，再用经纬度查询出对应的地址
	 * @param name 传过来的地址
	 */
	public void getLatlon(final String name) {


		// Asks for up to 3 matches but uses only the first. An empty list, a null list and any
		// exception all post 0.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					List<Address> address = coder.getFromLocationName(name, 3);
					if (address == null || address.size() <= 0) {
						handlerLatlon.sendMessage(Message.obtain(handlerLatlon,
										0));
					} else {

						Address add = address.get(0);
						search_latitude = add.getLatitude();
						search_longitude = add.getLongitude();
						handlerLatlon.sendMessage(Message.obtain(handlerLatlon,
								1));
					}
				} catch (Exception e) {
					handlerLatlon.sendMessage(Message.obtain(handlerLatlon, 0));
				}

			}
		});
		// The dialog opens before the thread starts and is dismissed by handlerLatlon in both
		// branches.
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取您选择位置的经纬度");
        progDialog.show();
		t.start();
	}
	/**
	 * Created while the activity is being built, so handleMessage runs on the main thread and may
	 * touch views.
	 */
	private Handler handlerLatlon = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				progDialog.dismiss();
				// Converts back to microdegrees; getAddress then chains a reverse lookup, which
				// opens the progress dialog again.
				point = new GeoPoint((int) (search_latitude * 1e6),
						(int) (search_longitude * 1e6));
				mMapController.setCenter(point);
				mMapController.animateTo(point);
				if (point != null) {
					getAddress(point);
				}

			} else if (msg.what == 0) {
				progDialog.dismiss();
				Toast.makeText(getApplicationContext(), "很抱歉！无法获取您要搜索的位置",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The back key finishes with result 3 only when the "back" extra is true. Every key returns
	 * false without calling super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(back){
				setResult(3);
				finish();
			}
			else{
			}
		}
		return false;
		
	}

	/**
	 * 该方法的主要作用就是用线程的方式，根据点对象查询出相关的地址列表
	 * 
	 * @param temp 替代点对象
	 */
	public void getAddress(GeoPoint temp) {

		// If temp is null, the previous currentLat/currentLng are reused for the lookup.
		if (temp != null) {
			currentLat = temp.getLatitudeE6() / 1e6;
			currentLng = temp.getLongitudeE6() / 1e6;

		}
		final GeoPoint p = temp;
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					address = coder.getFromLocation(currentLat, currentLng, 1);

					if (address == null || address.size() <= 0) {
						handler.sendMessage(Message.obtain(handler, 0));
					} else {
						// The looked-up GeoPoint travels as msg.obj, so the marker is labelled
						// with the point that was queried.
						handler.obtainMessage(1, p).sendToTarget();
					}
				} catch (Exception e) {
					handler.sendMessage(Message.obtain(handler, 0));
				}
			}
		});

		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("正在获取您选择位置的地址");
        progDialog.show();
		t.start();

	}

	/**
	 * 在2次的线程开启后，返回的一个handler，第一次在进入此界面的时候，通过中心点经纬度反弹
	 * 查出地址列表，第二次是通过长按事件发生的改变，获取到改变的经纬度，在反查出改变后的地址列表
	 * 列表中，基本上包括国家名称，省级名称，地级名称，街道名称，店铺名称。
	 */
	private Handler handler = new Handler() {
		// Holds the point from the latest message 1.
		GeoPoint p;

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				p = (GeoPoint) msg.obj;
				progDialog.dismiss();
				Address result;

				// Each pass overwrites the fields, so the last Address in the list wins.
				for (Iterator<Address> iterator = address.iterator(); iterator.hasNext();) {
					result = iterator.next();
					countryName = result.getCountryName();
					adminArea = result.getAdminArea();
					locality = result.getLocality();
					// A null subLocality becomes "" so the concatenation below does not insert the
					// text "null"; a null streetName is handled by separate branches.
					subLocality = result.getSubLocality() == null ? "" : result.getSubLocality();
					streetName = result.getThoroughfare();
					featureName = result.getFeatureName();
					currenlatitude = p.getLatitudeE6() / 1e6;
					currenlongitude = p.getLongitudeE6() / 1e6;
				    // When city and province are equal, or no city is given, locality is left out
				    // so the name is not repeated.
				    if (locality == null || locality.equals(adminArea)) {
						if(streetName==null){
							// E.g. adminArea "A", locality "A", subLocality "C", street "D" gives
							// "ACD"; with locality "B" the other branch gives "ABCD".
							addressName=adminArea+subLocality;
						}else{
							addressName=adminArea+subLocality+streetName;
						}
						//系统会直接返回某一城市，比如北京市
					}else{
						if(streetName==null){
							addressName=adminArea+locality+subLocality;
						}else{
							addressName=adminArea+locality+subLocality+streetName;
						}
						//系统返回省级和地级，比如安徽省芜湖市
					}

				}
				// addressName becomes the snippet, which PoiOlay shows as the popup text.
				touchedPoi = new PoiItem("touched", p, countryName, addressName);
				markTouchedPoint();

			}
			else if (msg.what == 0) {
				progDialog.dismiss();
				Toast.makeText(getApplicationContext(), "很抱歉！无法获取您选择位置信息",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 此方法中的操作；获取到了对应的经纬度，就在地图中打开一个标注点，当点击弹出框时，可跳转到其他界面
	 * 此方法中使用的PoiOlay类是自定义的一个类
	 */
	public void markTouchedPoint() {
		if (touchedPoi != null) {
			// Removes the previous popup overlay so only one red marker stays; on the first call
			// poiOlay is still null.
			mMapView.getOverlays().remove(poiOlay);
			marker = getResources().getDrawable(R.drawable.da_marker_red);
			List<PoiItem> poiItem = new LinkedList<PoiItem>();
			poiItem.add(touchedPoi);
			// "enterActivity" is the name PoiOlay looks up by reflection on this activity, so
			// renaming enterActivity stops popup clicks from working.
			poiOlay = new PoiOlay(this, marker, poiItem, "enterActivity");
			poiOlay.addToMap(mMapView);
			// Opens the popup for the single item at once; PoiOlay anchors it at index 0 until a
			// tap changes that.
			poiOlay.showPopupWindow(0);
			mMapView.invalidate();
		}
	}

	/**
	 * Ignores p; every value comes from fields set by the last handler run. The key "steeetName"
	 * is spelled as shown, and readers of the result must use it. The result code is 1.
	 */
	public void enterActivity(GeoPoint p) {

		bundle.putString("adminArea", adminArea);
		bundle.putString("locality", locality);
		bundle.putString("subLocality", subLocality);
		bundle.putString("featureName", featureName);
		bundle.putString("steeetName", streetName);
		bundle.putString("addressName", addressName);
		bundle.putDouble("currenlatitude", currenlatitude);
		bundle.putDouble("currenlongitude", currenlongitude);
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();

	}

	/**
	 * Returns true as soon as any network reports CONNECTED; a null manager or a null array gives
	 * false.
	 */
	public boolean isAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr != null) {
			NetworkInfo[] info = mgr.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0, count = info.length; i < count; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * Keeps a single OverlayItem marker. Every touch goes to a GestureDetector, and only a long
	 * press acts.
	 */
	class LongPressOverlay extends ItemizedOverlay<OverlayItem> implements OnGestureListener{
		private Context context;
		private Drawable mLongMarker;
		private GestureDetector gestureScanner = new GestureDetector(this);
		private ArrayList<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
		
		public LongPressOverlay(Context context, Drawable marker, GeoPoint geoPoint) {
             super(boundCenterBottom(marker));
			mLongMarker = marker;
			this.context = context;
			mGeoList.add(new OverlayItem(geoPoint, "", ""));
			// populate must follow each change to mGeoList so ItemizedOverlay rereads size and
			// createItem.
			populate();
		}
		@Override
        protected OverlayItem createItem(int index) {
           
            return mGeoList.get(index);
            
        }
		@Override
        public void draw(android.graphics.Canvas canvas, MapView mapView, 
                boolean shadow) {
        
			boundCenterBottom(mLongMarker);
            super.draw(canvas, mapView, shadow);
        }
		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			return gestureScanner.onTouchEvent(event);
			
		}
		@Override
	    public int size() {           
	        return mGeoList.size();
	    }
		@Override
        protected boolean onTap(int i) {
           // Looks up the activity's point field (the initial or last searched location), which
           // long presses do not update.
           setFocus(mGeoList.get(i));
           if (point != null) {
       		getAddress(point);
       	}
           return true;
        
        }
		@Override 
		public boolean onTap(GeoPoint arg0, MapView arg1) {
		return super.onTap(arg0, arg1);
		}
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		@Override
		public void onLongPress(MotionEvent event) {	
			int location_x = (int)event.getX();
			int location_y = (int)event.getY();

			// Presses at x or y of 0 or less are ignored.
			if(location_x > 0 && location_y > 0 )
			{
				 
				Vibrator mVibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 300 ms as feedback.
				mVibrator.vibrate(300);
				if (mMapView != null) {
					// Converts screen pixels to a GeoPoint through the map's current projection.
					GeoPoint mPoint =
						mMapView.getProjection().fromPixels(location_x, location_y);
					
					if (mPoint != null) {
						if (isAvailable(getApplicationContext())) {
							    getAddress(mPoint);
						    } else {
				            Toast.makeText(getApplicationContext(), "请检查网络连接是否正确?",
						     Toast.LENGTH_SHORT).show();
					       }
						// Both branches leave exactly one item at the pressed point, so only one
						// long-press marker is drawn.
						if (mGeoList.size() > 0) {
							 mGeoList = new ArrayList<OverlayItem>();
							 mGeoList.add(new OverlayItem(mPoint, "", ""));
						} else {
							mGeoList.add(new OverlayItem(mPoint, "", ""));
						}
						populate();
					
					}
				}
			}
		}
		@Override
		public void onShowPress(MotionEvent e) {
			
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
    }
}
