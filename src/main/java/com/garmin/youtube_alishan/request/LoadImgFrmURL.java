/*
 * Downloads one image from a URL on a background thread and shows it in a given ImageView. loadImg
 * starts the worker, which decodes the response into a bitmap. The worker then posts the bitmap,
 * paired with the view, to a Handler that sets it on the thread that constructed the loader.
 */
package com.garmin.youtube_alishan.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadImgFrmURL {
    private String mImageSource;
    private ImageView mImageView;

    public LoadImgFrmURL(String imageSource, ImageView imageView){
        this.mImageSource = imageSource;
        this.mImageView = imageView;
    }

    /**
     * On any failure nothing is posted and the view keeps its current image; the stream and
     * connection are released in every case.
     */
    class LoadImgRunnable implements Runnable{
        @Override
        public void run(){
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            try {
                URL imageUrl = new URL(mImageSource);
                connection = (HttpURLConnection)imageUrl.openConnection();
                connection.setDoInput(true);
                connection.connect();
                inputStream = connection.getInputStream();
                BtmAndImgview btmImView = new BtmAndImgview();
                // decodeStream gives null for data it cannot decode, and that null is still
                // posted, which clears the view's image.
                btmImView.bitmap = BitmapFactory.decodeStream(inputStream);
                btmImView.imageView = mImageView;
                Message loadImgMessage = new Message();
                loadImgMessage.obj = btmImView;
                LoadImageMsgHandler.sendMessage(loadImgMessage);
            }catch(Exception e){
                e.printStackTrace();
            }finally{
                if (inputStream != null) {
                    try { inputStream.close(); } catch (IOException ignored) { }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Carries the bitmap and its target view in one Message object.
     */
    private class BtmAndImgview{
        private Bitmap bitmap;
        private ImageView imageView;
    }
    public void loadImg(){
        new Thread(new LoadImgRunnable()).start();
    }

    /**
     * Initialized with the instance, so the constructing thread must have a Looper, and
     * handleMessage runs on that thread.
     */
    final Handler LoadImageMsgHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            BtmAndImgview btmImView = (BtmAndImgview) msg.obj;
            (btmImView.imageView).setImageBitmap(btmImView.bitmap);
        }
    };
}
