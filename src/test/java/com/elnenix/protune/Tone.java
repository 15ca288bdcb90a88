/*
 * Feeds Robolectric's AudioRecord shadow a generated sine tone. play installs a source provider
 * that gives each new AudioRecord its own Tone, and readInByteArray fills the buffer and sleeps to
 * pace the reads.
 */
package com.elnenix.protune;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A microphone that hears a sine tone, 16-bit at 44.1 kHz, in about real time. With a pattern,
 * frame k of 4096 samples is tone or silence as pattern[k % length] says.
 */
public class Tone implements ShadowAudioRecord.AudioRecordSource {
    private static final int RATE = 44100;
    private final double hz;
    private final boolean[] pattern;
    private long sample;
    public static volatile int opened;

    public Tone(double hz, boolean... pattern) {
        this.hz = hz;
        // An empty pattern means the tone never stops.
        this.pattern = pattern.length == 0 ? new boolean[]{true} : pattern;
    }

    /** Every AudioRecord opened from now on hears this tone; opened counts them. */
    public static void play(double hz, boolean... pattern) {
        // The map is keyed by identity, so each recorder keeps its own Tone with a sample count
        // starting at zero. Each call to play starts a fresh map.
        Map<AudioRecord, Tone> sources = new IdentityHashMap<>();
        opened = 0;
        ShadowAudioRecord.setSourceProvider(audioRecord -> {
            synchronized (sources) {
                if (!sources.containsKey(audioRecord)) {
                    sources.put(audioRecord, new Tone(hz, pattern));
                    opened = sources.size();
                }
                return sources.get(audioRecord);
            }
        });
    }

    /**
     * Each sample is written little-endian at amplitude 12000, and sample drives both the sine
     * phase and the frame. With pattern {true, false}, samples 0 to 4095 carry tone and samples
     * 4096 to 8191 are silent. The sleep is half the audio's length: 8820 bytes are 4410 samples,
     * or 100 ms of sound, and the read sleeps 50 ms.
     */
    @Override
    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        for (int i = offset; i + 1 < offset + size; i += 2, sample++) {
            boolean on = pattern[(int) (sample / 4096 % pattern.length)];
            short value = on ? (short) (12000 * Math.sin(2 * Math.PI * hz * sample / RATE)) : 0;
            data[i] = (byte) value;
            data[i + 1] = (byte) (value >> 8);
        }
        try {
            Thread.sleep(size * 1000L / 2 / RATE / 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return size;
    }
}
