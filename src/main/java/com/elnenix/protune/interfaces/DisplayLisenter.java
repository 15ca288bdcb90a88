/*
 * Receives from the classic tuner display the detected note, its frequency, and the needle
 * position.
 */
package com.elnenix.protune.interfaces;

/**
 * What the classic tuner display reports: the note heard, its frequency and the needle position
 * (7 to 9 is in tune).
 */
public interface DisplayLisenter {
    void updateNote(String currentNotes);

    void updateHz(float hzNum);

    void updateMiddlePosition(int position);
}
