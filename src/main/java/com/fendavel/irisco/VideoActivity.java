/*
 * Plays a single video from the "videoUrl" intent extra in a VideoView, hiding the progress bar
 * once the stream is prepared or fails. Every exit path ends the activity: a missing URL at start,
 * pausing, finished playback, or a touch on the video. A new intent swaps the URL in place, or
 * stops and finishes if it carries none.
 */
package com.fendavel.irisco;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        View.OnTouchListener {
    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_view);

        Bundle extras = getIntent().getExtras();
        String videoUrl = null;
        if (extras != null) {
            videoUrl = extras.getString("videoUrl");
        }

        // With no URL there is nothing to play, so the activity closes before any view is wired
        // up; the return keeps the rest of onCreate from running.
        if (videoUrl == null) {
            finish();
            return;
        }

        this.progressBar = (ProgressBar)findViewById(R.id.videoProgressBar);

        this.videoView = (VideoView)findViewById(R.id.videoView);
        this.videoView.setVideoURI(Uri.parse(videoUrl));
        this.videoView.requestFocus();
        this.videoView.setOnCompletionListener(this);
        this.videoView.setOnTouchListener(this);
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                progressBar.setVisibility(View.GONE);
                // After hiding the progress bar, returning false leaves the error to VideoView's
                // own handling.
                return false;
            }
        });
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends the activity, so playback never resumes when the user comes
        // back.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the URL is read from it rather than
        // from the original.
        setIntent(intent);

        String videoUrl = getIntent().getExtras() != null ? getIntent().getExtras().getString("videoUrl") : null;
        playFromUrl(videoUrl);
    }

    private boolean playFromUrl(String url) {
        if (url == null) {
            stopPlaying();
            return false;
        }


        // Playback of the new URL is started by the prepared listener set in onCreate.
        videoView.setVideoURI(Uri.parse(url));
        return true;
    }

    public void stopPlaying() {
        videoView.stopPlayback();
        finish();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        stopPlaying();

        // Returning true consumes the touch, so it does not reach the VideoView.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setLooping(false);
        videoView.start();
    }
}
