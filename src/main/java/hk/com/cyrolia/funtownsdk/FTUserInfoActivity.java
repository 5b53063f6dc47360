package hk.com.cyrolia.funtownsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * User-info page: the user's UID and one row per added connection adapter saying whether it is
 * bound. Tapping an unbound row binds it.
 */
public class FTUserInfoActivity extends Activity {

	/** The open page, refreshed by CyroliaSDK when a binding changes. */
	static WeakReference<FTUserInfoActivity> userInfoActivity = new WeakReference<>(null);

	private TextView labUID;

	private ArrayAdapter<String> listAdapter;

	private final List<String> platformTypeIDs = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		userInfoActivity = new WeakReference<>(this);
		// Dialogs of the SDK, such as an adapter's prepare(), show over this page while it is open.
		CyroliaSDK.sharedInstance().activityContext = this;
		
		LinearLayout layVertical = new LinearLayout(this);
		layVertical.setOrientation(LinearLayout.VERTICAL);
		
		labUID = new TextView(this);
		labUID.setTextSize(20);
		layVertical.addView(labUID);
		
		listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
		ListView lvPlatforms = new ListView(this);
		lvPlatforms.setAdapter(listAdapter);
		lvPlatforms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String typeID = platformTypeIDs.get(position);
				if (!CyroliaSDK.sharedInstance().isConnectedPlatform(typeID)) {
					CyroliaSDK.sharedInstance().connectPlatform(typeID, null);
				}
			}
		});
		layVertical.addView(lvPlatforms);
		
		this.setContentView(layVertical);
		this.setRequestedOrientation(CyroliaSDK.sharedInstance().screenOrientation);
		
		refreshListView();
		CyroliaSDK.sharedInstance().fetchConnectedInfo(new FetchConnectedInfoListener() {
			@Override
			public void onComplete(boolean success) {
				refreshListView();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (userInfoActivity.get() == this) {
			userInfoActivity = new WeakReference<>(null);
		}
		if (CyroliaSDK.sharedInstance().activityContext == this) {
			CyroliaSDK.sharedInstance().activityContext = null;
		}
		super.onDestroy();
	}

	/** Shows the UID and, once fetched, the bindings. Safe to call from any thread. */
	void refreshListView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CyroliaSDK sdk = CyroliaSDK.sharedInstance();
				labUID.setText("UID: " + sdk.userCyroliaID);
				platformTypeIDs.clear();
				listAdapter.clear();
				if (sdk.isFetchedConnectedInfo()) {
					platformTypeIDs.addAll(sdk.connectionAdapterDict.keySet());
					for (String typeID : platformTypeIDs) {
						listAdapter.add(typeID + (sdk.isConnectedPlatform(typeID) ? "：已綁定" : "：未綁定"));
					}
				}
			}
		});
	}
}
