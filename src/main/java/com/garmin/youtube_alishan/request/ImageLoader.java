/*
 * Loads thumbnail bitmaps for image views from three tiers: an in-memory map of soft references
 * keyed by URL, a folder on external storage, and finally a background download. loadBitmap
 * returns a bitmap straight away on a memory or disk hit. Otherwise it returns null and starts a
 * worker thread. The worker downloads the image, stores it in the map, posts it to a Handler that
 * calls the caller's ImageCallBack, and may then write it to disk. The map is shared by the
 * calling thread and the workers, so every access to it is synchronized on the map.
 */
package com.garmin.youtube_alishan.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * Folder under the external storage root that holds downloaded thumbnails; the disk lookup and
     * the disk write both build the same path from it.
     */
    private static final String CACHE_FILE = "AutoPlus_cache";
    /**
     * Only URLs whose last path segment matches this name, ignoring case, are written to the disk
     * cache; other images stay in memory only.
     */
    private static final String VALID_FILE = "mqdefault.jpg";

    /**
     * Class to represent a simple synchronous http request
     */
    public static class HttpUtils {

        /**
         * Opens an HTTPS connection and returns its response stream, which the caller must close.
         * Any failure is logged and yields null, including a URL whose connection is not HTTPS and
         * so fails the cast.
         */
        public static InputStream getStreamFromURL(String url) {
            try {
                URL u = new URL(url);
                HttpsURLConnection connection = (HttpsURLConnection) u.openConnection();
                InputStream response = connection.getInputStream();
                return response;
            }catch (Exception e){
                Log.e(TAG,e.getMessage());
                return null;
            }
        }
    }

    /**
     * Keyed by image URL; soft references let the system reclaim bitmaps under memory pressure,
     * after which get() returns null.
     */
    private HashMap<String, SoftReference<Bitmap>> mImageCache = null;


    public ImageLoader() {
        mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    public interface ImageCallBack {
        void imageLoad(ImageView imageView, Bitmap bitmap);

    }

    /**
     * Returns a bitmap at once on a cache hit. A null result means either that there is no URL, or
     * that a download has started and imageCallBack will be called later on the thread that made
     * this call.
     */
    public Bitmap loadBitmap(final ImageView imageView, final String imageUrl, final ImageCallBack imageCallBack) {
        Bitmap bitmap = null;
        // A channel without a thumbnail has no URL; the caller keeps its placeholder.
        if (imageUrl == null) {
            return null;
        }
        SoftReference<Bitmap> ref;
        synchronized (mImageCache) {
            ref = mImageCache.get(imageUrl);
        }
        // If an entry exists but its bitmap was reclaimed, the disk cache is skipped and the image
        // is downloaded again.
        if (ref != null)
        {
            bitmap = ref.get();
            if (bitmap != null)
                return bitmap;
        }
        else {
            // 从缓存中获取
            String fileName = imageUrl.substring( imageUrl.indexOf("vi/") + 3);
            // The file name is the URL text after "vi/" with slashes turned into underscores, e.g.
            // .../vi/abc123/mqdefault.jpg becomes abc123_mqdefault.jpg; the download path below
            // derives the same name.
            fileName = fileName.replaceAll("/", "_");

            File cacheFile = new File(Environment.getExternalStorageDirectory(), CACHE_FILE);
            // listFiles returns null when the folder does not exist yet, so a first run goes
            // straight to the network.
            File[] files = cacheFile.listFiles();
            if (files != null) {
                int index = 0;
                while (index < files.length)
                {
                    if (fileName.equals(files[index].getName()))
                        break;
                    index++;
                }

                if (index < files.length)
                {
                    // A cached file that fails to decode falls through to a fresh download.
                    bitmap = BitmapFactory.decodeFile(cacheFile + "/" + fileName);
                    if (bitmap != null)
                        return bitmap;
                }
            }
        }

        // Created on the calling thread, so that thread needs a Looper; handleMessage, and with it
        // the callback, runs there rather than on the worker.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                imageCallBack.imageLoad(imageView, bitmap);
            }
        };


        // get img from network
        new Thread() {
            @Override
            public void run() {
                final InputStream in = HttpUtils.getStreamFromURL(imageUrl);
                // A failed fetch or decode leaves downloadBitmap null, and that null is still
                // cached and sent to the callback.
                final Bitmap downloadBitmap = BitmapFactory.decodeStream(in);
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG, "close failed: " + e.getMessage());
                    }
                }
                //向map缓存中添加一份bitmap
                synchronized (mImageCache) {
                    // Stored before the message is posted, so a later loadBitmap for the same URL
                    // can hit memory.
                    mImageCache.put(imageUrl, new SoftReference<Bitmap>(downloadBitmap));
                }
                //发送消息去更新UI
                Message msg = handler.obtainMessage(0, downloadBitmap);
                // The view is updated before the disk write, so showing the image does not wait
                // for the file.
                handler.sendMessage(msg);

                // save to local
                File cacheFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), CACHE_FILE);
                // The folder is created on the first save.
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }
                File bitmapFile;
                FileOutputStream fos = null;

                try {
                    if(imageUrl.substring(imageUrl.lastIndexOf("/")+1).equalsIgnoreCase(VALID_FILE)) {
                        bitmapFile = new File(cacheFile + "/" + imageUrl.substring(imageUrl.indexOf("vi/") + 3).replaceAll("/", "_"));

                        if (!bitmapFile.exists()) {
                            try {
                                bitmapFile.createNewFile();
                            } catch (IOException ex) {
                                Log.d(TAG, "bitmapFile IOException: " + ex.getMessage());
                            }
                        }
                        // FileOutputStream creates or truncates the file, so an existing copy is
                        // overwritten.
                        fos = new FileOutputStream(bitmapFile);
                        // Written as PNG, for which the quality argument has no effect.
                        downloadBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                } catch (FileNotFoundException e) {
                    Log.e(TAG,e.getMessage());
                }
                catch (IOException e) {
                    Log.e(TAG,e.getMessage());
                }
                catch (Exception e) {
                    Log.e(TAG,e.getMessage());
                }
                finally
                {
                    // The stream is closed whether or not the write succeeded.
                    if (fos != null)
                    {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(TAG,e.getMessage());
                        }
                    }
                }
            }
        }.start();
        // Null tells the caller that the image will arrive through the callback.
        return null;
    }

}
