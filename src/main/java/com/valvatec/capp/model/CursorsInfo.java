/*
 * A mutable holder for three CursorInfo references that start null; each one is set and read
 * independently, and nothing here checks or links them.
 */
package com.valvatec.capp.model;

/**
 * The high, low and centre cursors of a picture.
 */
public class CursorsInfo {

    /**
     * Stays null until setHighCursor is called, so readers must allow for null.
     */
    private CursorInfo highCursor;
    private CursorInfo lowCursor;
    private CursorInfo centreCursor;

    public CursorInfo getHighCursor() {
        return highCursor;
    }

    public void setHighCursor(CursorInfo highCursor) {
        this.highCursor = highCursor;
    }

    public CursorInfo getLowCursor() {
        return lowCursor;
    }

    public void setLowCursor(CursorInfo lowCursor) {
        this.lowCursor = lowCursor;
    }

    public CursorInfo getCentreCursor() {
        return centreCursor;
    }

    public void setCentreCursor(CursorInfo centreCursor) {
        this.centreCursor = centreCursor;
    }
}
