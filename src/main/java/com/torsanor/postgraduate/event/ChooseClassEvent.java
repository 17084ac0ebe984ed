/*
 * Immutable holder for one boolean flag, set once in the constructor and read back through
 * isCanDown.
 */
package com.torsanor.postgraduate.event;

public class ChooseClassEvent {

    boolean isCanDown;

    public ChooseClassEvent(boolean isCanDown) {
        this.isCanDown = isCanDown;
    }

    public boolean isCanDown() {
        return isCanDown;
    }
}
