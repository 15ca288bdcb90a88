/*
 * Receives marker coordinates with a type, message and pitch difference, plus a map from float
 * keys to strings.
 */
package com.elnenix.protune.interfaces;

import com.elnenix.protune.tuningmodel.PitchDifference;

import java.util.HashMap;

/**
 * Where the string area puts the marker for a pitch.
 */
public interface TunerLisenter {
    void updatePosition(int x, int y, int type, String mes, PitchDifference pitchDifference);

    void updateMap(HashMap<Float, String> stringMap);
}
