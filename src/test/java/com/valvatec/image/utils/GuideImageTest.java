/*
 * Robolectric tests of GuideImage. One writes a thermal file with GuideImageProtocol.encode and
 * opens it. It then changes the picture, emissivity, reflected temperature, analysers and
 * measurement JSON, saves with saveAll, and reopens the file to check the changed fields, the kept
 * frame and curve, and the JPEG length in the trailer. The other test checks that a plain JPEG is
 * rejected. The jpeg, littleEndian and read helpers build and decode the bytes the assertions
 * compare.
 */
package com.valvatec.image.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.valvatec.capp.guideimage.GuideImageProtocol;
import com.valvatec.capp.utils.ByteUtils;
import com.valvatec.image.ModuleMeasureParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import GuideProto.ZGKJIMAGE;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns a solid red JPEG of the given size; only its size and byte length matter to the
     * tests.
     */
    private static byte[] jpeg(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Low byte then high byte, the order ByteUtils.bytes2Shorts reads back, as the round-trip
     * asserts show.
     */
    private static byte[] littleEndian(short[] values) {
        byte[] bytes = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++) {
            bytes[2 * i] = (byte) values[i];
            bytes[2 * i + 1] = (byte) (values[i] >> 8);
        }
        return bytes;
    }

    /**
     * Half the byte count; an odd last byte would be left out.
     */
    private static short[] read(ByteString bytes) {
        short[] shorts = new short[bytes.size() / 2];
        ByteUtils.bytes2Shorts(bytes.toByteArray(), shorts);
        return shorts;
    }

    @Test
    public void savesChangesBackAndKeepsTheFrame() throws Exception {
        short[] frame = new short[8 * 6];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = (short) (7000 + 10 * i);
        }
        // 40000 does not fit a short: the cast stores -25536, the same 16 bits, and the round trip
        // must keep it.
        frame[20] = (short) 40000;
        // Six curve values are 12 bytes, hence curve.length * 2 as the curve length.
        short[] curve = {6000, 7000, 8000, 9000, 10000, 11000};
        ModuleMeasureParam mmp = new ModuleMeasureParam();
        mmp.fEmissivity = 0.95f;
        mmp.fRealDistance = 1.5f;
        ZGKJIMAGE.GuideIrImageData data = ZGKJIMAGE.GuideIrImageData.newBuilder()
                .setImageBaseInfo(ZGKJIMAGE.GuideIrImageBaseInfo.newBuilder()
                        .setDeviceName("T120V").setAppVersion("200105")
                        .setPhotoCreateTime("2020-01-05 10:20:30")
                        .setIrWidth(8).setIrHeight(6).setEmiss(0.95f).setReflectTemp(25f))
                .setImageMeasureData(ZGKJIMAGE.GuideIrMeasureData.newBuilder()
                        .setBufferArray(ByteString.copyFrom(littleEndian(frame)))
                        .setCurveArray(ByteString.copyFrom(littleEndian(curve)))
                        .setCurveLength(curve.length * 2).setCurveCount(1)
                        .setMeasureTempParamJsonString(new Gson().toJson(mmp)))
                .build();
        File file = folder.newFile("IR_1.jpg");
        // The 24x18 picture is replaced by a 48x36 one later, so the swap shows in the decoded
        // width.
        Files.write(file.toPath(), GuideImageProtocol.encode(jpeg(24, 18), data));

        GuideImage image = new GuideImage();
        assertTrue(image.openFile(file.getPath()));
        assertTrue(image.isTpFile());
        assertEquals("2020-01-05 10:20:30", image.getPhotoCreateTime());
        assertArrayEquals(frame, read(image.getIrMeasureData().getBufferArray()));

        // The save path of the analysis screen.
        byte[] newJpeg = jpeg(48, 36);
        // The setters below are followed by saveAll, which rewrites the same path.
        image.setJpgData(newJpeg);
        image.setEmiss(0.8f);
        image.setReflectTemp(30);
        image.setAnalyserListList(Collections.singletonList(ZGKJIMAGE.GuideIrAnalyser.newBuilder()
                .setName("R1").setAnalyserType(2).setTavg(314)
                .addAnaPoints(ZGKJIMAGE.AnalyserPoint.newBuilder().setPointX(1).setPointY(2))
                .addAnaPoints(ZGKJIMAGE.AnalyserPoint.newBuilder().setPointX(5).setPointY(4))
                .build()));
        // mmp is reused with a new distance, so the reopened JSON reads 3 instead of 1.5.
        mmp.fRealDistance = 3f;
        image.setMeasureTempParamJsonString(new Gson().toJson(mmp));
        assertTrue(image.saveAll());

        // The file is still a JPEG, with the trailer as the album screen reads it.
        byte[] bytes = Files.readAllBytes(file.toPath());
        // BitmapFactory still decodes the file from its start, so the new JPEG comes first and the
        // protobuf data follows it.
        assertEquals(48, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
        // The 4 bytes lying 21 to 17 bytes before the end hold the JPEG length as
        // ByteUtils.bytesToInt reads it.
        assertEquals(newJpeg.length, ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, bytes.length - 21, bytes.length - 17)));

        GuideImage reopened = new GuideImage();
        reopened.openFile(file.getPath());
        ZGKJIMAGE.GuideIrImageBaseInfo info = reopened.getGuideIrImageBaseInfo();
        assertEquals(0.8f, info.getEmiss(), 0f);
        assertEquals(30f, info.getReflectTemp(), 0f);
        assertEquals("T120V", info.getDeviceName());
        // The create time is kept while the modify time is filled in on save.
        assertEquals("2020-01-05 10:20:30", reopened.getPhotoCreateTime());
        assertFalse(info.getPhotoModifyTime().isEmpty());
        assertEquals("R1", info.getAnalyserList(0).getName());
        assertEquals(5, info.getAnalyserList(0).getAnaPoints(1).getPointX());
        ZGKJIMAGE.GuideIrMeasureData measure = reopened.getIrMeasureData();
        // Frame, curve and the out-of-range pixel survive the save unchanged.
        assertArrayEquals(frame, read(measure.getBufferArray()));
        assertArrayEquals(curve, read(measure.getCurveArray()));
        assertEquals(3f, new Gson().fromJson(measure.getMeasureTempParamJsonString(),
                ModuleMeasureParam.class).fRealDistance, 0f);
    }

    @Test
    public void plainJpegIsNotTp() throws Exception {
        File file = folder.newFile("IMG.jpg");
        Files.write(file.toPath(), jpeg(8, 8));
        GuideImage image = new GuideImage();
        assertFalse(image.openFile(file.getPath()));
        assertFalse(image.isTpFile());
        assertNull(image.getGuideIrImageBaseInfo());
    }
}
