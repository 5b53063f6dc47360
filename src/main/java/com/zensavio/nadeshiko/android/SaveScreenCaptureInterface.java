/*
 * Copies a screen capture into the shared Pictures folder, records it in the media store and
 * shares it through another app, with helpers for the external storage write permission.
 * setUpWriteExternalStorage and tweet both build the destination as the Pictures folder plus the
 * source's file name and store it in the static filePath. Sharing therefore expects the image to
 * have been saved there under the same name first.
 */
package com.zensavio.nadeshiko.android;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.cocos2dx.cpp.AppActivity;

public class SaveScreenCaptureInterface {

    /**
     * Request code sent with the permission request; the grant result returns to the activity's
     * onRequestPermissionsResult with this value.
     */
    static final int REQUEST_CODE = 1;
    /**
     * Destination of the most recent copy or share, set by both setUpWriteExternalStorage and
     * tweet.
     */
    static String filePath;
    static String saveImagePath;

    private static SaveScreenCaptureInterface instance = new SaveScreenCaptureInterface();

    /**
     * Asks only when the permission is not already held.
     */
    static public void requestStoragePermission() {
        if (checkPermission() == false) {
            ActivityCompat.requestPermissions(
                    AppActivity.getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE
            );
        }
    }


    /**
     * 外部ストレージ書き込みが許可されているか否かを取得します。
     *
     * @return true:許可されている / false:許可されていない
     */
    static public boolean checkPermission() {
        // Below Android M, permissions are granted at install time, so the runtime check is
        // skipped and true is returned.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            // 外部ファイル書き込みの User permission があるかどうか確認する
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(
                    AppActivity.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                return (true);
            } else {
                return (false);
            }
        } else {
            return (true);
        }
    }

    /**
     * 権限をユーザーに説明する必要があるか取得します。
     *
     * （注）このメソッドが true を返却する場合はパーミッションの取得リクエストを実行せず、
     * 　　　 ダイアログ等でパーミッションの説明を行うようにしてください。
     *
     * @return true:必要 / false:不要
     */
    static public boolean isShowRequestPermissionRationale() {
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            // 権限をユーザーに説明する必要があるか
            return ActivityCompat.shouldShowRequestPermissionRationale(
                    AppActivity.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
        // Reached only below Android M, where this returns true.
        return true;
    }


    /**
     * Inserts a MediaStore row holding the file path and a JPEG type so gallery apps can list the
     * file; setUpWriteExternalStorage calls it only after the copy completes.
     */
    static public void registerDatabase(final String destinationPath) {
        ContentValues contentValues = new ContentValues();
        ContentResolver contentResolver = AppActivity.getActivity().getContentResolver();
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.Images.Media.DATA, destinationPath);
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * 対象アプリインストールチェック
     *
     * @param packageName 対象アプリのパッケージ
     * @return true:インストール済み / false:未インストール
     */
    static public boolean shareWith( String packageName ) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, so true means launchable, not merely installed.
        PackageManager packageManager = AppActivity.getActivity().getPackageManager();
        // 対象アプリのパッケージを指定しIntent
        Intent intent = packageManager.getLaunchIntentForPackage( packageName );
        if ( intent != null ) {
            return true;
        }
        return false;
    }

    static public void saveToScreenCapture(final String oldPath) {
        setUpWriteExternalStorage(oldPath);
    }

    static public void setUpWriteExternalStorage(final String oldPath) {
        // Takes the text after the last '/'; for example, "/data/cache/shot.jpg" gives "shot.jpg".
        // With no '/', lastIndexOf returns -1 and the whole string is used.
        String fileName = oldPath.substring(oldPath.lastIndexOf("/")+1, oldPath.length());

        File external = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES );

        File directory = new File( external.getPath());

        // ディレクトリがない場合に新しく作成する
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // 保存ファイル名
        filePath = directory + "/" + fileName;

        // An existing file with the same name is overwritten. Both streams close when the block
        // ends, any failure (including a missing source) is only logged, and the media store is
        // updated only after the whole copy succeeds.
        try (FileInputStream in = new FileInputStream(oldPath);
             FileOutputStream out = new FileOutputStream(filePath)) {
            byte[] buf = new byte[40960]; // 40KB
            int size;
            // 読み込み＆書き込み
            while ((size = in.read(buf)) != -1) {
                out.write(buf, 0, size);
            }

            out.flush();

            registerDatabase(filePath);
        } catch (Exception e) {
            Log.e("エラー", e.getMessage());
        }
    }

    /**
     * Twitterアプリで画像付きツイートを送る
     * (アプリがなければストアを開く)
     */
    public static void tweet(final String content, final String path) {
        // If the target app cannot be launched, its store page opens instead and nothing is
        // shared.
        if (!shareWith( "com.twitter.android" )) {
            Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "http://play.google.com/store/apps/details?id=" + "com.twitter.android" ));
            AppActivity.getActivity().startActivity(intent);
            return;
        }

        // Rebuilds the same Pictures path that setUpWriteExternalStorage writes to, so the capture
        // has to be copied there under this file name beforehand.
        String fileName = path.substring(path.lastIndexOf("/")+1, path.length());
        filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + fileName;

        // ツイート処理
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage("com.twitter.android");
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, content);

        // メディア添付: a content URI from the app's file provider, which the receiving app may read
        Uri imgUri = FileProvider.getUriForFile(AppActivity.getActivity(), AppActivity.getActivity().getPackageName() + ".fileprovider", new File(filePath));
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        // Grants the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try{
            AppActivity.getActivity().startActivity(intent);
        }catch(ActivityNotFoundException e){
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/intent/tweet?text=" + Uri.encode(content)));
            AppActivity.getActivity().startActivity(intent2);
        }
    }
}
