package com.valvatec.modules.pdf.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.valvatec.modules.pdf.entity.PdfModel;
import com.valvatec.modules.pdf.enumeration.PaperType;
import com.valvatec.modules.pdf.widget.PdfPageLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a report: each page layout is drawn as printed into a bitmap (2 pixels per point, 144
 * dpi), and the bitmaps become the pages of a PDF, one JPEG image per page.
 */
public class CreatePdfHelper {

    private static final int PIXELS_PER_POINT = 2;
    private static final int JPEG_QUALITY = 90;

    private static CreatePdfHelper sInstance;

    private CreatePdfHelper() {
    }

    public static synchronized CreatePdfHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CreatePdfHelper();
        }
        return sInstance;
    }

    /**
     * Writes the PDF at pdfFilePath (its folder must exist), page i drawn from layouts.get(i) on
     * the paper of models.get(i). Returns false when the file could not be written.
     */
    public boolean buildPdf(String pdfFilePath, List<PdfModel> models, List<PdfPageLayout> layouts) {
        List<PdfImageFile.Page> pages = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            PaperType paper = models.get(i).getPaperType();
            Bitmap bitmap = layouts.get(i).createPageBitmap(paper.getWidth() * PIXELS_PER_POINT,
                    paper.getHeight() * PIXELS_PER_POINT);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
            pages.add(new PdfImageFile.Page(paper.getWidth(), paper.getHeight(),
                    bitmap.getWidth(), bitmap.getHeight(), jpeg.toByteArray()));
            bitmap.recycle();
        }
        try {
            PdfImageFile.write(new File(pdfFilePath), pages);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
