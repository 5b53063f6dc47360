/*
 * Singleton SDK client that starts a user session by sending an AES-encrypted game identity to a
 * remote API, then uses the returned user ID to bind platform accounts, register accounts, build
 * signed URLs for the support and payment pages, and verify in-app purchases. Every HTTP request
 * goes through sendGetRequest or sendPostRequest into sendRequest, which runs it on a new thread
 * and passes either the body or an error text to a ResponseHandler; dialogs are posted back to the
 * main looper. Shared state lives on the one instance: context set once by sdkInitialize, game
 * fields and userCyroliaID set by startSession, and binding flags in connectionAdapterStatusDict.
 * Purchases are queued in SharedPreferences as Base64 JSON and leave the queue only after a
 * successful verification. sdkInitialize must run before anything that touches context, and
 * startSession must succeed before session-gated features work.
 */
package hk.com.cyrolia.funtownsdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyroliaSDK {
    
    /**
     * Created eagerly and returned by sharedInstance; ftlog and the advertising ID callback read
     * this instance directly, even though the public constructor can make others.
     */
    private static CyroliaSDK _instance = new CyroliaSDK();

    /**
     * Stored by the first sdkInitialize call, which ignores later calls while this is non-null;
     * startActivity, getIntent, the open methods, getCSEnquiryUrl and purchase verification all
     * dereference it, so they need initialization first.
     */
    private Context context = null;

    Context activityContext = null;

    /**
     * Overwritten by sdkInitialize with the caller's orientation value.
     */
    int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;  // 預設是直向。

    /**
     * Selects the test or production host in getAPIURL and getPaymentGatewayUrl, sets the sandbox
     * flag on the payment page, and decides whether ftlog prints; only startSession sets it, from
     * devFlag, so log calls made before a valid startSession print nothing.
     */
    private boolean developmentMode = false;
    
    /**
     * gameType, gameServer and userInGameID are filled only after startSession validates its
     * inputs; retryStartSession resends these same values, so before the first valid startSession
     * they are empty and a retry returns early.
     */
    String gameType = "";
    
    String gameServer = "";
    
    String userInGameID = "";
    
    /**
     * Session ID taken from the UID field of the startSession response; null or empty means no
     * session (see isSessionStarted), and startSession clears it to null when isRefresh is true.
     */
    String userCyroliaID = "";
    
    /**
     * Advertising ID written by the sdkInitialize background task, or empty when it cannot be
     * read; startSession sends it as device_token, so a session started before that task finishes
     * sends an empty value.
     */
    String deviceID = "";
    
    /**
     * Adapters keyed by their platform type ID; adding a second adapter with the same ID replaces
     * the first.
     */
    HashMap<String, ConnectionAdapter> connectionAdapterDict = new HashMap<>();
    
    /**
     * Entries are written from request threads by connectPlatform, fetchConnectedInfo and
     * registerCyroliaAccount; an absent key means the binding state is unknown, and any entry at
     * all makes isFetchedConnectedInfo return true.
     */
    Map<String, Boolean> connectionAdapterStatusDict = Collections.synchronizedMap(new HashMap<String, Boolean>());               // 利用 connectionAdapterDict 裡面的 key 來判斷連接情況．
    
    /*
     * 這個就內部用。
     */
    static void ftlog(String message) {
        // Reads the flag through sharedInstance so the static method works from anonymous
        // callbacks; nothing is printed outside development mode.
        if (sharedInstance().developmentMode) {
            Log.d("CyroliaSDK", message);
        }
    }
    
    /*
     * 取得 API 接口的 URL.
     */
    
    private String getAPIURL(String path) {

        // Joins the scheme, a host chosen by developmentMode and the path; the path is appended as
        // given, without encoding, e.g. getAPIURL("register.php") ends in "/register.php".
        return "https://" + (developmentMode ? "mobile-api-test.sdkvendor.example" : "mobile-api.sdkvendor.example") + "/" + path;
        
    }
    
    /**
     * Adds a new purchase to the persisted queue and then sends every queued record for
     * verification; with a null record it only resends what is already queued.
     */
    private void reportInAppPayment(PaymentRecord newRecord) {
        
        /*
         * 檢查舊的記錄，然後才加新的入佇列裡面．
         */
        Vector<PaymentRecord> paymentRecord;
        
        // Reading and rewriting the queue under the instance lock keeps two concurrent reports
        // from overwriting each other's additions; the loop below works on the snapshot taken
        // here.
        synchronized (this) {
            
            paymentRecord = getPaymentRecordFromPreference();
            
            if (newRecord != null) {
                
                paymentRecord.add(newRecord);
                
                storePaymentRecordToPreference(paymentRecord);
            }
        }
        
        // Each record gets its own request, so responses arrive on separate threads in any order.
        for (int i = 0; i < paymentRecord.size(); i++) {
        
            PaymentRecord record = paymentRecord.elementAt(i);
        

            String orderID = record.orderID;
            
            String payload = record.payload;
            
            String signature = record.signature;
            
            String sku = record.sku;
            
            String cyroliaID = record.cyroliaID;
            
            String inGameID = record.inGameID;
            
            // Every record except the last in the snapshot is flagged as a resend; e.g. with two
            // stored records plus a new one, indexes 0 and 1 send resend=1 and index 2 sends 0.
            // With a null newRecord the last stored record is also sent as not a resend.
            boolean old = (i != paymentRecord.size() - 1);
            
            
            verifyInAppPayment(orderID, payload, signature, sku, cyroliaID, inGameID, old, record.gameServer, new VerifyInAppPaymentListenter() {
                
                @Override
                public void onComplete(boolean success, VerifyInAppPaymentResult result) {
                
                    /*
                     *  不是網絡錯誤且成功才刪除資料．
                     */
                    
                    synchronized (this) {
                    
                        // Only a success result removes the record; VIAP_ERROR and network errors,
                        // which include unparseable responses, leave it queued so
                        // reportOldInAppPayment can send it again.
                        if (result != VerifyInAppPaymentResult.VIAP_NETWORK_ERROR && success) {
                            
                            // The queue is reloaded instead of using the snapshot so records added
                            // by other reports since then are kept; Vector.remove drops the first
                            // element equal to record under PaymentRecord's equals.
                            Vector<PaymentRecord> records = getPaymentRecordFromPreference();
                            
                            records.remove(record);
                            
                            storePaymentRecordToPreference(records);
                        }
                        
                    }   // synchronized
                    
                    return ;
                }
            });
        }
    }
    
    /**
     * Repeats startSession with the last stored game values and no refresh; it returns at once
     * when a session exists or when those values are still empty.
     */
    private void retryStartSession() {
        
        startSession(gameType, gameServer, userInGameID, developmentMode, false);
    }
    

    /**
     * Only the base URL is logged; each pair is appended as an encoded query parameter, e.g.
     * type=GETUIDBYGID, before the GET goes to sendRequest.
     */
    private void sendGetRequest(String urlString, List<NameValuePair> paramList, final ResponseHandler handler) {
        
        ftlog("get url : " + urlString);
        
        Uri.Builder builder = Uri.parse(urlString).buildUpon();
        
        for (NameValuePair param : paramList) {
            
            builder.appendQueryParameter(param.getName(), param.getValue());
        }
        
        HttpGet httpGet = new HttpGet(builder.build().toString());
        
        sendRequest(httpGet, handler);
        
        return ;
    }

    private void sendPostRequest(String urlString, List<NameValuePair> paramList, final ResponseHandler handler) {
        
        ftlog("post url : " + urlString);
        
        HttpPost httpRequest = new HttpPost(urlString);
        
        try {
            
            // If the UTF-8 form encoding fails the error is only logged and the POST is sent
            // without a body.
            HttpEntity requestHttpEntity = new UrlEncodedFormEntity(paramList, "UTF-8");
            
            httpRequest.setEntity(requestHttpEntity);
            
        } catch (UnsupportedEncodingException e) {
            
            ftlog(e.toString());
            
        }
        
        sendRequest(httpRequest, handler);
        
        
        return ;
    }

    /**
     * Each call opens its own DefaultHttpClient on a new thread; the handler runs on that thread,
     * not the main thread, and receives either the body with a null error or a null body with an
     * error text.
     */
    private void sendRequest(final HttpUriRequest httpRequest, final ResponseHandler handler) {
        
        Runnable r = new Runnable() {
            
            @Override
            public void run() {
                
                HttpClient httpclient = new DefaultHttpClient();
                
                try {
                    
                    HttpResponse response = httpclient.execute(httpRequest);
                    
                    // Only status 200 counts as success; any other status, including other 2xx
                    // codes, reaches the handler as "Error Code:" plus the number, e.g. "Error
                    // Code:500".
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        
                        if (handler != null) {
                            
                            String responseString = EntityUtils.toString(response.getEntity());
                            
                            handler.onResponsed(responseString, null);
                        }
                    }
                    else {
                        
                        if (handler != null) {
                            
                            handler.onResponsed(null, "Error Code:" + response.getStatusLine().getStatusCode());
                        }
                    } 
                } 
                catch (Exception e) {
                    
                    ftlog(e.toString());
                    
                    if (handler != null) {
                        
                        // Connection failures, timeouts and body read errors all come here, so the
                        // handler sees the exception text as the error.
                        handler.onResponsed(null, e.toString());
                    }
                }   
                finally {
                    
                    // Shutting down this request's connection manager releases its connections
                    // whether the request returned or threw.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        };
        
        new Thread(r).start();
        
        return ;
    }
    
    
    public static CyroliaSDK sharedInstance() {
        
        return _instance;
    }

    public CyroliaSDK() {
        
        super();
    }
    
    /*
     * 顯示Retry Alert
     * 
     */
    private void showRetryAlert() {
        
        // Building and showing a dialog has to happen on the UI thread, so it is posted to the
        // main looper; the alert appears right away while the retried session request is still
        // running.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                
                // getContext prefers the activity context when one has been set.
                new AlertDialog.Builder(getContext())
                .setTitle("無法連接")
                .setMessage("請確認設備網絡狀態良好後重試。")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // The button has no action of its own; pressing it only dismisses the dialog.
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
                
            }
        });
    }

    
    /*
     * URL Encode
     */
    
    private static String urlEncodeUTF8(String s){
        try{
            // Form-style encoding, so a space becomes "+" and "/" becomes "%2F"; Java always
            // supports UTF-8, and on the checked exception the input is returned unencoded.
            return URLEncoder.encode(s,"UTF-8");
        }
        catch(UnsupportedEncodingException e){
            ftlog(e.toString());
            return s;
        }
    }
    
    /*
     * 加入連接Adapter.  這個是給外面呼叫的．
     */
    
    public void addConnectionAdapter(ConnectionAdapter adapter) {
        
        // The key comes from the adapter itself, so connectPlatform and fetchConnectedInfo look it
        // up by the same type ID.
        connectionAdapterDict.put(adapter.getPlatformTypeID(), adapter);
        
        return ;
    }

    /*
     * 利用已加入的 Adapter 連接平台帳號．Adapter 未準備好時先呼叫 prepare．
     */
    void connectPlatform(String platformID, final ConnectionAdapterListener listener) {

        // An unregistered platform ID does nothing and the listener is never called.
        if (connectionAdapterDict.containsKey(platformID)) {
            
            ConnectionAdapter adapter = connectionAdapterDict.get(platformID);
            
            if (adapter.isReady()) {
                
                // One seconds value goes into both cs and ts so the checksum and the sent time
                // describe the same instant.
                long timestamp = System.currentTimeMillis() / 1000;
                
                String userID = adapter.getPlatformAccountID();
                
                String passwd = adapter.getPlatformPassword();
                
                // 做出 Name Value 配對的參數．
                
                List<NameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("type", adapter.getPlatformTypeID()));
                list.add(new BasicNameValuePair("gametype", gameType));
                list.add(new BasicNameValuePair("userid", userID));
                list.add(new BasicNameValuePair("passwd", passwd));
                list.add(new BasicNameValuePair("uid", userCyroliaID));
                list.add(new BasicNameValuePair("platform", "Android"));
                // The checksum covers game type, platform account, password and session ID, with
                // two empty slots where startSession passes its request type and message.
                list.add(new BasicNameValuePair("cs", ApiCheckSum.getAPICheckSum(gameType, userID, passwd, userCyroliaID, "", "", timestamp)));
                list.add(new BasicNameValuePair("ts", Long.toString(timestamp)));
                list.add(new BasicNameValuePair("nickname",""));
                list.add(new BasicNameValuePair("email",""));
                list.add(new BasicNameValuePair("access_token",""));
                list.add(new BasicNameValuePair("gamedata",""));
                list.add(new BasicNameValuePair("logintype",""));
                
                // 使用 POST .
                sendPostRequest(getAPIURL("bindingAccount.php"), list , new ResponseHandler() {

                    @Override
                    public void onResponsed(String responseBody, String errorMessage) {
                        
                        if (errorMessage == null) {
                            
                            ftlog(responseBody);
                            
                            try {
                                JSONObject json = new JSONObject(responseBody);
                                
                                if (json.has("return_code")) {
                                    
                                    int result = json.getInt("return_code");
                                    
                                    // A non-zero code is shown to the user with the code appended
                                    // and reported as failure.
                                    if (result != 0) {
                                        
                                        String msg = json.getString("error_message");
                                        
                                        ftlog(msg);
                                        
                                        CyroliaSDK.this.showAlertView("請聯絡客戶服務中心回報錯誤。", result);
                                        
                                        if (listener != null) {
                                            listener.onComplete(false);
                                        }
                                    }
                                    else {
                                        
                                        // Marks this platform as bound, then refreshes the user
                                        // info screen only when the stored activity reference
                                        // still returns one.
                                        connectionAdapterStatusDict.put(platformID, true);
                                        
                                        if (FTUserInfoActivity.userInfoActivity.get() != null) {
                                            
                                            FTUserInfoActivity.userInfoActivity.get().refreshListView();
                                        }
                                        
                                        if (listener != null) {
                                            listener.onComplete(true);
                                        }
                                    }
                                }
                                else {
                                    
                                    // A body without return_code is treated like unparseable JSON.
                                    ftlog("返回Json格式有誤");
                                    
                                    CyroliaSDK.this.showAlertView("返回Json格式有誤", 0);
                                    
                                    if (listener != null) {
                                        listener.onComplete(false);
                                    }
                                }
                            } catch (JSONException e) {
                                
                                ftlog(e.toString());
                                
                                CyroliaSDK.this.showAlertView("返回Json格式有誤", 0);
                                
                                if (listener != null) {
                                    listener.onComplete(false);
                                }
                            }
                        }
                        else {
                            
                            ftlog(errorMessage);
                            
                            // Transport errors show a generic connection message with no code.
                            CyroliaSDK.this.showAlertView("無法連接", 0);
                            
                            if (listener != null) {
                                listener.onComplete(false);
                            }
                            
                            return ;
                        }
                    }
                });
            }
            else {
                
                // 平台未準備好，先準備。
                adapter.prepare();
            }
        }
        
        return ;
    }

    /*
     * 取得連接資料．
     */
    void fetchConnectedInfo(final FetchConnectedInfoListener listener) {

        // Without a session the method returns without calling the listener.
        if (isSessionStarted() == false) {
            
            return ;
        }
        
        long timestamp = System.currentTimeMillis() / 1000;
        
    	// 做出 Name Value 配對的參數．
        
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("type", "authentication"));
        list.add(new BasicNameValuePair("gametype", gameType));
        list.add(new BasicNameValuePair("userid",""));
        list.add(new BasicNameValuePair("passwd",""));
        list.add(new BasicNameValuePair("uid", userCyroliaID));
        list.add(new BasicNameValuePair("platform","web"));
        // This checksum covers only the game type and time; the session ID is sent as uid but is
        // not part of it.
        list.add(new BasicNameValuePair("cs", ApiCheckSum.getAPICheckSum(gameType, "", "", "", "", "", timestamp)));
        list.add(new BasicNameValuePair("ts", Long.toString(timestamp)));
        list.add(new BasicNameValuePair("nickname",""));
        list.add(new BasicNameValuePair("email",""));
        list.add(new BasicNameValuePair("access_token",""));
        list.add(new BasicNameValuePair("gamedata",""));
        list.add(new BasicNameValuePair("logintype",""));
    	
    	// 使用 POST .
    	sendPostRequest(getAPIURL("bindingAccount.php"), list, new ResponseHandler() {

            @Override
            public void onResponsed(String responseBody, String errorMessage) {
                
                if (errorMessage != null) {
                    
                    ftlog(errorMessage);
                    
                    CyroliaSDK.this.showAlertView("無法連接", 0);
                    
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                    
                    return ;
                }
                else {
                    
                    ftlog(responseBody);
                    
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        
                        if (json.has("return_code")) {
                            
                            int result = json.getInt("return_code");
                            
                            if (result == 0) {
                                
                                // binding_account maps platform type IDs to 1 when bound; a
                                // missing object throws JSONException and ends in the catch below.
                                JSONObject connectedInfos = json.getJSONObject("binding_account");

                                for (ConnectionAdapter adapter : sharedInstance().connectionAdapterDict.values()) {
                                    
                                    // Only registered adapters are read; if one of their IDs is
                                    // missing from the response, getInt throws, flags already
                                    // written for earlier adapters stay, and the listener gets
                                    // false.
                                    connectionAdapterStatusDict.put(adapter.getPlatformTypeID(), (connectedInfos.getInt(adapter.getPlatformTypeID()) == 1));
                                }
                                
                                if (listener != null) {
                                    listener.onComplete(true);
                                }
                                
                            }
                            else {
                                
                                String msg = json.getString("error_message");
                                
                                ftlog(msg);
                                
                                CyroliaSDK.this.showAlertView("請聯絡客戶服務中心回報錯誤。", result);
                                
                                if (listener != null) {
                                    listener.onComplete(false);
                                }
                            }
                        }
                        else {
                            
                            ftlog("返回Json格式有誤");
                            
                            CyroliaSDK.this.showAlertView("返回Json格式有誤", 0);
                            
                            if (listener != null) {
                                listener.onComplete(false);
                            }
                        }
                    } catch (JSONException e) {
                        
                        ftlog(e.toString());
                        
                        CyroliaSDK.this.showAlertView("返回Json格式有誤", 0);
                        
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                }
            }
        });
    	
    	return ;
    }
    
    /*
     * 取得客服中心的 URL.
     */
    String getCSEnquiryUrl() {
        
        String versionName;
        
        try {
            
            // versionName is the installed package's version; if the package lookup fails,
            // "UNKNOWN" is sent and signed instead.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            
        } catch (PackageManager.NameNotFoundException e) {
            
            ftlog(e.toString());
            
            versionName = "UNKNOWN";
        }
        
        long timestamp = System.currentTimeMillis() / 1000;
        
        // HashMap iteration order is unspecified, so the query parameters come out in arbitrary
        // order; each key and value is encoded separately below.
        Map<String, String> params = new HashMap<>();
        params.put("fdUID", userCyroliaID);
        params.put("gametype", gameType);
        params.put("server", gameServer);
        params.put("gameversion", versionName);
        params.put("platform", "Android");
        params.put("ts", Long.toString(timestamp));
        // The checksum ties session ID, server, platform, app version and time together, so any of
        // these changed in the URL no longer matches it.
        params.put("cs", ApiCheckSum.getCSEnquiryCheckSum(userCyroliaID, gameServer, "Android", versionName, timestamp));
        
        StringBuilder sb = new StringBuilder();
        
        for (Map.Entry<String, String> entry : params.entrySet()) {
            
            if (sb.length() > 0) {
                sb.append("&");
            }
            
            // Each entry becomes key=value with both sides URL-encoded, e.g. a server name with a
            // space becomes "+".
            sb.append(String.format("%s=%s", urlEncodeUTF8(entry.getKey()), urlEncodeUTF8(entry.getValue())));
        }
        
        String url = "https://support.sdkvendor.example/mobile_login.php?" + sb.toString();
        
        ftlog(url);
        
        return url;
    }
    
    /*
     * 取得付款頁面的 URL.
     */
    String getPaymentGatewayUrl() {
        
        // The device's current time zone ID, which is sent and also signed.
        String timezone = Time.getCurrentTimezone();
        
        long timestamp = System.currentTimeMillis() / 1000;
        
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "web");
        params.put("uid", userCyroliaID);
        params.put("ts", Long.toString(timestamp));
        // The time zone enters the MD5 input already URL-encoded, e.g. a zone containing "/"
        // contributes "%2F", while the query value below is encoded from the raw name.
        params.put("cs", ApiCrypt.getMD5("openpaygate" + userCyroliaID + gameServer + Long.toString(timestamp) + urlEncodeUTF8(timezone)));
        params.put("server", gameServer);
        // Stored as a Boolean, so toString below sends "true" or "false".
        params.put("sandbox", developmentMode);
        params.put("timezone", timezone);
        params.put("gametype", gameType);
        
        StringBuilder sb = new StringBuilder();
        
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            
            if (sb.length() > 0) {
                sb.append("&");
            }
            
            sb.append(String.format("%s=%s", urlEncodeUTF8(entry.getKey()), urlEncodeUTF8(entry.getValue().toString())));
        }
        
        // Host follows developmentMode the same way getAPIURL does, with the same unordered,
        // encoded query string as the support URL.
        String url = "https://" + (developmentMode ? "payment-test.sdkvendor.example" : "payment.sdkvendor.example") + "/entry.php?" + sb.toString();
        
        ftlog(url);
        
        return url;
    }
    
    public boolean isSessionStarted() {
        
        // Both null, set by a refresh, and empty, the initial value, count as no session.
        if (userCyroliaID == null || userCyroliaID.isEmpty()) {
            
            return false;
        }
        else {
            
            return true;
        }
    }
    
    /*
     * 開啟客服中心
     */
    

    public void openCyroliaCustomerEnquiry() {

        // Without a session the user gets the retry alert and nothing opens; nothing reopens the
        // screen after the session arrives, so the user must try again.
        if (isSessionStarted() == false) {
            
            retryStartSession();
            
            showRetryAlert();
        }
        else {
        
            // Activities are started from the stored initialization context, not the activity
            // context.
            Intent intent = new Intent(context, FTCSEnquiryActivity.class);
            
            context.startActivity(intent);
        }
        
        return ;
    }

    /*
     * 開啟賣場
     */
    public void openCyroliaSaleChannel() {
        
        if (isSessionStarted() == false) {
            
            retryStartSession();
            
            showRetryAlert();
        }
        else {
            
            Intent intent = new Intent(context, FTSaleChannelActivity.class);
            
            context.startActivity(intent);
        }
        
        return ;
    }

    /*
     * 開啟使用者資訊
     */
    public void openCyroliaUserInfo() {

        if (isSessionStarted() == false) {
            
            retryStartSession();
            
            showRetryAlert();
        }
        else {
            
            Intent intent = new Intent(context, FTUserInfoActivity.class);
            
            context.startActivity(intent);
        }
        
        return ;
    }

    /*
     * 列印SDK版本資訊。
     */
    public void printSDKInfo() {
        
        // Written to standard output whatever the development mode, unlike ftlog.
        System.out.println("版本名稱:" + "2.0");
        
        return ;
    }
    
    /*
     * 註冊帳號。
     */
    
    void registerCyroliaAccount(String account, String password, String email, final RegisterAccountListener listener) {
        
        long timestamp = System.currentTimeMillis() / 1000;
        
        // 做出 Name Value 配對的參數．
        
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("gametype", gameType));
        list.add(new BasicNameValuePair("userid", account));
        list.add(new BasicNameValuePair("passwd", password));
        list.add(new BasicNameValuePair("uid", userCyroliaID));
        list.add(new BasicNameValuePair("platform", "Android"));
        // The checksum covers the new account and password only; game type and session ID are sent
        // but not signed here.
        list.add(new BasicNameValuePair("cs", ApiCheckSum.getAPICheckSum("", account, password, "", "", "", timestamp)));
        list.add(new BasicNameValuePair("ts", Long.toString(timestamp)));
        list.add(new BasicNameValuePair("nickname",""));
        list.add(new BasicNameValuePair("email",email));
        
        // 使用 POST .
        sendPostRequest(getAPIURL("register.php"), list, new ResponseHandler() {
            
            @Override
            public void onResponsed(String responseBody, String errorMessage) {
                if (errorMessage == null) {
                    
                    ftlog(responseBody);
                    
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        
                        if (json.has("return_code")) {
                            
                            int result = json.getInt("return_code");
                            
                            if (result != 0) {
                                
                                String msg = json.getString("error_message");
                                
                                ftlog(msg);
                                
                                CyroliaSDK.this.showAlertView("請聯絡客戶服務中心回報錯誤。", result);
                                
                                if (listener != null) {
                                    listener.onComplete(false);
                                }
                            }
                            else {
                                
                                // A successful registration marks the "cyrolia" key as bound in
                                // the same table that holds adapter bindings.
                                connectionAdapterStatusDict.put("cyrolia", true);
                                
                                if (listener != null) {
                                    listener.onComplete(true);
                                }
                            }
                        }
                        else {
                            
                            ftlog("返回Json格式有誤");
                            
                            CyroliaSDK.this.showAlertView("返回Json格式有誤", 0);
                            
                            if (listener != null) {
                                listener.onComplete(false);
                            }
                        }
                    } catch (JSONException e) {
                        
                        ftlog(e.toString());
                        
                        CyroliaSDK.this.showAlertView("返回Json格式有誤", 0);
                        
                        if (listener != null) {
                            listener.onComplete(false);
                        }
                    }
                }
                else {

                    ftlog(errorMessage);
                    
                    // Transport errors here show the contact-support message with no code, unlike
                    // the other requests, which show a connection message.
                    CyroliaSDK.this.showAlertView("請聯絡客戶服務中心回報錯誤。", 0);
                    
                    if (listener != null) {
                        listener.onComplete(false);
                    }
                    
                    return ;
                }
            }
        });
    }
    
    /*
     * 呼叫 Google In App Purchase 成功購買後，這個要讓開發者加入。 讓SDK做後續事宜。
     */
    
    public void reportInAppPayment(String orderID, String payload, String signature, String sku) {
        
        // The record captures the session ID, in-game ID and server at purchase time, so a later
        // resend uses that identity even if the session changes.
        PaymentRecord record = new PaymentRecord(orderID, payload, signature, sku, userCyroliaID, userInGameID , gameServer);
        
        reportInAppPayment(record);
        
        return ;
    }

    /*
     * 重送之前記錄下來、還沒完成驗證的購買記錄。
     */
    
    public void reportOldInAppPayment() {
        
        // A null record makes the private method skip adding and only resend what is queued.
        reportInAppPayment(null);
        
        return ;
    }

    /*
     * SDK初始化。
     */
    public void sdkInitialize(final Context taskContext, int screenOrientation) {
        
        // Initialization happens once; later calls, even with another context or orientation,
        // return here.
        if (context != null) {
            
            return ;
        }
        
        // 保留
        context = taskContext;
        
        this.screenOrientation = screenOrientation;
        
        // 在背景取得廣告 ID 作為 Device ID．
        
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                
                AdvertisingIdClient.Info adInfo = null;
                
                String adId = null;
                
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(taskContext);
                    
                    adId = adInfo.getId();
                    
                } catch (GooglePlayServicesNotAvailableException e) {
                    
                    ftlog(e.toString());
                    
                } catch (GooglePlayServicesRepairableException e) {
                    
                    ftlog(e.toString());
                    
                } catch (IOException e) {
                    
                    ftlog(e.toString());
                    
                } catch (Exception e) {
                    
                    ftlog(e.toString());
                }
                
                // Every failure, including Play services missing or an I/O error, ends here with
                // an empty device ID instead of null.
                if (adId == null) {
                    
                    adId = "";
                }
                
                return adId;
            }
            
            @Override
            protected void onPostExecute(String result) {
                
                // Writes to the singleton rather than this, so a separately constructed instance
                // does not get the ID.
                CyroliaSDK._instance.deviceID = result;
                
                return ;
            }
            
        };
        
        task.execute();
        
        
        return ;
    }
    
    
    
    /*
     * 顯示警告視窗
     */
    void showAlertView(final String message, final int resultCode) {
        
        // Posted to the main looper so network callbacks on worker threads can call this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                
                new AlertDialog.Builder(getContext())
                .setTitle("發生錯誤")
                .setMessage(message + ((resultCode == 0) ? "" : (" (" + resultCode + ")")))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
                
            }
        });
        
        return ;
    }

    /**
     * Dialogs and the purchase queue's SharedPreferences use this, so they follow the activity
     * context whenever one is set.
     */
    Context getContext() {
        
        if (activityContext == null) {
            
            return (context);
        }
        else {
            
            return (activityContext);
        }
    }
    
    /*
     * 啟動 Activity．
     * 
     */
    
    void startActivity(Intent intent) {
        
        // Uses the stored initialization context, so it needs sdkInitialize first.
        context.startActivity(intent);
        
        return ;
    }
    
    Intent getIntent(Class<?> clz) {
        
        return (new Intent(context, clz));
    }

    /*
     * 開始用戶 Session.
     */
    
    public void startSession(final String gameType, String gameServerName, String gameInGameID, boolean devFlag, boolean isRefresh) {
        
        // Clearing the ID makes the check below fail so a fresh UID is fetched; until the response
        // arrives, isSessionStarted returns false.
        if (isRefresh == true) {
            
            userCyroliaID = null;
        }
        
        if (isSessionStarted()) {
            
            return ;
        }
        
        // Invalid input leaves the stored game values as they were, so retryStartSession keeps
        // using the earlier ones.
        if (gameType == null || gameType.isEmpty() ||
            gameServerName == null || gameServerName.isEmpty() ||
            gameInGameID == null || gameInGameID.isEmpty()) {
            
            return ;
        }

        this.gameType = gameType;
        this.gameServer = gameServerName;
        this.userInGameID = gameInGameID;
        this.developmentMode = devFlag;
        String model_name = Build.MODEL;
        String manufacturers = Build.MANUFACTURER;
        
        // Model names are sent only when they begin with the manufacturer string,
        // case-sensitively; e.g. MANUFACTURER "Foo" with MODEL "Foo X1" sends "Foo X1", but MODEL
        // "X1" sends an empty device_type.
        if(!model_name.startsWith(manufacturers)){
            model_name = "";
        }
        
        // 製作加密訊息．
        
        String message;

        try {
            // Plaintext message {"gid":...,"server":...}; it is encrypted for gamedata and also
            // fed in clear text into the checksum.
            JSONObject json = new JSONObject()
                .put("gid", gameInGameID)
                .put("server", gameServerName);
            
            message = json.toString();

        } catch (JSONException e) {
            
            ftlog(e.toString());
            
            return ;
        }

        // The MD5 of the game type is split into two 16-character halves, the first used as AES
        // key and the second as IV; substring needs the digest string to be at least 32 characters
        // long.
        String aesKey = ApiCrypt.getMD5(gameType);
        
        String key = aesKey.substring(0, 16);
        
        String vector = aesKey.substring(16, 32);
        
        String encryptData = ApiCrypt.encryptDataByAES128(message, key, vector);
        
        long timestamp = System.currentTimeMillis() / 1000;

        // 做出 Name Value 配對的參數．
        
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("type", "GETUIDBYGID"));
        list.add(new BasicNameValuePair("platform", "Android"));
        list.add(new BasicNameValuePair("gametype", gameType));
        list.add(new BasicNameValuePair("userid", ""));
        list.add(new BasicNameValuePair("passwd", ""));
        list.add(new BasicNameValuePair("uid", ""));
        // The checksum is built over the plaintext message and the request type, not over the
        // encrypted gamedata.
        list.add(new BasicNameValuePair("cs", ApiCheckSum.getAPICheckSum(gameType, "", "", "", "GETUIDBYGID", message, timestamp)));
        list.add(new BasicNameValuePair("nickname",""));
        list.add(new BasicNameValuePair("email",""));
        list.add(new BasicNameValuePair("access_token","GETUIDBYGID"));
        list.add(new BasicNameValuePair("gamedata",encryptData));
        list.add(new BasicNameValuePair("logintype",""));
        list.add(new BasicNameValuePair("device_token",deviceID));
        list.add(new BasicNameValuePair("device_type",model_name));
        
        ftlog("Start Session Parameter : " + list.toString());
        
        // 使用 GET .
        sendGetRequest(getAPIURL("bindingAccount.php"), list , new ResponseHandler() {
            
            @Override
            public void onResponsed(String responseBody, String errorMessage) {
                
                if (errorMessage == null) {
                    
                    ftlog(responseBody);
                    
                    try {
                        JSONObject json = new JSONObject(responseBody);
                        
                        if (json.has("return_code")) {
                            
                            int result = json.getInt("return_code");
                            
                            // Errors are only logged: no alert, no callback, and userCyroliaID
                            // stays unset, so session-gated calls keep failing until a retry
                            // succeeds.
                            if (result != 0) {
                                
                                String message = json.getString("error_message");
                                
                                ftlog("[Result Code:" + result + "] " + message);
                            }
                            else {
                                
                                String uid = json.getString("UID");
                                
                                // Set from the request thread; from here on isSessionStarted
                                // returns true.
                                userCyroliaID = uid;        // 存放ID. 到這個變數裡面。
                                
                            }
                        }
                        else {
                            
                            ftlog("返回Json格式有誤");
                            
                        }
                    } catch (JSONException e) {
                        
                        ftlog(e.toString());
                        
                    }
                }
                else {
                    
                    ftlog(errorMessage);
                    
                    // Transport errors are only logged, like server errors, with no alert.
                    return ;
                }
            }
        });
    }

    
    
    public void verifyInAppPayment(String orderID, String payload, String signature, String sku, VerifyInAppPaymentListenter listener) {
        
        // Signs with the current session values and marks the request as not a resend.
        verifyInAppPayment(orderID, payload, signature, sku, userCyroliaID, userInGameID, false, gameServer, listener);
        
    }
    
    
    public void verifyInAppPayment(String orderID, String payload, String signature, String sku, String cyroliaID, String gameID, boolean reSend, String server, final VerifyInAppPaymentListenter listener) {
    
        String reqUrl = getAPIURL("payloadValidationKit.php");
        long timeStamp = System.currentTimeMillis() / 1000;
        // Needs context from sdkInitialize; the package name and version are sent and signed.
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        
            List<NameValuePair> nvpList = new ArrayList<>();
            nvpList.add(new BasicNameValuePair("appid", context.getPackageName()));
            nvpList.add(new BasicNameValuePair("oid", orderID));
            // Payload is Base64 of the platform-default-charset bytes; DEFAULT mode wraps lines
            // every 76 characters, and trim removes only the final newline, so long payloads keep
            // inner line breaks.
            nvpList.add(new BasicNameValuePair("payload", (new String(Base64.encode(payload.getBytes(), Base64.DEFAULT)).trim())));
            nvpList.add(new BasicNameValuePair("signature", signature));
            nvpList.add(new BasicNameValuePair("sku", sku));
            nvpList.add(new BasicNameValuePair("uid", cyroliaID));
            nvpList.add(new BasicNameValuePair("platform", "ANDROID"));
            nvpList.add(new BasicNameValuePair("appver", packageInfo.versionName));
            nvpList.add(new BasicNameValuePair("ts", Long.toString(timeStamp)));
            nvpList.add(new BasicNameValuePair("gametype", gameType));
            nvpList.add(new BasicNameValuePair("gid", gameID));
            nvpList.add(new BasicNameValuePair("resend", (reSend ? "1" : "0")));
            nvpList.add(new BasicNameValuePair("server", server));
            // Sorting by name fixes the checksum order as appid, appver, gametype, gid, oid,
            // payload, platform, resend, server, signature, sku, ts, uid.
            Collections.sort(nvpList, new Comparator<NameValuePair>() {
            
                @Override
                public int compare(NameValuePair o1, NameValuePair o2) {
                    return o1.getName().compareTo(o2.getName());
                }
            });
            StringBuilder sb = new StringBuilder();
            // The checksum input is the package name followed by each value in that order, with ts
            // replaced by its MD5, and no separators.
            sb.append(context.getPackageName());
            for (NameValuePair nvp : nvpList) {
                if (nvp.getName().equals("ts"))
                {
                    sb.append(ApiCrypt.getMD5(nvp.getValue()));  // 這個是要MD5, 但其他不是
                }
                else
                {
                    sb.append(nvp.getValue());
                }
            }
            // cs is added after sorting and hashing, so it is not part of its own input.
            nvpList.add(new BasicNameValuePair("cs", ApiCrypt.getSHA256(sb.toString())));
        
            sendPostRequest(reqUrl, nvpList, new ResponseHandler() {
                @Override
                public void onResponsed(String responseBody, String errorMessage) {
                    if (errorMessage == null) {
                        ftlog(responseBody);
                        try {
                            JSONObject json = new JSONObject(responseBody);
                            if (json.has("return_code")) {
                                int result = json.getInt("return_code");
                            
                                // The server's duplicate code counts as success, which lets
                                // reportInAppPayment remove a record that was already verified.
                                if (result == -502) {      // 重複的記錄，當作成功。
                                    if (listener != null) {
                                        listener.onComplete(true, VerifyInAppPaymentResult.VIAP_SUCCESS_DUPLICATE);
                                    }
                                }
                                else if (result != 0) {         // 其他錯誤代碼。
                                    String msg = json.getString("error_message");
                                    ftlog(msg);
                                    if (listener != null) {
                                        listener.onComplete(false, VerifyInAppPaymentResult.VIAP_ERROR);
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onComplete(true, VerifyInAppPaymentResult.VIAP_SUCCESS);
                                    }
                                }
                            } else {
                                ftlog("返回Json格式有誤");
                                if (listener != null) {
                                    listener.onComplete(false, VerifyInAppPaymentResult.VIAP_ERROR);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is reported as a network error, which
                            // keeps a queued record for another attempt.
                            ftlog(e.toString());
                            if (listener != null) {
                                listener.onComplete(false, VerifyInAppPaymentResult.VIAP_NETWORK_ERROR);
                            }
                        }
                    } else {
                        ftlog(errorMessage);
                        if (listener != null) {
                            listener.onComplete(false, VerifyInAppPaymentResult.VIAP_NETWORK_ERROR);
                        }
                    }
                }
            });
            
        } catch (PackageManager.NameNotFoundException e) {
            ftlog(e.toString());
        }
    
        
    }
    
    /*
     * 加入購買記錄到 Preference 裡面處理
     */
    void storePaymentRecordToPreference(Vector<PaymentRecord> records) {
        
        // The whole queue lives under one key in a private preferences file (mode 0) and is
        // rewritten in full on each call.
        SharedPreferences prefs = getContext().getSharedPreferences("FTPRQ", 0);  
        
        SharedPreferences.Editor editor = prefs.edit();
        
        String historyRecord = "";
        
        try {
            JSONArray mJSONArray = new JSONArray(); 
            
            for (int i = 0 ; i < records.size() ; i++) {
                
                JSONObject mJSONObject = new JSONObject();
                
                mJSONObject.put("orderID", records.elementAt(i).orderID);
                mJSONObject.put("payload", records.elementAt(i).payload);
                mJSONObject.put("signature", records.elementAt(i).signature);
                mJSONObject.put("sku", records.elementAt(i).sku);
                mJSONObject.put("cyroliaID", records.elementAt(i).cyroliaID);
                mJSONObject.put("inGameID", records.elementAt(i).inGameID);
                mJSONObject.put("gameServer", records.elementAt(i).gameServer);
                
                mJSONArray.put(mJSONObject);
            }
            
            String madeString = mJSONArray.toString();
            // JSON array text encoded as Base64; if building the JSON throws, historyRecord stays
            // empty and the stored queue becomes empty.
            historyRecord = Base64.encodeToString(madeString.getBytes(), Base64.DEFAULT);
            
        } catch (JSONException e) {
            
            e.printStackTrace();
        }
        
        editor.putString("FTPRQ", historyRecord);
        
        // commit writes synchronously, so the queue is on disk before callers go on to
        // verification.
        editor.commit();
        
        return ;
    }
    
    /*
     * 取得購買記錄。
     */
    
    Vector<PaymentRecord> getPaymentRecordFromPreference() {
        
        Vector<PaymentRecord> result = new Vector<>();
        
        SharedPreferences sp = getContext().getSharedPreferences("FTPRQ", 0);
        
        // A missing key and an empty stored string both give an empty queue.
        String json = sp.getString("FTPRQ", "");
        
        if (!json.equals("")) {
            
            try {
                // Decodes the Base64 and parses the array; on a JSONException partway through,
                // records parsed before the bad entry are still returned.
                JSONArray mJSONArray = new JSONArray(new String(Base64.decode(json, Base64.DEFAULT)));
                
                for (int i = 0 ; i < mJSONArray.length() ; i++) {
                    
                    JSONObject record = (JSONObject) mJSONArray.get(i);
                    
                    result.add(new PaymentRecord(record.getString("orderID"), record.getString("payload"),
                                                 record.getString("signature"), record.getString("sku"), record.getString("cyroliaID"),
                                                 record.getString("inGameID"), record.getString("gameServer")));
                }
            } catch (JSONException e) {
                
                e.printStackTrace();
            }
        }

        return (result);
    }
    
    boolean isConnectedPlatform(String typeID) {
        
        // containsKey comes first because an absent key returns null, which would fail to unbox;
        // unknown IDs count as not bound.
        return (connectionAdapterStatusDict.containsKey(typeID) && connectionAdapterStatusDict.get(typeID));
    }
     
     boolean isFetchedConnectedInfo() {
        
        // True after any status entry, including those written by connectPlatform or registration,
        // not only after fetchConnectedInfo.
        return (connectionAdapterStatusDict.size() > 0);
    }
}
