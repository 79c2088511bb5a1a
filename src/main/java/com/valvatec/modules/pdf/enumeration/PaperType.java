package com.valvatec.modules.pdf.enumeration;

/**
 * Paper sizes of a report page, in PDF points (1/72 inch).
 */
public enum PaperType {
    A4(595, 842);

    private final int width;
    private final int height;

    PaperType(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
