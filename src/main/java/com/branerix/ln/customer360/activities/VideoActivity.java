/*
 * Plays a video whose address comes from the launching intent. When the is_local extra is true it
 * plays that address directly; otherwise it plays a cached copy from the app's private files
 * directory. If no cached copy exists, it shows a progress indicator and asks NetworkAdapter to
 * download the video, with this activity as the callback. A successful download runs playVideo
 * again so the new file can be found and played. An authorization failure refreshes the token and
 * retries the same download, and a switch between night and day modes recreates the screen.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.BDERequest;
import com.branerix.ln.customer360.httphelper.NetworkAdapter;
import com.branerix.ln.customer360.httphelper.OnNetworkResponse;
import com.branerix.ln.customer360.httphelper.ResponseData;

import java.io.File;
import java.security.cert.X509Certificate;

public class VideoActivity extends BaseActivity implements OnNetworkResponse {
	public static final String VIDEO_URI=" video_uri";
	public static final String VIDEO_NAME="video_name";
	/**
	 * Intent extra keys. VIDEO_URI and PID are read again when a download is retried after a token
	 * refresh.
	 */
	public static final String PID="PID";
	/**
	 * Night-mode bits captured at creation and compared against later configuration changes to
	 * decide whether to recreate.
	 */
	private int currentNightMode =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		currentNightMode = getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK;
		Utils.trackLogThread("Video Activity created");

		// Exceptions from starting playback are only printed, and the activity stays open.
		try {
			playVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	private void playVideo(){
		try {
			if(!this.getIntent().getBooleanExtra("is_local", false)){
				// The lookup below succeeds only when a file with exactly this derived name,
				// ignoring case, is already in getFilesDir().
				String fileName=Utils.generateUUIDFromString(this.getIntent().getStringExtra(VideoActivity.VIDEO_URI))+Utils.EXTENSION_VIDEO_FILE;
				Uri uri=null;
				boolean isPresent=false;
				File file=getFilesDir();
				if(file.exists()){
					// Stops at the first name match. The absolute path is parsed as a Uri without
					// a scheme.
					for(File f : file.listFiles()){
						if(f.getName().equalsIgnoreCase(fileName)){
							uri=Uri.parse(f.getAbsolutePath());
							isPresent=true;
							break;
						}
					}
				}
				// Not cached yet, so playback waits until one of the OnNetworkResponse callbacks
				// fires.
				if(!isPresent){
					showProgress();
					NetworkAdapter networkAdapter=new NetworkAdapter(this);
					networkAdapter.downloadVideo(this.getIntent().getStringExtra(VideoActivity.VIDEO_URI),this.getIntent().getStringExtra(VideoActivity.PID),this);
				}else{
					start(uri);
				}
			}else{
				Uri uri=Uri.parse(this.getIntent().getStringExtra(VideoActivity.VIDEO_URI));
				start(uri);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void start(Uri uri){
		try{
			// Playback is started only from onPrepared, once the player has loaded the source,
			// because VideoView prepares it asynchronously.
			final VideoView videoView = (VideoView) findViewById(R.id.videoView);
			videoView.setMediaController(new MediaController(this));
			videoView.setVideoURI(uri);
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
				}
			});
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home action closes the screen, but the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
				this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSuccessResponse(BDERequest request, ResponseData responseData) {
		// Calling playVideo again rescans the files directory instead of using responseData.
		dismissProgress();
		playVideo();
	}
	
	@Override
	public void onAuthorizationFailedCalback(final BDERequest request) {
		dismissProgress();
		refreshAccessToken(new OnTokenRefresh() {

			@Override
			public void onTokenReceived() {
				showProgress();
				NetworkAdapter networkAdapter=new NetworkAdapter(VideoActivity.this);
				networkAdapter.downloadVideo(VideoActivity.this.getIntent().getStringExtra(VideoActivity.VIDEO_URI),VideoActivity.this.getIntent().getStringExtra(VideoActivity.PID),VideoActivity.this);
			}

			@Override
			public void onTokenReceiveFailed() {
				dismissProgress();
			}
		});
	}

	@Override
	public void onErrorCallback(BDERequest request, ResponseData responseData) {
		dismissProgress();
	}
	
	@Override
	public void onNullResponse(BDERequest request, ResponseData responseData) {
		// An empty response also triggers showSendLogAlert from the base activity, unlike the
		// error path.
		dismissProgress();
		showSendLogAlert();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the night-mode bits are compared. A change to an undefined mode is stored without
		// recreating, and other configuration changes go straight to the superclass.
		int nightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
		if (currentNightMode != nightMode) {
			currentNightMode = nightMode;
			if (nightMode == Configuration.UI_MODE_NIGHT_YES
					|| nightMode == Configuration.UI_MODE_NIGHT_NO) {
				recreate();
			}
		}
		
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Both certificate callbacks are required by OnNetworkResponse, and this screen ignores them.
	 */
	@Override
	public void onCertAllow(BDERequest request, ResponseData responseData,
			X509Certificate cert) {
		// Nothing to do	
	}

	@Override
	public void onServerNotTrusted(BDERequest request,
			ResponseData responseData, X509Certificate cert) {
		// Nothing to do	
	}
}
