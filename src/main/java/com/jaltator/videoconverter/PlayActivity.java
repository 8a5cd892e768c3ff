/*
 * Plays the video whose file path arrives in the launching intent's "file_dir" extra, starting
 * playback as soon as the screen is created and loading a banner ad. The play button stays hidden
 * while the video runs, reappears when playback completes, and restarts it when tapped. The share
 * control sends the same path to other apps through a chooser, and the back control closes the
 * screen.
 */
package com.jaltator.videoconverter;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PlayActivity extends Activity {
	ImageView back;
	ImageView btn_play;
	VideoView video_player;
	Intent intent;
	String video_path;
	LinearLayout share_video;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_activity);
		AdView mAdView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		back=findViewById(R.id.back);
		btn_play=findViewById(R.id.play);
		 share_video=findViewById(R.id.sharevideo);
		video_player=findViewById(R.id.video_viewer);
		intent=getIntent();
		// getStringExtra returns null when the extra is absent.
		video_path=intent.getStringExtra("file_dir");	
		// Hidden at first because playback starts right below; the completion listener makes it
		// visible again.
		btn_play.setVisibility(View.GONE);
		video_player.setVideoPath(video_path);
		video_player.start();
		btn_play.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_play.setVisibility(View.GONE);
				video_player.start();
				
			}
		});
		video_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_play.setVisibility(View.VISIBLE);
				
			}
		});
		share_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				video_share();
				
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	public void video_share() {

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("video/*");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
		sendIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.parse("file://" + video_path));
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy the Video");
		startActivity(Intent.createChooser(sendIntent,
				getResources().getString(R.string.share)));
	}

}
