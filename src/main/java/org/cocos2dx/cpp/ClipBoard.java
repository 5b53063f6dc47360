/*
 * Puts text on the system clipboard by starting itself as an activity. copy() sends the text in
 * the "text" extra. onCreate() stores the ClipboardManager in the static field and hands the text
 * to start(), which writes it as plain-text clip data and closes the activity.
 */
package org.cocos2dx.cpp;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ClipBoard extends Cocos2dxActivity {

    private static ClipboardManager cm;
    
    public static void copy (String string) {
        Log.d("clipBoard", "copy");
        Log.d("text", string);
        Context activityContext = Cocos2dxActivity.getContext();
    	Intent intent = new Intent();
        intent.setClass(activityContext, ClipBoard.class);
        intent.putExtra("text", string);
    	// The clipboard is written from the new activity, not from the caller's code.
    	activityContext.startActivity(intent);
    }
    
    private void start (String string) {
        Log.d("clipBoard", "test");
        Log.d("clipBoard", string);
        ClipData.Item item = new ClipData.Item(string);
        String[] clipDescription = {ClipDescription.MIMETYPE_TEXT_PLAIN};
        ClipData cd  = new ClipData(  
        		              new ClipDescription("text_data", clipDescription), item);
        cm.setPrimaryClip(cd);
        // Finishing right away keeps the activity alive only for the copy.
        this.finish();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	Log.d("clipBoard", "onCreate");
		super.onCreate(savedInstanceState);
		// Assigned on every launch, before start() needs it.
		cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		Log.d("text", this.getIntent().getStringExtra("text"));
		this.start(this.getIntent().getStringExtra("text"));
    }
}
