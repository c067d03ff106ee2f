/*
 * One shared instance owns at most one MediaPlayer. play always releases the previous player
 * first, then builds a new one for the path and starts it. The player is released again when
 * playback completes or when setup throws. getFilePath is static and creates the voice folder when
 * it is needed.
 */
package com.priritor.speex.encode;

import android.media.MediaPlayer;

import com.veldania.priritor.MainApplication;

import java.io.File;

/**
 * Where voice messages are kept, and the one voice message playing at a time.
 */
public class AudioLoader {
    private static AudioLoader sInstance;
    private MediaPlayer mPlayer;

    public static synchronized AudioLoader getInstance() {
        if (sInstance == null) {
            sInstance = new AudioLoader();
        }
        return sInstance;
    }

    /** The file of a voice message by its name, in the app's "voice" folder. */
    public static File getFilePath(String fileName) {
        File dir = new File(MainApplication.getInstance().getFilesDir(), "voice");
        // mkdirs returns false when the folder already exists, which is the usual case, so its
        // result is not checked.
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** Plays a voice file, stopping the one playing before. */
    public void play(String path) {
        stopCurrentPlaying();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopCurrentPlaying();
                }
            });
            // prepare blocks the calling thread until the source is ready, so play returns only
            // after playback has started or failed.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopCurrentPlaying();
        }
    }

    public void stopCurrentPlaying() {
        if (mPlayer != null) {
            try {
                // stop can throw when the player never reached a playable state; release still
                // runs afterwards.
                mPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }
}
