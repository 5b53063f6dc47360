/*
 * Loads a bitmap from the app's assets and can rescale it to the screen density. b() first decodes
 * through a(), which returns null on an IOException, and then scales the result with a matrix.
 */
package net.nend.android.b.h;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * ビットマップ読み込みクラス
 * <p>assetsからビットマップを読み込み、サイズを調整して返します。</p>
 */
public class a {
    /**
     * assetsから読み込む
     * @param context コンテキスト
     * @param imageFilePath assetsのパス
     * @return 読み込んだビットマップ
     */
    public static Bitmap a(Context context, String imageFilePath) {
        Bitmap bmpImage = null;
        try {
            InputStream in = context.getResources().getAssets().open(imageFilePath);
            bmpImage = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            // An asset that cannot be opened gives null, which b() checks for before it scales.
            return null;
        }
        return bmpImage;
    }

    /**
     * アセットからビットマッ読み込む
     * <p>assetsから読み込み、適切なサイズに調整します。</p>
     * @param context コンテキスト
     * @param imageFilePath assetsのパス
     * @return 読み込んだビットマップ
     */
    public static Bitmap b(Context context, String imageFilePath){
        Bitmap imageBitmap = a(context, imageFilePath);
        if(imageBitmap == null) {
            return null;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // On a density of 2.0 the scale is 1 and the size is kept. On 3.0 it is 1.5, so a 100x100
        // image becomes 150x150.
        float scale = metrics.density / 2;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap newbitmap =  Bitmap.createBitmap(imageBitmap ,0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
        // createBitmap can return its source when nothing changes. The source is recycled only
        // when it is a different object, so the bitmap returned to the caller is never recycled.
        if(imageBitmap != newbitmap){
            imageBitmap.recycle();
        }
        return newbitmap;
    }
}
