/*
 * Shows the SDK's customer-service enquiry page in a WebView under a red header with a back
 * button, a loading spinner, a centred title and a logo. The title and URL come from getPageTitle
 * and getPageUrl, and the orientation from the SDK's screenOrientation field. The WebViewClient
 * keeps the spinner in step with page loads. It closes the activity when the page navigates to a
 * URL carrying the fail marker.
 */
package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FTCSEnquiryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		float imgScale = getResources().getDisplayMetrics().density;
		
		LinearLayout layVertical = new LinearLayout(this);
		layVertical.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layVertical.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout layHead = new RelativeLayout(this);
		layHead.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)(50 * imgScale)));
		layHead.setBackgroundColor(0xFFE64B3D);
		layVertical.addView(layHead);
		
		// A LinearLayout is horizontal by default, so the spinner sits just right of the back
		// button.
		LinearLayout layBack = new LinearLayout(this);
		layBack.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layHead.addView(layBack);
		
		Button btnBack = new Button(this);
		// The button shows only the back icon on its left and has no text.
		btnBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ft_back, 0, 0, 0);
		btnBack.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		btnBack.setTextSize(20);
		btnBack.setBackgroundColor(0xFFE64B3D);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View arg0) {
				FTCSEnquiryActivity.this.finish();
			}
		});
		layBack.addView(btnBack);

		// Visible from the start so it shows before the first onPageStarted; the client hides it
		// once loading ends or fails.
		final ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyle);
		progressBar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar.setVisibility(View.VISIBLE);
		layBack.addView(progressBar);
		
		TextView labTitle = new TextView(this);
		labTitle.setText(getPageTitle());
		RelativeLayout.LayoutParams lp_title = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_title.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		labTitle.setLayoutParams(lp_title);
		labTitle.setTextColor(0xFFFFFFFF);
		labTitle.setTextSize(20);
		layHead.addView(labTitle);
		
		ImageView imgLogo = new ImageView(this);
	    imgLogo.setImageResource(R.drawable.ft_logo);
		RelativeLayout.LayoutParams lp_logo = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp_logo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		imgLogo.setLayoutParams(lp_logo);
		layHead.addView(imgLogo);
		
		WebView wvContent = new WebView(this);
		wvContent.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		wvContent.setVerticalScrollBarEnabled(false);
		wvContent.setHorizontalScrollBarEnabled(false);
		wvContent.getSettings().setJavaScriptEnabled(true);
		wvContent.setWebChromeClient(new WebChromeClient());
		// Each load start shows the spinner, and a finish, a load error or an SSL error hides it.
		wvContent.setWebViewClient(new WebViewClient() {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	            progressBar.setVisibility(View.GONE);
	        }
	       
	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	super.onPageStarted(view, url, favicon);
	        	progressBar.setVisibility(View.VISIBLE);
	        }
	
	        @Override
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	            super.onReceivedError(view, errorCode, description, failingUrl);
	            progressBar.setVisibility(View.GONE);
	        }
	
	        @Override
	        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
	            // The base WebViewClient cancels the load on a certificate error, so such a page
	            // is not shown.
	            super.onReceivedSslError(view, handler, error);
	            progressBar.setVisibility(View.GONE);
	        }
	
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Any URL containing ftCdAccept=fail closes the screen and returns true so the
	            // WebView does not load it. Other URLs go to the base class, which lets the
	            // WebView load them.
	            if (url.contains("ftCdAccept=" + "fail")) {
	            	FTCSEnquiryActivity.this.finish();
	                return true;
	            } else {
	            	return super.shouldOverrideUrlLoading(view, url);
	            }
	        }
		});
		layVertical.addView(wvContent);
		
		this.setContentView(layVertical);
		
		this.setRequestedOrientation(CyroliaSDK.sharedInstance().screenOrientation);
		wvContent.loadUrl(getPageUrl());
	}

	/**
	 * onCreate reads the title and URL through these package-private methods, so a subclass in
	 * this package can override them to reuse the screen for another page.
	 */
	String getPageTitle() {
		return "線上客服";
	}

	String getPageUrl() {
		return CyroliaSDK.sharedInstance().getCSEnquiryUrl();
	}
}
