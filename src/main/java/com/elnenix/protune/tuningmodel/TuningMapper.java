/*
 * Builds one chromatic tuning of 108 notes once, at class load, and returns that same tuning for
 * every position.
 */
package com.elnenix.protune.tuningmodel;

public class TuningMapper {
    /** Every note from C0 to B8. */
    private static final Tuning CHROMATIC;

    static {
        // Nine octaves of twelve notes. Each Note is built from its index, from 0 to 107.
        Note[] notes = new Note[9 * 12];
        for (int i = 0; i < notes.length; i++) {
            notes[i] = new Note(i);
        }
        CHROMATIC = new Tuning(notes);
    }

    /**
     * The tuner's tunings by position; the chromatic tuning (position 0) is the only one.
     */
    public static Tuning getTuningFromPosition(int position) {
        return CHROMATIC;
    }
}
