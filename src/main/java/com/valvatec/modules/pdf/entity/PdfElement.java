package com.valvatec.modules.pdf.entity;

/**
 * One box of a page template: what it shows and where, in points from the page's top left.
 */
public class PdfElement {

    public static final String HEADER = "header";
    public static final String FOOTER = "footer";
    public static final String LOGO = "logo";
    public static final String IR_IMAGE = "irImage";
    public static final String BASE_INFO_TABLE = "baseInfoTable";
    public static final String ANALYSER_TABLE = "analyserTable";
    public static final String NOTE = "note";
    public static final String PAGE_NUMBER = "pageNumber";
    public static final String LINE = "line";

    public String type;
    public float x;
    public float y;
    public float width;
    public float height;
    /** Text size in points. */
    public float textSize = 10;
    /** "left", "center" or "right". */
    public String align = "left";
}
