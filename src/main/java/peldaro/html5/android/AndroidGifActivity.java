/*
 * Shows the gif layout and stores this instance in GlobalData.androidGifActivity, so code outside
 * the activity can reach this screen.
 */
package peldaro.html5.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * Splash shown over the web screen until the page calls AppNavigator's hideSplash.
 */
public class AndroidGifActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif);
		GlobalData.androidGifActivity = this;
	}
}
