/*
 * Decodes an image from the app's assets on a background thread and hands the Bitmap to a
 * ValueCallback on the main thread. The first execute argument must be the AssetManager, and url
 * is the asset path opened from it.
 */
package app.service;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

/**
 *
 * This task will asynchronously load Bitmap resources and pass it to the callback function
 *
 * */
public class BitmapLoadTask extends AsyncTask {

    public String url;
    public ValueCallback<Bitmap> callback;

    public BitmapLoadTask(ValueCallback<Bitmap> callback, String url) {

        this.callback = callback;
        this.url = url;
    }


    @Override
    public Object doInBackground(Object[] params) {
        // Only the first element is used. If the open or the decode fails, the result is null, and
        // the callback still receives it.
        AssetManager[] managers = (AssetManager[]) params;
        Bitmap bitmap = null;
        try (InputStream stream = managers[0].open(url)) {

            bitmap = BitmapFactory.decodeStream(stream);

        } catch (IOException e) {}

        return bitmap;
    }

    @Override
    public void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;
        super.onPostExecute(bitmap);
        // The callback is optional, and a null bitmap is delivered like any other.
        if(callback != null) callback.onResult(bitmap);
    }

}
