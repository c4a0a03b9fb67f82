/*
 * Runs EnabledCityBI against an ApiServer started as the JVM proxy, so its HTTP calls reach the
 * server without any Android runtime. Each test stops the server and clears the proxy settings
 * afterwards.
 */
package peldaro.html5.android.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import peldaro.html5.android.entry.EnabledCity;
import standin.api.ApiServer;

public class EnabledCityBITest {
	private final ApiServer api = new ApiServer();

	@Before
	public void start() throws Exception {
		api.startAsProxy();
	}

	@After
	public void stop() {
		api.stop();
		ApiServer.clearProxy();
	}

	@Test
	public void listsTheServersCitiesInOrder() throws Exception {
		// Cities are added out of id order, and the list must follow the order they were added
		// rather than the ids.
		api.addCity(3, "杭州");
		api.addCity(1, "北京");
		List<EnabledCity> cities = new EnabledCityBI().getEnableCityList();
		assertEquals(2, cities.size());
		assertEquals(3, (int) cities.get(0).getId());
		assertEquals("杭州", cities.get(0).getCityname());
		assertEquals(1, (int) cities.get(1).getId());
		assertEquals("北京", cities.get(1).getCityname());
	}

	@Test
	public void aFailingServerGivesNull() throws Exception {
		api.setFailing(true);
		assertNull(new EnabledCityBI().getEnableCityList());
	}
}
