/*
 * Represents a note by one semitone count from which name, sign, octave and frequency follow;
 * equals and hashCode use only that count, so notes can key maps.
 */
package com.elnenix.protune.tuningmodel;

/**
 * A note of the equal-tempered scale, e.g. A#2: name A, sign "#", octave 2.
 */
public class Note {
    /** The twelve note names from C. */
    public static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
    /** Semitones from C0. */
    private final int index;

    public Note(int index) {
        this.index = index;
    }

    public NoteName getName() {
        // Index 13 is C# of octave 1: its name entry's first letter gives NoteName.C.
        return NoteName.valueOf(NAMES[index % 12].substring(0, 1));
    }

    public String getSign() {
        return NAMES[index % 12].length() > 1 ? "#" : "";
    }

    public int getOctave() {
        return index / 12;
    }

    /** Frequency against the reference pitch of A4. */
    public double getFrequency(double referencePitch) {
        // 57 is A4 (4 × 12 + 9); at 440 Hz, C4 (48) gives 440 × 2^(-9/12) ≈ 261.6.
        return referencePitch * Math.pow(2, (index - 57) / 12.0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Note && ((Note) o).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }
}
