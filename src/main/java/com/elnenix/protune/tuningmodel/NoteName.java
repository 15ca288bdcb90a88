/*
 * The seven natural letters; sharps are carried separately by Note's sign.
 */
package com.elnenix.protune.tuningmodel;

/**
 * The letter of a note in scientific pitch notation.
 */
public enum NoteName {
    C, D, E, F, G, A, B;

    public String getScientific() {
        return name();
    }
}
