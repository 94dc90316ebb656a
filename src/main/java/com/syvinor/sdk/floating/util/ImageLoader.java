/*
 * Loads images from URLs into ImageViews and keeps decoded bitmaps in an in-memory LRU cache keyed
 * by URL. loadInto shows a cached bitmap at once. On a miss, a BitmapLoadTask downloads the image
 * off the main thread, caches any success, and shows it only if the view's tag still equals that
 * URL. Callers must therefore set each view's tag to its URL before calling loadInto.
 */
package com.syvinor.sdk.floating.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader{
    private LruCache<String, Bitmap> memoryCache;

    public ImageLoader() {
        // Capacity is a quarter of the maximum heap, counted in bytes because sizeOf returns each
        // bitmap's byte count. A 256 MB heap gives a 64 MB cache.
        final int memoryClass = (int)Runtime.getRuntime().maxMemory()/4;
        memoryCache = new LruCache<String, Bitmap>(memoryClass) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    private void putInCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a URL is kept, and a later download of the same URL is
        // dropped.
        if (memoryCache.get(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Returns null for a malformed URL, an I/O error or data that cannot be decoded. The stream
     * and the connection are released in every case.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        Bitmap bitmap = null;
        try {
            URL urlReq = new URL(url);
            urlConnection = (HttpURLConnection)urlReq.openConnection();
            in = urlConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(in));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return bitmap;
    }

    public void loadInto(ImageView iv, String url) {
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap == null) {
            new BitmapLoadTask(iv, url).execute(url);
        } else {
            iv.setImageBitmap(bitmap);
        }
    }

    public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView iv;
        private String url;

        public BitmapLoadTask(ImageView iv, String url) {
            this.iv = iv;
            this.url = url;
        }

        @Override
        public Bitmap doInBackground(String... url) {
            // url[0] is the URL given to execute, the same one loadInto stores in the task's
            // field.
            Bitmap bitmap = downloadBitmap(url[0]);
            String imageUrl = url[0];
            if (bitmap != null) {
                putInCache(imageUrl, bitmap);
            }
            return bitmap;
        }

        /**
         * Runs on the main thread. The tag check stops a reused view from showing the image of a
         * URL it no longer displays. The view's tag must not be null here.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A failed download leaves the view as it was.
            if (bitmap != null && iv.getTag().equals(this.url)) {
                iv.setImageBitmap(bitmap);
            }
        }
    }
}
