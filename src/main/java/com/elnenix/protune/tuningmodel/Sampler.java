/*
 * Reduces a list of PitchDifferences to one: a vote picks the note, then only that note's
 * deviations are averaged.
 */
package com.elnenix.protune.tuningmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sampler {

    /**
     * The note most of the samples agree on, with the mean deviation of those samples; null for
     * no samples.
     */
    public static PitchDifference calculateAverageDifference(List<PitchDifference> samples) {
        Map<Note, Integer> counts = new HashMap<>();
        Note mostCommon = null;
        for (PitchDifference sample : samples) {
            int count = counts.containsKey(sample.closest) ? counts.get(sample.closest) + 1 : 1;
            counts.put(sample.closest, count);
            // Ties go to the note that reached the top count first: for A, B, B, A, B leads at 2
            // and A only equals it.
            if (mostCommon == null || count > counts.get(mostCommon)) {
                mostCommon = sample.closest;
            }
        }
        if (mostCommon == null) {
            return null;
        }
        double sum = 0;
        for (PitchDifference sample : samples) {
            if (sample.closest.equals(mostCommon)) {
                sum += sample.deviation;
            }
        }
        // Deviations +4 and +6 for the chosen note give +5.
        return new PitchDifference(mostCommon, sum / counts.get(mostCommon));
    }
}
