/*
 * Makes sure the media stream is at least half its maximum volume and never lowers it.
 */
package com.elnenix.protune.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioHelper {

    /**
     * Raises the media volume to at least half, so that a reference tone is heard.
     */
    public static void setRingVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The half uses integer division, so a maximum of 15 gives 7. Flag 0 changes the volume
        // without showing the system volume panel.
        int half = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < half) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, half, 0);
        }
    }
}
