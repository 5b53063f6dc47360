/*
 * Static lookups of device and app facts for callers that want plain strings, ints or booleans:
 * build fields, package path and version, Wi-Fi MAC, Android ID, sensors, camera flash mode and
 * file names in a folder. The Activity and the SensorManager are captured once, when the class is
 * first loaded. Every method then works from that Activity. Lookups that can throw are caught and
 * fall back to "", -1 or false, except where noted.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;

public class BuildInfo {
	/**
	 * Runs at class initialization, so the class must not be loaded before AppActivity can supply
	 * its Activity; later Activity changes are not picked up.
	 */
	private static Activity act = AppActivity.getActivity();
	private static SensorManager m_SensorManager = (SensorManager) act.getSystemService(Context.SENSOR_SERVICE);

	/**
	 * バイナリパスの取得
	 * @return バイナリパス
	 */
	public static String getAppBinaryPath()
	{
			Context context = act.getApplicationContext();
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
				return ai.sourceDir;
			}
			catch(PackageManager.NameNotFoundException e) {
				// Callers get an empty string when the package manager cannot find this app's own
				// package.
				return "";
			}
	}

	/**
	 *  @return ボード名
	 */
	public static String getBoardString()
	{
		return Build.BOARD;
	}

	/**
	 *  @return ブランド名
	 */
	public static String getBrandString()
	{
		return Build.BRAND;
	}

	/**
	 *  @return デバイス名
	 */
	public static String getDeviceString()
	{
		return Build.DEVICE;
	}

	/**
	 * 未定義文字の取得
	 * @return 未定義文字
	 */
	public static String getUnknownString()
	{
		return Build.UNKNOWN;
	}

	/**
	 *  @return デバイスMACアドレス
	 */
	public static String getMacAddress()
	{
		// Any exception, such as a null manager or connection info, is logged and leaves this
		// empty string as the result.
		String macAddress = "";
		try {
			// Wifi
	        WifiManager wifiManager = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        macAddress = wifiInfo.getMacAddress();
			if (macAddress==null) macAddress = "";
		} catch (Exception e) {
			Log.e("getMacAddress", "", e);
		}
	    return macAddress;
	}

	/**
	 * ユーザーエージェントの取得(Android ID)
	 * @return ユーザーエージェント (Android ID)
	 */
	public static String getUseragent()
	{
		String useragent = "";
		//Android IDの取得に失敗した場合に備えて例外を捕捉しておく
		try
		{
			// Only an exception falls back to the empty string; whatever the setting lookup
			// returns is passed through as is.
			useragent = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		catch(Exception e)
		{
			Log.e("error", e.toString());
		}

		return useragent;
	}

	/**
	 *  @return モデル名
	 */
	public static String getModelName()
	{
		return Build.MODEL;
	}

	/**
	 * OSバージョンの取得
	 * @return OSバージョン
	 */
	public static String getOSVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * Fingerprintの取得
	 * @return Fingerprint
	 */
	public static String getFingerprint()
	{
		return Build.FINGERPRINT;
	}
	/**
	 * ファイルリスト取得
	 * @return フォルダにあるファイルリスト
	 */
	public static String[] getFileList(String path, final String _ext) {
		File dir = new File(path);
		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// dir は親フォルダなので、対象ファイル自体がファイルかを確認する
				if(_ext == null || !new File(dir, filename).isFile()) return false;
				return filename.endsWith(_ext);
			}
		};
		File fileList[] = dir.listFiles(filter);
		// A missing or unreadable folder gives an empty list.
		if (fileList == null) return new String[0];

		// The filter is a case-sensitive suffix test. For example, ".png" keeps "a.png" but not
		// "a.PNG", and a null extension keeps nothing. Only bare names are returned, in the order
		// listFiles gives them.
		String paths[] = new String[fileList.length];
		for(int i = 0; i < fileList.length; i++){
			paths[i] = fileList[i].getName();
		}
		return paths;
	}

	/*
	 * アプリケーションバージョンコードの取得
	 * AndroidManifest.xmlのandroid:versionCodeで指定されている値
	 * 例：5
	 */
	public static int getVersionCode(){
		// -1 is returned when the package cannot be found.
		int ret =-1;
		try {
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES);
			ret = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ret;
	}

	/*
	 * アプリケーションバージョンネームの取得
	 * AndroidManifest.xmlのandroid:versionNameで指定されている値
	 * 例："1.0.4"
	 */
	public static String getVersionName(){
		PackageInfo packageInfo = null;
		try {
			packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			 Log.e("getVersionName", "", e);
		}
		return packageInfo.versionName;
	}

	/*
	 * カメラを開き、フラッシュモードが取得できるかを判定する
	*/
	public static boolean getCameraInfo(){

		boolean ret = false;
		String type = "ERR";

		// The camera is opened only to read its parameters and is released right after.
		Camera camera = Camera.open();

		if(camera != null){
			Camera.Parameters params = camera.getParameters();
			type = params.getFlashMode();
			camera.release();
		}

		// "ERR" marks that no camera was opened. Any flash mode the camera reports makes the
		// result true; a camera without flash reports none (null), which makes it false.
		if(type != null && type.compareTo("ERR") != 0){
			ret = true;
		}
		return ret;
	}

	public static String getSensor() {

		final SensorManager sm = (SensorManager) act.getSystemService(
		Context.SENSOR_SERVICE);
		final List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
		// Names are joined with no separator. For example, sensors "A" and "B" give "AB", and an
		// empty list gives "".
		String list = "";
		for (Sensor sensor: sensors) {
			list += sensor.getName();
		}
		return list;
	}

	/*
	 * SensorManager.getSensors()の値を返す
	*/
	public static int getSensorCount(){
		return m_SensorManager.getSensors();
	}

	/*
	 * 加速度センサの有無を判定する
	*/
	public static boolean getSensorInfo(){

		boolean ret = false;
		String type = "ERR";

		List<Sensor> accelerometers = m_SensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);

		if(accelerometers.size() > 0){
		    Sensor sensor = accelerometers.get(0);
		    type = sensor.getName();
		}

		// Only the first accelerometer's name is read. "ERR" survives only when the list is empty,
		// so the result is true whenever at least one accelerometer exists, unless its name is
		// exactly "ERR".
		if(type.compareTo("ERR") != 0){
			ret = true;
		}
		return ret;
	}
}//クラスの終わり
