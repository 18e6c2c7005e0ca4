package com.fendavel.irisco.youtube;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.fendavel.irisco.R;

/**
 * Plays one advice video full screen. The extra "YOUTUBE_VIDEO_ADDRESS" holds the video id; the
 * address is the first entry of R.array.video_uris with its last path segment replaced by the id.
 * The screen closes when the video ends or is left.
 */
public class FullscreenDemoActivity extends Activity {

    private static final String YOUTUBE_VIDEO_ADDRESS = "YOUTUBE_VIDEO_ADDRESS";

    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_view);

        String videoId = getIntent().getStringExtra(YOUTUBE_VIDEO_ADDRESS);
        String[] uris = getResources().getStringArray(R.array.video_uris);
        // Without a video id or an address to build on, the screen closes at once.
        if (videoId == null || uris.length == 0) {
            finish();
            return;
        }
        String videoUrl = uris[0].substring(0, uris[0].lastIndexOf('/') + 1) + videoId;

        progressBar = (ProgressBar) findViewById(R.id.videoProgressBar);
        videoView = (VideoView) findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
        // Hides the spinner. Returning false leaves the error to VideoView's default handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        });
        // Playback starts only once the media is prepared, and the spinner is hidden then.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen ends it, so a paused video is never resumed.
        finish();
    }
}
