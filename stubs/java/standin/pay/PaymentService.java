// Stand-in for the UnionPay payment service behind PayActivity: no payment can be made here, so it
// answers NOT_PAID unless a test's own call to setPaidForTest(true) makes it answer PAID.
package standin.pay;

import android.content.Context;

public class PaymentService {
	public static final int NOT_PAID = 0;
	public static final int PAID = 1;

	private static boolean paid = false;

	/** Only tests call this. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public static int pay(Context context, String params) {
		return paid ? PAID : NOT_PAID;
	}
}
