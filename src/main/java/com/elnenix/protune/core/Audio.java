/*
 * Runs pitch detection on microphone input in a background thread and reports each buffer to a
 * Listener. start() builds a TarsosDSP dispatcher over the default microphone with an FFT_YIN
 * pitch processor. Each result becomes a level, a MIDI note chosen by nearestNote, and a cents
 * offset from that note at the current reference. start() calls stop() first, so only one
 * dispatcher runs.
 */
package com.elnenix.protune.core;

import com.elnenix.protune.tuningmodel.Note;

import be.tarsos.dsp.AudioDispatcher;
import be.tarsos.dsp.io.android.AudioDispatcherFactory;
import be.tarsos.dsp.pitch.PitchProcessor;

/**
 * The classic tuner's microphone: TarsosDSP finds the pitch of each buffer, which is reported
 * with its nearest note and the input level. In poly mode the nearest note is the nearest string
 * of the chosen tuning (numberPolyNotes) instead of any note.
 */
public class Audio {
    private static final int SAMPLE_RATE = 44100;
    /**
     * 4096 samples at 44100 Hz is about 93 ms per buffer, so results arrive roughly 11 times a
     * second; with no overlap requested, buffers share no samples.
     */
    private static final int BUFFER_SIZE = 4096;

    /** The six strings of a guitar tuning as MIDI note numbers, low to high. */
    public int[] numberPolyNotes = {40, 45, 50, 55, 59, 64};
    /** The tunings of the settings list: E, Drop D, Eb, D, Drop C, Db, C, B. */
    public int[][] numberPolyNotesArray = {
            {40, 45, 50, 55, 59, 64},
            {38, 45, 50, 55, 59, 64},
            {39, 44, 49, 54, 58, 63},
            {38, 43, 48, 53, 57, 62},
            {36, 43, 48, 53, 57, 62},
            {37, 42, 47, 52, 56, 61},
            {36, 41, 46, 51, 55, 60},
            {35, 40, 45, 50, 54, 59}};

    public interface Listener {
        /**
         * @param note  the nearest note's name, e.g. "A#"
         * @param cents how far the pitch is off that note, sharp above 0
         * @param level the input level, 0 (silence) to 100 (full scale)
         */
        void onPitch(float hz, String note, double cents, double level);

        void onLevel(double level);
    }

    private boolean polyMode;
    private double reference = 440;
    private AudioDispatcher dispatcher;

    public void setPolyMode(boolean polyMode) {
        this.polyMode = polyMode;
    }

    public void setReference(double reference) {
        this.reference = reference;
    }

    public void start(final Listener listener) {
        stop();
        dispatcher = AudioDispatcherFactory.fromDefaultMicrophone(SAMPLE_RATE, BUFFER_SIZE, 0);
        dispatcher.addAudioProcessor(new PitchProcessor(PitchProcessor.PitchEstimationAlgorithm.FFT_YIN,
                SAMPLE_RATE, BUFFER_SIZE, (result, event) -> {
            // getdBSPL is 0 at full scale and negative below it, so 100 plus it maps -40 dB to 60
            // and anything under -100 dB to 0.
            double level = Math.max(0, Math.min(100, 100 + event.getdBSPL()));
            float hz = result.getPitch();
            // TarsosDSP gives a non-positive pitch when a buffer has none, so only the level is
            // reported.
            if (hz <= 0) {
                listener.onLevel(level);
                return;
            }
            int note = nearestNote(hz);
            // MIDI numbers count from C-1, Note's from C0
            double cents = 1200 * Math.log(hz / new Note(note - 12).getFrequency(reference)) / Math.log(2);
            // note % 12 gives the pitch class; for example, MIDI 45 gives index 9.
            listener.onPitch(hz, Note.NAMES[note % 12], cents, level);
        }));
        // The dispatcher's run loop blocks on the microphone, so it gets its own thread, and every
        // Listener call arrives on that thread.
        new Thread(dispatcher, "Audio").start();
    }

    public void stop() {
        if (dispatcher != null) {
            dispatcher.stop();
            // Nulling makes a second stop do nothing.
            dispatcher = null;
        }
    }

    /** The MIDI number of the note nearest to hz, among the strings in poly mode. */
    int nearestNote(float hz) {
        // With the reference at 440, 110 Hz gives 69 + 12 * log2(0.25) = 45.
        int chromatic = (int) Math.round(69 + 12 * Math.log(hz / reference) / Math.log(2));
        if (!polyMode) {
            return chromatic;
        }
        int nearest = numberPolyNotes[0];
        // The comparison is strict, so a tie keeps the earlier, lower string: in the standard
        // tuning chromatic 57 is 2 from both 55 and 59 and gives 55, while 47 gives 45.
        for (int string : numberPolyNotes) {
            if (Math.abs(string - chromatic) < Math.abs(nearest - chromatic)) {
                nearest = string;
            }
        }
        return nearest;
    }
}
