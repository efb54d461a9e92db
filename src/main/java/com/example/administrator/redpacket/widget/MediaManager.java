/*
 * Plays one audio file at a time through a single shared MediaPlayer. Each call resets that player
 * and starts the new file, which stops anything still playing. The completion listener runs when
 * playback ends or when the file cannot be played.
 */
package com.example.administrator.redpacket.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.example.administrator.redpacket.util.LogUtil;

/**
 * 语音消息播放：同一时间只播一条，播完（或无法播放）时回调 onCompletion
 */
public class MediaManager {
    /**
     * Static, so it is shared by every caller and lives until the process ends.
     */
    private static MediaPlayer mPlayer;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            // reset puts a used player back into the idle state, where setDataSource is allowed
            // again.
            mPlayer.reset();
        }
        try {
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.setDataSource(filePath);
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            LogUtil.e("MediaManager", "playSound: " + e);
            // On any failure the player is reset and the listener is told playback is over, so the
            // caller's "playing" state is cleared.
            mPlayer.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mPlayer);
            }
        }
    }
}
