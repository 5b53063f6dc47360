/*
 * Launches FTWebView for a URL; the extra keys set here are the ones FTWebView reads, so renaming
 * either side breaks the page.
 */
package hk.com.cyrolia;

import android.content.Intent;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

class URLOpener_Android {
	
	public static void openURLWithPostData(String urlText, String postStr, String title, String type) {
		Intent i = new Intent(AppActivity.getActivity(), FTWebView.class);
		
		
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("url", urlText);
        i.putExtra("postStr", postStr);
        i.putExtra("title", title);
        i.putExtra("urlType", type);
        
        Cocos2dxActivity.getContext().startActivity(i);
	}

}
