package com.valvatec.modules.nativesupportpart.generaljni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.DrawPoint;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;
import com.valvatec.guidejui.Point;
import com.valvatec.guidejui.Vector2f;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class GuideJniJpegWrapperImplTest {
    private static final int W = 8;
    private static final int H = 6;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File plainJpeg() throws Exception {
        File file = folder.newFile("IR_1.jpg");
        ImageIO.write(new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Curve: Y16 1000 is 20.00 °C, 2000 is 40.00 °C. */
    private static byte[] curve() throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeInt(2);
        out.writeInt(1000);
        out.writeInt(2000);
        out.writeInt(2000);
        out.writeInt(4000);
        return buf.toByteArray();
    }

    @Test
    public void capturedPhotoReadsBackAndSavesEdits() throws Exception {
        String path = plainJpeg().getAbsolutePath();
        short[] y16 = new short[W * H];
        for (int i = 0; i < y16.length; i++) {
            y16[i] = (short) (1100 + i);
        }
        y16[3 * W + 5] = 1750; // warm spot, 35 °C
        ImageMeasure measure = new ImageMeasure();
        measure.image_width = W;
        measure.image_height = H;
        measure.emiss = 100;
        measure.reflectT = 200;
        ImageParam param = new ImageParam();
        param.camera = "C640P";
        param.file_note = "pump 3";
        ExifParameter exif = new ExifParameter();
        exif.GPSLatitudeS = 36.25;
        ArrayList<Analyser> analysers = new ArrayList<>();
        Analyser analyser = new Analyser();
        analyser.name = "R1";
        analyser.analyser_type = 2;
        analyser.tmax = 35;
        analyser.points = new Point[]{new Point(1, 1), new Point(6, 4)};
        analysers.add(analyser);
        ArrayList<DrawPoint> notes = new ArrayList<>();
        DrawPoint stroke = new DrawPoint();
        stroke.pontList = new Point[]{new Point(2, 3), new Point(4, 5)};
        stroke.pointSize = 2;
        stroke.color = 0xFFFF0000;
        notes.add(stroke);

        GuideJniJpegWrapperImpl writer = new GuideJniJpegWrapperImpl();
        assertTrue(writer.saveAll(path, analysers, exif, curve(), y16, measure, param, notes,
                new byte[]{7, 8}, null, null));

        GuideJniJpegWrapperImpl jpeg = new GuideJniJpegWrapperImpl();
        assertTrue(jpeg.openFile(path));
        assertArrayEquals(y16, jpeg.getFileY16InfoI());
        assertEquals("C640P", jpeg.getCameraI());
        assertEquals("pump 3", jpeg.getFile_noteI());
        assertEquals(W, jpeg.getImage_widthI());
        assertEquals(36.25, jpeg.getGPSLatitudeSI(), 0);
        assertEquals("R1", jpeg.getAnalysersI().get(0).name);
        assertEquals(4, jpeg.getAnalysersI().get(0).points[1].y);
        assertEquals(5, jpeg.getDrawPointListI().get(0).pontList[1].y);
        assertArrayEquals(new byte[]{7, 8}, jpeg.getAudioDataI());
        // temperature model: file values, then emissivity 0.5 with reflected 20 °C
        assertEquals(35f, jpeg.getImagePointTemperatureI(5, 3, -1, -1, -1, -1000), 0.001f);
        assertEquals(50f, jpeg.getImagePointTemperatureI(5, 3, 0.5f, 1, 50, 20), 0.001f);
        Vector2f range = new Vector2f();
        byte[] grey = jpeg.imageMappingI(new byte[W * H], range, true);
        assertEquals(35f, range.x, 0.001f);
        assertEquals(22f, range.y, 0.001f);
        assertEquals(255, grey[3 * W + 5] & 0xFF);

        jpeg.setFile_noteI("pump 3, bearing hot");
        jpeg.saveAllParams();
        jpeg.closeFile();
        assertTrue(jpeg.openFile(path));
        assertEquals("pump 3, bearing hot", jpeg.getFile_noteI());
        assertArrayEquals(y16, jpeg.getFileY16InfoI());
        jpeg.closeFile();
    }

    @Test
    public void plainJpegIsNotRadiometric() throws Exception {
        GuideJniJpegWrapperImpl jpeg = new GuideJniJpegWrapperImpl();
        assertFalse(jpeg.openFile(plainJpeg().getAbsolutePath()));
        jpeg.closeFile();
    }
}
