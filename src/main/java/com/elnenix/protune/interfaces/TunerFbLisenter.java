/*
 * Receives the classic tuner's input volume as a double on each update.
 */
package com.elnenix.protune.interfaces;

/**
 * The input volume of the classic tuner.
 */
public interface TunerFbLisenter {
    void updateFb(double voice);
}
