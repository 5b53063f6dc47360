/*
 * Shows a full-screen portrait page in a WebView under a pink header that holds a back button and
 * a title. The URL, method, POST body and title come from the launching Intent's extras. Either
 * back button closes the activity through onClick, and a page whose certificate fails is not
 * loaded.
 */
package hk.com.cyrolia;

import android.annotation.SuppressLint;
import android.app.ActionBar.LayoutParams;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("SetJavaScriptEnabled") public class FTWebView extends Activity implements OnClickListener {
	
	/**
	 * Both header buttons register this activity as their listener, so either one finishes it.
	 */
	@Override
	public void onClick(View arg0) {
		finish();
	}
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView;
		// Screen density converts dp sizes to pixels; at density 2.0 the 50 dp header is 100 px
		// high and each button is 200 px wide.
		float imgScale = getResources().getDisplayMetrics().density;
		Bundle bundle = getIntent().getExtras();
		
		LinearLayout layVertical = new LinearLayout(this);
		layVertical.setLayoutParams(new LayoutParams(
		        	LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layVertical.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout layHead = new RelativeLayout(this);
		layHead.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (50 * imgScale)));
		layHead.setBackgroundColor(0xFFFF8398);
		layVertical.addView(layHead);
		
		Button btnBack = new Button(this);
		btnBack.setText("返回");
		btnBack.setLayoutParams(new LayoutParams(
				(int) (100 * imgScale), LayoutParams.MATCH_PARENT));
		btnBack.setTextColor(0xFFFFFFFF);
		btnBack.setTextSize(20);
		btnBack.setBackgroundColor(0xFFFF8398);
		btnBack.setOnClickListener(this);
		layHead.addView(btnBack);
		
		TextView labTitle = new TextView(this);
		labTitle.setText(bundle.getString("title", ""));
		labTitle.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		labTitle.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
		labTitle.setTextColor(0xFFFFFFFF);
		labTitle.setTextSize(20);
		layHead.addView(labTitle);
		
		// Neither button has RelativeLayout rules, so both sit at the header's top-left. This one
		// is added after the title, so it draws over the first button.
		Button btnHiddenBack = new Button(this);
		btnHiddenBack.setText("返回");
		btnHiddenBack.setLayoutParams(new LayoutParams(
				(int) (100 * imgScale), LayoutParams.MATCH_PARENT));
		btnHiddenBack.setTextColor(0xFFFFFFFF);
		btnHiddenBack.setTextSize(20);
		btnHiddenBack.setBackgroundColor(0xFFFF8398);
		btnHiddenBack.setOnClickListener(this);
		layHead.addView(btnHiddenBack);
		
	    webView = new WebView(this);
	    // Replaced by the client set after setContentView; only that later client takes effect.
	    webView.setWebViewClient(new WebViewClient());
	    webView.setWebChromeClient(new WebChromeClient());
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.setLayoutParams(new LayoutParams(
	    		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	    layVertical.addView(webView);
	    
        setContentView(layVertical);
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page with a certificate error instead of going
                // on with it.
                handler.cancel();
            }
        });
        try {
            String urlType = bundle.getString("urlType", "");
            String url = bundle.getString("url", "");
            String postStr = bundle.getString("postStr", "");
            // The comparison is case-sensitive. Only "POST" sends postStr, encoded with the
            // platform default charset, and only "GET" loads the URL. Any other value, including a
            // missing extra, leaves the view empty.
            if (urlType.equals("POST")) {
                webView.postUrl(url,postStr.getBytes());
            } else if (urlType.equals("GET")){
            	webView.loadUrl(url);
            } else {
            	Log.d("webview", "urlTpe no setting, do nothing.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
