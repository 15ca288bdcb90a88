/*
 * An immutable result passed from PitchComparator to Sampler and to TunerLisenter; closest can be
 * null.
 */
package com.elnenix.protune.tuningmodel;

/**
 * The note nearest to a heard pitch and how far off it the pitch is, in cents (sharp above 0).
 */
public class PitchDifference {
    public final Note closest;
    public final double deviation;

    public PitchDifference(Note closest, double deviation) {
        this.closest = closest;
        this.deviation = deviation;
    }
}
