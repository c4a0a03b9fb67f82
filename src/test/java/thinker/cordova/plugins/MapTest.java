/*
 * Drives the Map plugin end to end under Robolectric. A call from the web screen starts
 * AppMapActivity for a result, and the test builds that activity from the captured intent and acts
 * on its views. It then feeds the activity's result code and intent back to the web screen and
 * reads the plugin's answer. @Config puts ShadowPlaces in place of android.location.Geocoder, so
 * every address shown comes from the places added in open(). showMap must run before popupAfter,
 * picked or closed, because they read the map, request and answer fields it sets.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;

import java.time.Duration;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import peldaro.html5.android.Host;
import thinker.android.R;
import thinker.cordova.plugins.map.AppMapActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaces.class)
public class MapTest {
	private Activity web;
	private Intent request;
	private Host.Answer answer;
	private Activity map;

	@Before
	public void open() throws Exception {
		Host.reset();
		// Two places lie in 芜湖市 and one in 合肥市, and two of them are named 方特. A name search
		// therefore hits the right one only when the city is part of the key, since ShadowPlaces
		// matches locality plus feature name.
		ShadowPlaces.add("安徽省", "芜湖市", "镜湖区", "中山路", "步行街", 31.35, 118.38);
		ShadowPlaces.add("安徽省", "芜湖市", "鸠江区", "长江路", "方特", 31.40, 118.42);
		ShadowPlaces.add("安徽省", "合肥市", "蜀山区", "黄山路", "方特", 31.80, 117.20);
		web = Host.webScreen();
	}

	@After
	public void reset() throws Exception {
		// places is static, so it must be emptied here or the next test's list would still hold
		// this test's places.
		ShadowPlaces.places.clear();
		Host.reset();
	}

	private void showMap(boolean back) throws Exception {
		// back is the last argument; the back-key test shows that with false the back key leaves
		// the map open.
		answer = Host.exec(web, "Map", "showMapView", "31.35", "118.38", "芜湖市", true, back);
		// Robolectric does not launch started activities, so AppMapActivity is built from the
		// exact intent the web screen started, extras included.
		request = Host.startedForResult(web, AppMapActivity.class);
		map = Robolectric.buildActivity(AppMapActivity.class, request).setup().get();
	}

	/**
	 * The lambda gives null while the PoiAddress view is missing or its text still equals before,
	 * so the text returned is a new one. Passing the previous text lets a test wait for the
	 * geocode after a search or press instead of rereading the old popup.
	 */
	private String popupAfter(String before) throws Exception {
		return Host.waitFor(() -> {
			TextView popup = (TextView) map.findViewById(R.id.PoiAddress);
			return popup == null || popup.getText().toString().equals(before) ? null : popup.getText().toString();
		});
	}

	private PluginResult closed() throws Exception {
		// Hands the map's result back to the web screen as onActivityResult would, which lets the
		// plugin answer; answer.next() then yields that answer.
		shadowOf(web).receiveResult(request, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		return answer.next();
	}

	private JSONObject picked() throws Exception {
		// A click on the popup is the pick; the OK message is the address as JSON.
		map.findViewById(R.id.LinearLayoutPopup).performClick();
		PluginResult result = closed();
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		return new JSONObject(result.getMessage());
	}

	@Test
	public void showMapViewShowsTheStartAddressAndAnswersItWhenPicked() throws Exception {
		showMap(true);

		assertEquals("芜湖市", ((TextView) map.findViewById(R.id.city_text)).getText().toString());
		// The start point equals the 步行街 place, so the nearest-place lookup gives 镜湖区. The popup
		// shows province, city, district and street but not the place name 步行街.
		assertEquals("安徽省芜湖市镜湖区中山路", popupAfter(""));
		JSONObject address = picked();
		assertEquals("安徽省芜湖市镜湖区中山路", address.getString("formattedaddress"));
		assertEquals("安徽省", address.getString("province"));
		assertEquals("芜湖市", address.getString("city"));
		assertEquals("镜湖区", address.getString("district"));
		assertEquals("中山路", address.getString("street"));
		assertEquals(31.35, address.getDouble("latitude"), 1e-6);
		assertEquals(118.38, address.getDouble("longitude"), 1e-6);
	}

	@Test
	public void anAddressWithoutACityIsShownAndAnsweredWithoutIt() throws Exception {
		ShadowPlaces.places.clear();
		// The only place has a null city: the popup joins the other parts without a "null" in
		// between, and the answer has no city key.
		ShadowPlaces.add("北京市", null, "东城区", "长安街", "天安门", 31.35, 118.38);
		showMap(true);

		assertEquals("北京市东城区长安街", popupAfter(""));
		JSONObject address = picked();
		assertEquals("北京市", address.getString("province"));
		assertFalse(address.has("city"));
	}

	@Test
	public void searchMovesToThePlaceInTheCity() throws Exception {
		showMap(true);
		String start = popupAfter("");
		((EditText) map.findViewById(R.id.edit_search)).setText("方特");
		map.findViewById(R.id.button_sure).performClick();

		assertEquals("安徽省芜湖市鸠江区长江路", popupAfter(start));
		MapView view = (MapView) map.findViewById(R.id.MapView);
		// The centre pixel mapped back through the projection must be the found place in
		// microdegrees: 31.40° is 31400000 and 118.42° is 118420000. This shows the map was moved
		// there.
		GeoPoint centre = view.getProjection().fromPixels(view.getWidth() / 2, view.getHeight() / 2);
		assertEquals(31400000, centre.getLatitudeE6());
		assertEquals(118420000, centre.getLongitudeE6());
		assertEquals(31.40, picked().getDouble("latitude"), 1e-6);
	}

	@Test
	public void longPressShowsTheAddressOfThePressedPoint() throws Exception {
		showMap(true);
		String start = popupAfter("");
		MapView view = (MapView) map.findViewById(R.id.MapView);
		// The press point lies up and to the right of the centre, toward the 鸠江区 place, which the
		// test expects to be the nearest.
		int x = view.getWidth() - 10, y = 10;
		GeoPoint pressed = view.getProjection().fromPixels(x, y);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, and the main looper is then idled for 2 s, well past Android's
		// long-press timeout. Whatever handles the press sees a held touch rather than a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals("安徽省芜湖市鸠江区长江路", popupAfter(start));
		JSONObject address = picked();
		// The picked coordinates are those of the pressed point, not of the geocoded place, so
		// they are compared with the projection of (x, y).
		assertEquals(pressed.getLatitudeE6() / 1e6, address.getDouble("latitude"), 1e-6);
		assertEquals(pressed.getLongitudeE6() / 1e6, address.getDouble("longitude"), 1e-6);
	}

	@Test
	public void backKeyAnswersReturnKeyOnlyWhenAllowedAndBackButtonAnswersBackButtom() throws Exception {
		showMap(false);
		// With back false, the back key must not finish the map; the back view then closes it with
		// the message backButtom.
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(map.isFinishing());
		map.findViewById(R.id.back).performClick();
		assertEquals("backButtom", closed().getStrMessage());

		// A second showMap in the same test replaces request, answer and map, so closed() reads
		// the new activity.
		showMap(true);
		map.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("returnKey", closed().getStrMessage());
	}
}
