/*
 * Calls the BaiduGeoLocation plugin's getPosition on the web screen after Host sets a network
 * location, with ShadowPlaces supplying the address for the coordinates. Success is an OK result
 * whose JSON message carries the fix, each address part and the joined address; without a fix the
 * result is ERROR with a fixed text. ShadowPlaces.places is static, so tearDown clears it.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import peldaro.html5.android.Host;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlaces.class)
public class BaiduGeoLocationTest {
	private Activity web;

	@Before
	public void open() throws Exception {
		Host.reset();
		web = Host.webScreen();
	}

	@After
	public void reset() throws Exception {
		ShadowPlaces.places.clear();
		Host.reset();
	}

	/**
	 * Sets the fix, runs getPosition, takes its first result, requires OK and parses the message
	 * as JSON.
	 */
	private JSONObject positionAt(double lat, double lng) throws Exception {
		Host.setLocation(LocationManager.NETWORK_PROVIDER, lat, lng);
		PluginResult result = Host.exec(web, "BaiduGeoLocation", "getPosition").next();
		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		return new JSONObject(result.getMessage());
	}

	@Test
	public void getPositionAnswersTheFixAndItsAddress() throws Exception {
		// The fix lies slightly off the place's coordinates, yet the answer carries that place's
		// parts while latitude and longitude are the fix's own.
		ShadowPlaces.add("安徽省", "芜湖市", "镜湖区", "中山路", "88号", 31.35, 118.38);
		JSONObject position = positionAt(31.351, 118.381);

		assertEquals(31.351, position.getDouble("latitude"), 1e-9);
		assertEquals(118.381, position.getDouble("longitude"), 1e-9);
		assertEquals("安徽省", position.getString("province"));
		assertEquals("芜湖市", position.getString("city"));
		assertEquals("镜湖区", position.getString("district"));
		assertEquals("中山路", position.getString("street"));
		assertEquals("88号", position.getString("streetnum"));
		// The address is province, city, district, street and number joined with no separator.
		assertEquals("安徽省芜湖市镜湖区中山路88号", position.getString("address"));
	}

	@Test
	public void provinceIsEmptyWhenItIsTheCity() throws Exception {
		// When province and city are the same, province comes back empty.
		ShadowPlaces.add("北京市", "北京市", "东城区", "长安街", "1号", 39.9, 116.4);

		assertEquals("", positionAt(39.9, 116.4).getString("province"));
	}

	@Test
	public void getPositionWithoutAFixAnswersLocatingFailed() throws Exception {
		// No location was set, so there is no fix.
		PluginResult result = Host.exec(web, "BaiduGeoLocation", "getPosition").next();

		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
		assertEquals("定位失败！", result.getStrMessage());
	}
}
