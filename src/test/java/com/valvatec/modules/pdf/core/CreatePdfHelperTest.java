package com.valvatec.modules.pdf.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.pdf.BrowsePdfActivity;
import com.valvatec.modules.pdf.entity.PdfModel;
import com.valvatec.modules.pdf.enumeration.PaperType;
import com.valvatec.modules.pdf.widget.PdfPageLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreatePdfHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Two pages built as BuildPdfActivity builds them; the header edited on page 1 only. */
    @Test
    public void editedPagesBecomeAPdfThatBrowsePdfActivityPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<PdfModel> models = new ArrayList<>();
        List<PdfPageLayout> layouts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PdfModel model = new PdfModel();
            model.setPaperType(PaperType.A4);
            model.setHeader("");
            model.setHeaderHint(context.getString(R.string.header_input_tip));
            model.setNoteHint(context.getString(R.string.note_hint));
            model.setPageNumber((i + 1) + "");
            model.setBaseImgInfoTableRow(2);
            model.setBaseImgInfoTableCol(2);
            model.setBaseImgInfoTableDataArray(new String[]{"Image information", "Value", "Max", "36.5\u2103"});
            model.setPdfElementList(new PdfElementParser(context).parse("pdf_template/pdf_A4_1.xml", true));
            PdfPageLayout layout = (PdfPageLayout) LayoutInflater.from(context)
                    .inflate(R.layout.view_item_build_pdf, null).findViewById(R.id.pdfPageLayout);
            layout.setPdfTableGridBgColor(Color.WHITE);
            layout.setData(model);
            models.add(model);
            layouts.add(layout);
        }
        EditText header = (EditText) layouts.get(0).getChildAt(1);
        header.setText("BOILER ROOM");

        File pdf = new File(folder.newFolder("pdf"), System.currentTimeMillis() + ".pdf");
        assertTrue(CreatePdfHelper.getInstance(context).buildPdf(pdf.getPath(), models, layouts));

        List<byte[]> pages = PdfImageFile.readPageImages(pdf);
        assertEquals(2, pages.size());
        // the edited header is printed on page 1; page 2 prints no hint
        assertTrue(inkedPixels(pages.get(0)) > 50);
        assertEquals(0, inkedPixels(pages.get(1)));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf), context, BrowsePdfActivity.class);
        BrowsePdfActivity activity = Robolectric.buildActivity(BrowsePdfActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.browse_pdf_title);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.browse_pdf_viewpager);
        assertEquals("Report: page 1 of 2", title.getText().toString());
        pager.setCurrentItem(1);
        assertEquals("Report: page 2 of 2", title.getText().toString());
    }

    /** Inked (not white) pixels in the header box (points 130..555 x 24..64, at 2 pixels per point). */
    private static int inkedPixels(byte[] jpeg) {
        Bitmap page = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(595 * 2, page.getWidth());
        int dark = 0;
        for (int y = 48; y < 128; y++) {
            for (int x = 260; x < 1110; x++) {
                if (Color.red(page.getPixel(x, y)) < 200) {
                    dark++;
                }
            }
        }
        return dark;
    }
}
