package com.torsanor.postgraduate.event;

/**
 * Asks the main screen to select the bottom tab at this index.
 */
public class ChangeIndexEvent {
    private int index;

    public ChangeIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
