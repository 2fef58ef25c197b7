/*
 * Gives feedback for a successful scan. open prepares a beep player from a raw resource only when
 * the ringer mode is normal. playBeep plays the beep if a player is prepared and always tries a
 * 200 ms vibration. close releases the player, and a later open prepares a new one. All three
 * methods share mediaPlayer under the instance lock.
 */
package com.evvedor.zwfw.view.qrcode.inactivity;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.evvedor.zwfw.zhuji.R;

import java.io.IOException;

/**
 * 扫码成功的提示音和振动
 */
public final class BeepManager {

    private static final String TAG = BeepManager.class.getSimpleName();

    private final Activity activity;
    private MediaPlayer mediaPlayer;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /** 响铃模式为正常时准备提示音 */
    public synchronized void open() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Skipped when a player already exists, so repeated open calls keep one player. In silent
        // or vibrate mode, playBeep only vibrates.
        if (mediaPlayer == null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // Volume keys then adjust the music stream, the same stream the beep plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            MediaPlayer player = new MediaPlayer();
            try {
                AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
                try {
                    player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                } finally {
                    // The descriptor is closed right after setDataSource, whether or not that call
                    // succeeded.
                    file.close();
                }
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepare();
                mediaPlayer = player;
            } catch (IOException e) {
                Log.w(TAG, e);
                // On failure the half-built player is released and mediaPlayer stays null.
                player.release();
            }
        }
    }

    public synchronized void playBeep() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrating requires the VIBRATE permission.
            vibrator.vibrate(200L);
        }
    }

    public synchronized void close() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
