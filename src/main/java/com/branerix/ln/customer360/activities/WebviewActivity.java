/*
 * Loads the page named by the intent's "url" extra into a zoomable WebView, keeping a progress
 * indicator visible until a page finishes loading. It recreates itself when the system switches
 * between night and day modes.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.helpers.Utils;

public class WebviewActivity extends BaseActivity {
	
	private int currentNightMode =0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		currentNightMode = getResources().getConfiguration().uiMode
				& Configuration.UI_MODE_NIGHT_MASK;
		Utils.trackLogThread("WebView Activity created");
		final WebView webView=(WebView)findViewById(R.id.webView);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// The indicator is shown before the client is attached, so onPageFinished is what hides
		// it. If no page ever finishes, it stays up.
		showProgress();
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissProgress();
			}
			
		});
		String url=this.getIntent().getStringExtra("url");
		webView.loadUrl(url);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Recreates only when the mode bits change to YES or NO. An undefined mode is recorded but
		// causes no recreation.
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
}
