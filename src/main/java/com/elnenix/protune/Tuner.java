/*
 * Connects the microphone analysis to the indicator. start() registers a listener with Audio,
 * whose callbacks arrive on the audio thread and are reposted to the main looper before Display or
 * the level listener is touched. The strobe setting, tuning label and reference pitch pass
 * straight through. start and stop may be repeated, since Audio.start first stops any earlier run.
 */
package com.elnenix.protune;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnenix.protune.core.Audio;
import com.elnenix.protune.interfaces.TunerFbLisenter;

/**
 * The classic tuner: what Audio hears goes to the Display, and the input level to the listener,
 * on the main thread.
 */
public class Tuner {
    private final Audio audio = new Audio();
    private final Display display;
    private final TunerFbLisenter fbLisenter;
    /**
     * Bound to the given context's main looper, so posted work runs on the UI thread.
     */
    private final Handler mainHandler;

    public Tuner(Context context, Display display, TunerFbLisenter fbLisenter) {
        this.display = display;
        this.fbLisenter = fbLisenter;
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public Audio getAudio() {
        return audio;
    }

    public void setStrobe(boolean strobe) {
        display.setStrobe(strobe);
    }

    public void setTuneModeString(String tuneMode) {
        display.setTuneMode(tuneMode);
    }

    public void setReference(double reference) {
        audio.setReference(reference);
    }

    public void start() {
        audio.start(new Audio.Listener() {
            @Override
            public void onPitch(float hz, String note, double cents, double level) {
                // The display update and the level go in one posted task, so they reach the screen
                // together.
                mainHandler.post(() -> {
                    display.setPitch(hz, note, cents);
                    fbLisenter.updateFb(level);
                });
            }

            @Override
            public void onLevel(double level) {
                mainHandler.post(() -> fbLisenter.updateFb(level));
            }
        });
    }

    public void stop() {
        audio.stop();
    }
}
