/*
 * Holds the fixed array of notes that a pitch may be matched to.
 */
package com.elnenix.protune.tuningmodel;

/**
 * The notes a pitch may be matched to.
 */
public class Tuning {
    private final Note[] notes;

    public Tuning(Note[] notes) {
        this.notes = notes;
    }

    public Note[] getNotes() {
        return notes;
    }
}
