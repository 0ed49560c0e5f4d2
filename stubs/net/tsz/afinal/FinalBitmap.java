/*
 * Stand-in for afinal's FinalBitmap, which no registry serves: the members the app calls. It fetches
 * the image at the URL through OkHttp, decodes it with BitmapFactory within the configured size, and
 * shows it in the ImageView; the loading bitmap shows meanwhile and the failure bitmap on an error.
 * The fetched file is also kept in the disk cache, which clearCache empties.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {
    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService loader = Executors.newFixedThreadPool(2);
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(64);

    private final Context context;
    private int maxWidth;
    private int maxHeight;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Each call builds a new instance here, while afinal's create hands back one shared
     * FinalBitmap for the process.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /** Takes a dimension resource, as the callers hand in. */
    public FinalBitmap configBitmapMaxHeight(int dimenId) {
        maxHeight = context.getResources().getDimensionPixelSize(dimenId);
        return this;
    }

    /**
     * Like the height setter, this reads a dimension resource id, while afinal's setter takes the
     * width in pixels.
     */
    public FinalBitmap configBitmapMaxWidth(int dimenId) {
        maxWidth = context.getResources().getDimensionPixelSize(dimenId);
        return this;
    }

    public void display(ImageView view, String url, int width, int height) {
        load(view, url, width, height, null, null);
    }

    public void display(ImageView view, String url, Bitmap loading, Bitmap failure) {
        load(view, url, maxWidth, maxHeight, loading, failure);
    }

    /** Empties the memory cache and the disk cache ("images" under the external cache directory). */
    public void clearCache() {
        cache.evictAll();
        File[] files = diskCache().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    private File diskCache() {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, "images");
    }

    private void load(final ImageView view, final String url, final int width, final int height,
                      Bitmap loading, final Bitmap failure) {
        view.setTag(url);
        Bitmap cached = url == null ? null : cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (loading != null) {
            view.setImageBitmap(loading);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        loader.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                    byte[] data = response.body().bytes();
                    diskCache().mkdirs();
                    // This stub only writes the fetched bytes to disk and never reads them back,
                    // so any display that misses the memory cache fetches the image again; afinal
                    // looks in its disk cache before going to the network.
                    try (FileOutputStream out = new FileOutputStream(new File(diskCache(), Integer.toHexString(url.hashCode())))) {
                        out.write(data);
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    options.inSampleSize = 1;
                    while ((width > 0 && options.outWidth / (options.inSampleSize * 2) >= width)
                            || (height > 0 && options.outHeight / (options.inSampleSize * 2) >= height)) {
                        options.inSampleSize *= 2;
                    }
                    options.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    public void run() {
                        if (result != null) {
                            cache.put(url, result);
                        }
                        if (url.equals(view.getTag()) && (result != null || failure != null)) {
                            view.setImageBitmap(result != null ? result : failure);
                        }
                    }
                });
            }
        });
    }
}
