/*
 * Pays through the UnionPay plugin. The JSON order string reaches PayActivity unchanged in the
 * params extra. The result is read straight after setup, so PayActivity must set it without
 * further input. PaymentService.setPaidForTest decides the outcome and is reset before and after
 * every test so a paid state can't leak into the next test.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import peldaro.html5.android.Host;
import standin.pay.PaymentService;
import thinker.cordova.plugins.unionpay.PayActivity;

@RunWith(RobolectricTestRunner.class)
public class UnionPayTest {

	@Before
	@After
	public void reset() throws Exception {
		PaymentService.setPaidForTest(false);
		Host.reset();
	}

	private static PluginResult pay() throws Exception {
		Activity web = Host.webScreen();
		Host.Answer answer = Host.exec(web, "UnionPay", "pay", "{\"orderId\":\"42\"}");
		Intent request = Host.startedForResult(web, PayActivity.class);
		assertEquals("{\"orderId\":\"42\"}", request.getStringExtra("params"));
		Activity payment = Robolectric.buildActivity(PayActivity.class, request).setup().get();
		shadowOf(web).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		return answer.next();
	}

	@Test
	public void payUnpaidAnswersTheErrorWithTheStatus() throws Exception {
		PluginResult result = pay();

		assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
		// Unpaid answers ERROR with PaymentService.NOT_PAID as text, while paid answers OK with 1.
		assertEquals(String.valueOf(PaymentService.NOT_PAID), result.getMessage());
	}

	@Test
	public void payPaidAnswersOne() throws Exception {
		PaymentService.setPaidForTest(true);
		PluginResult result = pay();

		assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
		assertEquals("1", result.getMessage());
	}
}
