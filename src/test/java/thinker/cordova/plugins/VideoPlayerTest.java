/*
 * Plays a clip through the VideoPlayer plugin and follows VideoPlayerActivity's views through the
 * player's life. The title and URI come from the plugin's arguments, and the progress bar shows
 * while loading. Once prepared, playback starts and the controls hide; at the end the play button
 * returns, and the back button finishes the screen.
 */
package thinker.cordova.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import peldaro.html5.android.Host;
import thinker.android.R;
import thinker.cordova.plugins.videoplayer.VideoPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

	@Before
	@After
	public void reset() throws Exception {
		Host.reset();
	}

	@Test
	public void playShowsTheTitleAndPlaysOnceReadyUntilTheEnd() throws Exception {
		Activity web = Host.webScreen();
		Host.exec(web, "VideoPlayer", "play", "新闻", "http://localhost/clip.mp4");
		Intent intent = Host.startedForResult(web, VideoPlayerActivity.class);
		Activity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		VideoView video = (VideoView) player.findViewById(R.id.videoView);
		ShadowVideoView shadow = shadowOf(video);

		assertEquals("新闻", ((TextView) player.findViewById(R.id.videoTitle)).getText().toString());
		assertEquals("http://localhost/clip.mp4", shadow.getVideoURIString());
		assertEquals(View.VISIBLE, player.findViewById(R.id.progressBar1).getVisibility());
		// Robolectric's VideoView never prepares by itself, so the test fires the listener the
		// activity registered. The MediaPlayer argument is null, so the listener must not use it.
		shadow.getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, player.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(View.GONE, player.findViewById(R.id.playButton).getVisibility());
		// Completion is fired the same way, with a null player.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(View.VISIBLE, player.findViewById(R.id.playButton).getVisibility());
		player.findViewById(R.id.backButton).performClick();
		assertTrue(player.isFinishing());
	}
}
