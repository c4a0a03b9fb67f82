/*
 * Runs PaymentService.pay synchronously in onCreate and finishes at once, always with RESULT_OK.
 * The caller has to read the "status" extra to learn the outcome, because the result code never
 * reports it.
 */
package thinker.cordova.plugins.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import standin.pay.PaymentService;

/**
 * Hands the "params" extra to the payment service and returns its answer as the int extra "status".
 */
public class PayActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		int status = PaymentService.pay(this, getIntent().getStringExtra("params"));

		Intent intent = new Intent();
		intent.putExtra("status", status);
		setResult(RESULT_OK, intent);
		finish();
	}
}
