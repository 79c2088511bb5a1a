/*
 * Checks that BuildPdfActivity turns a list of image paths from its intent into a PDF report, with
 * one page per image, and then opens BrowsePdfActivity on the result. Two fake thermal images are
 * built first, each through a different writer: a protobuf-tagged "TP" JPEG edited through
 * GuideImage, and a radiometric JPEG written by GuideJniJpegWrapper. The first test edits the
 * header on page 1, creates the report, and checks the ink in each page's header box of the
 * rasterised output. The second test corrupts a TP image and expects the editor to still give it a
 * page.
 */
package com.valvatec.capp.activity.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.valvatec.capp.R;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.guideimage.GuideImageProtocol;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.image.ModuleMeasureParam;
import com.valvatec.image.utils.GuideImage;
import com.valvatec.modules.pdf.core.PdfImageFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import GuideProto.ZGKJIMAGE;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuildPdfActivityTest {
    /**
     * Size of the fake infrared frame; both image builders use these so their frame, Y16 and
     * measure dimensions agree (8 x 6 = 48 pixels).
     */
    private static final int W = 8;
    private static final int H = 6;

    /**
     * Builds the visible JPEG part of each test image: a solid red 64x48 bitmap, which is larger
     * than the W x H infrared frame, compressed at quality 90.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A TP image: written as the camera would, then edited and saved through GuideImage. */
    private static String tpImage(File dir) throws Exception {
        // Two bytes per pixel, so 8 * 6 * 2 = 96 zero bytes of raw frame data.
        byte[] frame = new byte[W * H * 2];
        ModuleMeasureParam mmp = new ModuleMeasureParam();
        mmp.fEmissivity = 0.95f;
        mmp.fRealDistance = 1.5f;
        mmp.fMinTemp = -20;
        mmp.fMaxTemp = 150;
        // Six two-byte entries; the loop sets only the odd (high) bytes to 20, 24, ..., 40, so the
        // entries read as 5120 up to 10240.
        byte[] curve = new byte[12];
        for (int i = 0; i < 6; i++) {
            curve[2 * i + 1] = (byte) (20 + 4 * i); // little-endian Y16 rising with temperature
        }
        ZGKJIMAGE.GuideIrImageData data = ZGKJIMAGE.GuideIrImageData.newBuilder()
                .setImageBaseInfo(ZGKJIMAGE.GuideIrImageBaseInfo.newBuilder().setDeviceName("C640P")
                        .setAppVersion("200105").setIrWidth(W).setIrHeight(H).setTempRangeMin(-20).setTempRangeMax(150))
                .setImageMeasureData(ZGKJIMAGE.GuideIrMeasureData.newBuilder()
                        .setBufferArray(ByteString.copyFrom(frame))
                        .setCurveArray(ByteString.copyFrom(curve)).setCurveLength(12).setCurveCount(1)
                        .setMeasureTempParamJsonString(new Gson().toJson(mmp)))
                .build();
        File file = new File(dir, "IRI_TP.jpg");
        // Writes the camera-style file: the JPEG bytes combined with the protobuf record by
        // GuideImageProtocol.encode.
        Files.write(file.toPath(), GuideImageProtocol.encode(jpeg(), data));
        GuideImage image = new GuideImage();
        // Reopens the file through GuideImage; openFile must succeed before the edits below can be
        // saved back with saveAll.
        assertTrue(image.openFile(file.getPath()));
        image.setMaxTemp(365);
        image.setMinTemp(201);
        image.setAnalyserListList(Collections.singletonList(ZGKJIMAGE.GuideIrAnalyser.newBuilder()
                .setAnalyserType(2).setAnalyserCursor(7).setAnalyserMaxTemp(33).setTavg(275).build()));
        assertTrue(image.saveAll());
        return file.getPath();
    }

    /** A radiometric JPEG written through GuideJniJpegWrapper.saveAll. */
    private static String radiometricJpeg(File dir) throws Exception {
        // The plain JPEG is written first, because saveAll on the wrapper takes the path of an
        // existing file.
        File file = new File(dir, "IRI_1.jpg");
        Files.write(file.toPath(), jpeg());
        // DataOutputStream writes each int big-endian, so the curve array is five ints, or 20
        // bytes.
        ByteArrayOutputStream curve = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(curve);
        out.writeInt(2);
        out.writeInt(1000);
        out.writeInt(2000);
        out.writeInt(2000);
        out.writeInt(4000);
        // Every one of the 48 Y16 values is the same 1500, giving a flat frame.
        short[] y16 = new short[W * H];
        java.util.Arrays.fill(y16, (short) 1500);
        ImageMeasure measure = new ImageMeasure();
        measure.image_width = W;
        measure.image_height = H;
        measure.emiss = 100;
        measure.distance = 20;
        ImageParam param = new ImageParam();
        param.camera = "C640P";
        param.tmax = 300;
        param.temp_max = 150;
        param.temp_min = -20;
        param.file_note = "pump 3";
        Analyser analyser = new Analyser();
        analyser.name = "P1";
        analyser.mark_type = 1;
        analyser.tmax = 30;
        ArrayList<Analyser> analysers = new ArrayList<>(Collections.singletonList(analyser));
        // The null arguments leave the wrapper's optional inputs unset; the assertion fails the
        // test if saveAll reports failure.
        assertTrue(new GuideJniJpegWrapper().saveAll(file.getPath(), analysers, null, curve.toByteArray(), y16,
                measure, param, null, null, null, null));
        return file.getPath();
    }

    @Test
    public void twoImagesBecomeATwoPageReportThatOpensInBrowsePdfActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = new File(CommonUtil.getAbsoluteEnvironmentRootPath(context));
        File images = new File(root, "SourceImage");
        // mkdirs returns false when the directory already exists, so this also requires a fresh
        // storage root for each run.
        assertTrue(images.mkdirs());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(tpImage(images));
        paths.add(radiometricJpeg(images));

        Intent intent = new Intent(context, BuildPdfActivity.class).putStringArrayListExtra(Constants.PDF_LIST, paths);
        BuildPdfActivity activity = Robolectric.buildActivity(BuildPdfActivity.class, intent).setup().get();
        // The activity is set up with two paths, so the title is expected to count two pages.
        assertEquals("Edit report: page 1 of 2", ((TextView) activity.findViewById(R.id.centre_textview)).getText().toString());
        // the header of page 1 is edited; page 2 keeps the empty header of the settings
        ViewGroup page1 = (ViewGroup) ((ViewPager) activity.findViewById(R.id.build_pdf_viewpager)).getChildAt(0)
                .findViewById(R.id.pdfPageLayout);
        // Finds the header field by its hint string instead of by id; every EditText on page 1
        // with that hint gets the text.
        for (int i = 0; i < page1.getChildCount(); i++) {
            if (page1.getChildAt(i) instanceof EditText
                    && context.getString(R.string.header_input_tip).equals(((EditText) page1.getChildAt(i)).getHint())) {
                ((EditText) page1.getChildAt(i)).setText("BOILER ROOM");
            }
        }
        // Creating the report is expected to write into root/pdf and start BrowsePdfActivity,
        // which the checks below rely on.
        activity.findViewById(R.id.create_textview).performClick();

        File[] pdfs = new File(root, "pdf").listFiles();
        // Exactly one file is expected, so the directory must hold no earlier report.
        assertEquals(1, pdfs.length);
        assertTrue(pdfs[0].getName().endsWith(".pdf"));
        // Each page comes back as image bytes that inkInHeader decodes to a bitmap.
        List<byte[]> pages = PdfImageFile.readPageImages(pdfs[0]);
        assertEquals(2, pages.size());
        // the edited header is printed; an empty one prints neither text nor hint
        assertTrue(inkInHeader(pages.get(0)) > 50);
        assertEquals(0, inkInHeader(pages.get(1)));

        // Robolectric records the started intent instead of launching it; it must name
        // BrowsePdfActivity and carry the report's file Uri.
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowsePdfActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(Uri.fromFile(pdfs[0]), browse.getData());
        // The recorded intent is then replayed into a real BrowsePdfActivity so that its title and
        // page count can be checked.
        BrowsePdfActivity browser = Robolectric.buildActivity(BrowsePdfActivity.class, browse).setup().get();
        assertEquals("Report: page 1 of 2", ((TextView) browser.findViewById(R.id.browse_pdf_title)).getText().toString());
        assertEquals(2, ((ViewPager) browser.findViewById(R.id.browse_pdf_viewpager)).getAdapter().getCount());
    }

    @Test
    public void aDamagedTpImageFirstStillGetsItsPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File tp = new File(tpImage(context.getCacheDir()));
        byte[] bytes = Files.readAllBytes(tp.toPath());
        // the offset of the image data points past the end of the file
        java.util.Arrays.fill(bytes, bytes.length - 21, bytes.length - 17, (byte) 0x7F);
        Files.write(tp.toPath(), bytes);

        Intent intent = new Intent(context, BuildPdfActivity.class)
                .putStringArrayListExtra(Constants.PDF_LIST, new ArrayList<>(Collections.singletonList(tp.getPath())));
        BuildPdfActivity activity = Robolectric.buildActivity(BuildPdfActivity.class, intent).setup().get();
        // Even with the damaged file, the one path still has to produce one page in both the title
        // and the pager adapter.
        assertEquals("Edit report: page 1 of 1", ((TextView) activity.findViewById(R.id.centre_textview)).getText().toString());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.build_pdf_viewpager)).getAdapter().getCount());
    }

    /** Not-white pixels in the header box of pdf_A4_1 (points 130..555 x 24..64, 2 pixels a point). */
    private static int inkInHeader(byte[] jpeg) {
        // The page is expected at 2 pixels a point, so its width must be 595 * 2 = 1190; the loops
        // below then scan x 260..1109 and y 48..127.
        Bitmap page = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(595 * 2, page.getWidth());
        int ink = 0;
        for (int y = 48; y < 128; y++) {
            for (int x = 260; x < 1110; x++) {
                // A pixel counts as ink when its red channel is below 200, so white and near-white
                // background pixels are not counted.
                if (Color.red(page.getPixel(x, y)) < 200) {
                    ink++;
                }
            }
        }
        return ink;
    }
}
