package com.valvatec.capp.model;

import android.graphics.Path;

/**
 * One drawn stroke kept for replay: its path, colour and whether it was drawn with the eraser.
 */
public class DrawPath {
    /** Default pen colour, the same value as R.color.paint_jacinth (a stroke drawn before any
     * colour was chosen keeps it, and it is saved with the stroke). */
    public static final int DEFAULT_COLOR = 0xFFE8502E;

    private Path path;
    private int color = DEFAULT_COLOR;
    private boolean isErase;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isErase() {
        return isErase;
    }

    public void setErase(boolean erase) {
        isErase = erase;
    }
}
