/*
 * Checks the note model with worked numbers: PitchComparator finds the nearest equal-tempered note
 * and its deviation in cents from the reference pitch stored in preferences, Sampler picks the
 * note most samples agree on, and TuneYinUtils builds the note bar and erhu key labels.
 */
package com.elnenix.protune.tuningmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnenix.protune.constant.Constant;
import com.elnenix.protune.utils.SharedPreferencesUtils;
import com.elnenix.protune.utils.TuneYinUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TuningModelTest {

    private static String name(PitchDifference difference) {
        // Joins letter, sign and octave, so C, # and 4 give C#4.
        return difference.closest.getName().getScientific() + difference.closest.getSign() + difference.closest.getOctave();
    }

    @Test
    public void notesAreNamedWithSignAndOctaveThatTurnsAtC() {
        // The octave number turns between B and C, so 246.94 Hz is B3 and 261.63 Hz is C4.
        assertEquals("B3", name(PitchComparator.retrieveNote(246.94f)));
        assertEquals("C4", name(PitchComparator.retrieveNote(261.63f)));
        assertEquals("C#4", name(PitchComparator.retrieveNote(277.18f)));
        assertEquals("E1", name(PitchComparator.retrieveNote(41.2f)));
        PitchDifference sharp = PitchComparator.retrieveNote(113.2f);
        assertEquals("A2", name(sharp));
        assertEquals(49.6, sharp.deviation, 0.5);
    }

    @Test
    public void theStoredReferencePitchMovesTheDeviation() {
        assertEquals(0, PitchComparator.retrieveNote(110f).deviation, 0.05);
        SharedPreferencesUtils.saveStringData(RuntimeEnvironment.getApplication(), Constant.rate_type, "442");
        // With A4 at 442, A2 is 110.5 Hz and 110 Hz lies 1200·log2(110/110.5) ≈ -7.85 cents from
        // it.
        assertEquals(-7.85, PitchComparator.retrieveNote(110f).deviation, 0.05);
    }

    @Test
    public void theSamplerTakesTheNoteMostSamplesAgreeOn() {
        PitchDifference a = new PitchDifference(new Note(33), 4);
        PitchDifference aSharp = new PitchDifference(new Note(34), -40);
        PitchDifference a2 = new PitchDifference(new Note(33), -2);
        // The names show Note(33) is A2 and Note(34) is A#2; two A2 samples outvote one A#2, and
        // the deviation is the mean of the winners only, (4 + -2) / 2 = 1, with -40 left out. An
        // empty list gives null.
        PitchDifference average = Sampler.calculateAverageDifference(Arrays.asList(aSharp, a, a2));
        assertEquals("A2", name(average));
        assertEquals(1, average.deviation, 1e-9);
        assertNull(Sampler.calculateAverageDifference(Collections.emptyList()));
    }

    @Test
    public void noteBarAndErhuKeys() {
        // For C the bar spans two semitones each side, A# to D; the false flag turns all five into
        // "?". An erhu key gives its two open strings.
        assertArrayEquals(new String[]{"A#", "B", "C", "C#", "D"}, TuneYinUtils.getYin("C"));
        assertArrayEquals(new String[]{"?", "?", "?", "?", "?"}, TuneYinUtils.getYin("C", false));
        assertArrayEquals(new String[]{"C4", "G4"}, TuneYinUtils.getDs("C"));
        assertArrayEquals(new String[]{"D4", "A4"}, TuneYinUtils.getDs("D"));
    }
}
