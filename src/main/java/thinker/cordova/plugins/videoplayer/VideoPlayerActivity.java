/*
 * Plays a video from the url extra in a VideoView with a media controller, a title bar, a loading
 * spinner and a play button. Playback starts by itself once prepared. A runnable on the handler
 * samples the position every 500 ms: it shows the spinner while playback stalls, hides the title
 * bar after steady progress, and reveals the play button once playback stops. onPause saves the
 * position that onResume seeks back to, and the screen is kept on while playing.
 */
package thinker.cordova.plugins.videoplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import thinker.android.R;

public class VideoPlayerActivity extends Activity {
    private RelativeLayout titleBar;
    private VideoView videoView;
    private ProgressBar progressBar;
    private ImageButton playButton;
    private ImageButton backButton;
    private Handler handler;
    private Runnable runnable;

    /**
     * stopPosition is saved in onPause and restored in onResume. lastPosition is the position at
     * the previous poll. counter counts polls where playback advanced while the title bar was
     * shown.
     */
    private int stopPosition = 0;
    private int lastPosition = 0;
    private int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer);

        titleBar = (RelativeLayout) findViewById(R.id.titleBar);
        titleBar.bringToFront();

        playButton = (ImageButton) findViewById(R.id.playButton);
        playButton.setVisibility(View.GONE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.VISIBLE);

        videoView = (VideoView) findViewById(R.id.videoView);

        MediaController mController = new MediaController(this);
        mController.setMediaPlayer(videoView);
        videoView.setMediaController(mController);

        handler = new Handler();
        // Polls playback every 500 ms to show the loading state while stalled and hide the title bar after a while
        runnable = new Runnable() {
            @Override
            public void run() {
                if (videoView != null) {
                    int position = videoView.getCurrentPosition();
                    if (videoView.isPlaying()) {
                        // An unchanged position while playing means the video is buffering, so the
                        // spinner and title bar are shown again.
                        if (lastPosition == position) {
                            progressBar.setVisibility(View.VISIBLE);
                            titleBar.setVisibility(View.VISIBLE);
                        } else if (lastPosition < position) {
                            if (titleBar.getVisibility() == View.VISIBLE) {
                                progressBar.setVisibility(View.GONE);
                                playButton.setVisibility(View.GONE);
                                // Counting only while the title bar is visible means it hides
                                // after six advancing polls, about 3 seconds at 500 ms each.
                                counter++;
                            }
                        }

                        if (counter == 6) {
                            counter = 0;
                            titleBar.setVisibility(View.GONE);
                        }

                        lastPosition = position;
                        handler.postDelayed(runnable, 500);
                    } else {
                        playButton.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(runnable);
                    }
                }
            }
        };

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The isPlaying check avoids a second start if playback is already running.
                // Posting with a delay of 0 runs the first poll at once.
                if (!videoView.isPlaying()) {
                    titleBar.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    videoView.start();
                    handler.postDelayed(runnable, 0);

                    getWindow().getDecorView().setKeepScreenOn(true);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                titleBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.VISIBLE);

                getWindow().getDecorView().setKeepScreenOn(false);
            }
        });

        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps only toggle the title bar if the position has moved since the last poll, so
                // during a stall it stays shown. Showing it resets counter, so it stays for
                // another six polls.
                if (lastPosition != videoView.getCurrentPosition()) {
                    if (titleBar.getVisibility() == View.VISIBLE) {
                        titleBar.setVisibility(View.GONE);
                    } else {
                        counter = 0;
                        titleBar.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false lets the VideoView still handle the touch, so the media
                // controller keeps responding.
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playButton.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                videoView.start();
                handler.postDelayed(runnable, 0);
                getWindow().getDecorView().setKeepScreenOn(true);
            }
        });

        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.stopPlayback();
                }
                runnable = null;
                finish();
            }
        });

        Bundle bundle = getIntent().getExtras();

        // A null or blank url leaves the view with no source, so playback never starts.
        String url = bundle.getString("url");
        if (url != null && url.trim().length() > 0) {
            videoView.setVideoURI(Uri.parse(url));
        }

        String title = bundle.getString("title");
        TextView videoTitle = (TextView) findViewById(R.id.videoTitle);
        videoTitle.setText(title);

    }

    @Override
    protected void onResume() {
        super.onResume();

        getWindow().getDecorView().setKeepScreenOn(true);

        playButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Seeks to where onPause stopped, which is 0 before any pause.
        videoView.seekTo(stopPosition);

        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().getDecorView().setKeepScreenOn(false);
        videoView.pause();
        stopPosition = videoView.getCurrentPosition();
        // Polling is stopped so nothing samples the player while it is paused.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();

        // Pending polls are removed before the fields are cleared, so none runs against the
        // released view.
        handler.removeCallbacks(runnable);
        videoView = null;
        runnable = null;
        handler = null;
        super.onDestroy();
    }

}
