/*
 * Builds the five note names shown around a note in the note bar and picks the erhu string pitches
 * for a key.
 */
package com.elnenix.protune.utils;

import com.elnenix.protune.tuningmodel.Note;

import java.util.Arrays;

/**
 * The note names the note bar shows, and the erhu's strings per key.
 */
public class TuneYinUtils {

    public static String[] getYin(String note) {
        return getYin(note, true);
    }

    /**
     * The note with two neighbours on each side, e.g. "A" gives G, G#, A, A#, B. A non-member
     * sees no names, only "?".
     */
    public static String[] getYin(String note, boolean isMember) {
        String[] yin = new String[5];
        if (!isMember) {
            Arrays.fill(yin, "?");
            return yin;
        }
        // The lookup is by upper-cased name, so "a" and "A" both find the same index.
        int index = Arrays.asList(Note.NAMES).indexOf(note.toUpperCase());
        for (int i = 0; i < 5; i++) {
            // Adding 12 keeps the sum non-negative near the start of the list. For index 0 and i =
            // 0, (0 - 2 + 12) % 12 = 10, which wraps to the end of the names.
            yin[i] = Note.NAMES[(index + i - 2 + 12) % 12];
        }
        return yin;
    }

    /**
     * The erhu's inner and outer string for a key: the key's note and the fifth above it, C4 and
     * G4 for C; D4 and A4, the usual tuning, for D and any other key.
     */
    public static String[] getDs(String key) {
        // The key is compared without regard to case, so "c" also gives C4 and G4.
        if ("C".equalsIgnoreCase(key)) {
            return new String[]{"C4", "G4"};
        }
        return new String[]{"D4", "A4"};
    }
}
