/*
 * Uses the reference pitch and tuning held statically by TunerFragment.
 */
package com.elnenix.protune.tuningmodel;

import com.elnenix.protune.fragment.TunerFragment;

public class PitchComparator {

    /**
     * The note of the tuner's current tuning nearest to the pitch, against the reference pitch
     * stored in settings.
     */
    public static PitchDifference retrieveNote(float pitch) {
        double reference = TunerFragment.getReferencePitch();
        Note closest = null;
        double deviation = Double.MAX_VALUE;
        for (Note note : TunerFragment.getCurrentTuning().getNotes()) {
            // Cents are 1200 × log2 of the ratio: 445 Hz against A4 at 440 gives about +19.6.
            double cents = 1200 * Math.log(pitch / note.getFrequency(reference)) / Math.log(2);
            // Strict < keeps the earlier note on ties; with no notes, or a pitch of 0, closest
            // stays null.
            if (Math.abs(cents) < Math.abs(deviation)) {
                closest = note;
                deviation = cents;
            }
        }
        return new PitchDifference(closest, deviation);
    }
}
