/*
 * Holds the data of one report page for PdfPageLayout: header, footer and note texts with their
 * hints, a page number, two tables, two image paths and the element list that places them. It has
 * only getters and setters, which store and return the given arrays and list references as they
 * are.
 */
package com.valvatec.modules.pdf.entity;

import com.valvatec.modules.pdf.enumeration.PaperType;

import java.util.List;

/**
 * The content of one report page: texts, tables, pictures and the template placing them.
 * Tables are row-major String arrays of row x col cells; an analyser table of 0 rows is not shown.
 */
public class PdfModel {

    /**
     * Defaults to A4; PdfPageLayout also falls back to A4 when this is set to null.
     */
    private PaperType paperType = PaperType.A4;
    private String header;
    /**
     * Shown greyed in the empty header field on screen and removed when the page is printed.
     */
    private String headerHint;
    private String footer;
    private String footerHint;
    private String note;
    private String noteHint;
    /**
     * Shown as given, since no page counting happens here.
     */
    private String pageNumber;
    /**
     * With col columns, cell (r, c) is at index r * col + c; with 3 columns, row 1, column 2 is
     * index 5.
     */
    private int baseImgInfoTableRow;
    private int baseImgInfoTableCol;
    /**
     * May be shorter than rows x cols or hold nulls; such cells are drawn empty.
     */
    private String[] baseImgInfoTableDataArray;
    /**
     * At 0 or below, the analyser table element gets no view at all.
     */
    private int analyserInfoTableRow;
    private int analyserInfoTableCol;
    private String[] analyserInfoTableDataArray;
    /**
     * The template; null gives a page with no elements. List order is the order in which children
     * are added and drawn, so later elements lie on top.
     */
    private List<PdfElement> pdfElementList;
    /**
     * A file path; when it is null or not a file, the image box stays empty.
     */
    private String iriImgPath;
    /**
     * Handled like the IR image path, for the logo element's box.
     */
    private String logoImgPath;

    public PaperType getPaperType() {
        return paperType;
    }

    public void setPaperType(PaperType paperType) {
        this.paperType = paperType;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getHeaderHint() {
        return headerHint;
    }

    public void setHeaderHint(String headerHint) {
        this.headerHint = headerHint;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getFooterHint() {
        return footerHint;
    }

    public void setFooterHint(String footerHint) {
        this.footerHint = footerHint;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNoteHint() {
        return noteHint;
    }

    public void setNoteHint(String noteHint) {
        this.noteHint = noteHint;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getBaseImgInfoTableRow() {
        return baseImgInfoTableRow;
    }

    public void setBaseImgInfoTableRow(int baseImgInfoTableRow) {
        this.baseImgInfoTableRow = baseImgInfoTableRow;
    }

    public int getBaseImgInfoTableCol() {
        return baseImgInfoTableCol;
    }

    public void setBaseImgInfoTableCol(int baseImgInfoTableCol) {
        this.baseImgInfoTableCol = baseImgInfoTableCol;
    }

    public String[] getBaseImgInfoTableDataArray() {
        return baseImgInfoTableDataArray;
    }

    public void setBaseImgInfoTableDataArray(String[] baseImgInfoTableDataArray) {
        this.baseImgInfoTableDataArray = baseImgInfoTableDataArray;
    }

    public int getAnalyserInfoTableRow() {
        return analyserInfoTableRow;
    }

    public void setAnalyserInfoTableRow(int analyserInfoTableRow) {
        this.analyserInfoTableRow = analyserInfoTableRow;
    }

    public int getAnalyserInfoTableCol() {
        return analyserInfoTableCol;
    }

    public void setAnalyserInfoTableCol(int analyserInfoTableCol) {
        this.analyserInfoTableCol = analyserInfoTableCol;
    }

    public String[] getAnalyserInfoTableDataArray() {
        return analyserInfoTableDataArray;
    }

    public void setAnalyserInfoTableDataArray(String[] analyserInfoTableDataArray) {
        this.analyserInfoTableDataArray = analyserInfoTableDataArray;
    }

    public List<PdfElement> getPdfElementList() {
        return pdfElementList;
    }

    public void setPdfElementList(List<PdfElement> pdfElementList) {
        this.pdfElementList = pdfElementList;
    }

    public String getIriImgPath() {
        return iriImgPath;
    }

    public void setIriImgPath(String iriImgPath) {
        this.iriImgPath = iriImgPath;
    }

    public String getLogoImgPath() {
        return logoImgPath;
    }

    public void setLogoImgPath(String logoImgPath) {
        this.logoImgPath = logoImgPath;
    }
}
