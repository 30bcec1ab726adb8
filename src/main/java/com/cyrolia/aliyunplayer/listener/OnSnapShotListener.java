package com.cyrolia.aliyunplayer.listener;

import android.graphics.Bitmap;

/**
 * Receives a picture of the player taken by its snapshot button, with its width and height.
 */
public interface OnSnapShotListener {
    void onSnapShot(Bitmap bitmap, int width, int height);
}
