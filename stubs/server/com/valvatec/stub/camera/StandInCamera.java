/*
 * The stand-in camera as a host (the camera is a device that cannot be had here): its control
 * server (CameraControlServer), its voice intercom (CameraVoiceServer, on a free port) and its FTP
 * server (CameraFtpServer) on 127.0.0.1, over a folder
 * laid out as the camera's and holding what the camera would have taken: a radiometric JPEG
 * (GuideJniJpegWrapper.saveAll), a TP image (GuideImage) and a Y16 recording (IrgdRecordWriter),
 * each with its thumbnail. Its live stream is in-process: stubs/jni/GuideMedia.c.
 */
package com.valvatec.stub.camera;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.valvatec.capp.guideimage.GuideImageProtocol;
import com.valvatec.guidejui.ExifParameter;
import com.valvatec.guidejui.IrgdRecordWriter;
import com.valvatec.guidejui.VideoFrameOtherParam;
import com.valvatec.guidejui.VideoFrameParam;
import com.valvatec.guidejui.VideoHeader;
import com.valvatec.guidelibrary.stub.CameraScene;
import com.valvatec.guidelibrary.stub.CameraState;
import com.valvatec.image.ModuleMeasureParam;
import com.valvatec.image.utils.GuideImage;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

import GuideProto.ZGKJIMAGE;

public class StandInCamera {

    private static final int CURVE_LENGTH = 256;
    private static final int RECORDED_FRAMES = 10;

    private final File root;
    private final CameraControlServer control;
    private final CameraFtpServer ftp;
    private final CameraVoiceServer voice;

    /**
     * Fills root as the camera's folder and serves it: control on 127.0.0.1:controlPort (0 takes
     * a free one, see getControlPort), FTP on 127.0.0.1:ftpPort, the intercom on a free port
     * (see getVoiceServer).
     */
    public StandInCamera(File root, int controlPort, int ftpPort) throws Exception {
        this.root = root;
        for (String folder : CameraFtpServer.FOLDERS) {
            new File(root, folder).mkdirs();
        }
        fill();
        control = new CameraControlServer(controlPort);
        try {
            voice = new CameraVoiceServer(0);
        } catch (Exception e) {
            control.stop();
            throw e;
        }
        try {
            ftp = new CameraFtpServer(root, ftpPort);
        } catch (Exception e) {
            control.stop();
            voice.stop();
            throw e;
        }
    }

    public File getRoot() {
        return root;
    }

    public int getControlPort() {
        return control.getPort();
    }

    public CameraControlServer getControlServer() {
        return control;
    }

    public CameraVoiceServer getVoiceServer() {
        return voice;
    }

    public void stop() {
        control.stop();
        voice.stop();
        ftp.stop();
    }

    private void fill() throws Exception {
        CameraState state = CameraState.CURRENT.copy();
        int w = state.width();
        int h = state.height();
        CameraScene.Frame frame = CameraScene.render(state, w, h, CameraScene.makeY16(w, h), null);
        long now = System.currentTimeMillis();
        String photo = name(now);
        String tp = name(now + 1000);
        String video = name(now + 2000);
        boolean dFamily = state.deviceType.startsWith("D");

        File jpeg = new File(root, "SourceImage/" + photo + ".jpg");
        ExifParameter exif = new ExifParameter();
        exif.Model = state.deviceType;
        exif.DateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now));
        if (!CameraScene.writeRadiometricJpeg(jpeg.getPath(), frame, state.emiss / 100f, state.emissType,
                state.distance / 10f, state.humidity, state.reflectT / 10f, null, exif)) {
            throw new IOException("radiometric JPEG not written");
        }
        thumbnail(frame, new File(root, "ThumbnailImage/THUMB_" + photo + ".jpg"));

        writeTpImage(new File(root, "SourceImage/" + tp + ".jpg"), frame, now + 1000);
        File dcim = new File(root, "DCIM/100MEDIA");
        dcim.mkdirs();
        Files.copy(new File(root, "SourceImage/" + tp + ".jpg").toPath(), new File(dcim, tp + ".jpg").toPath());
        thumbnail(frame, new File(root, "ThumbnailImage/THUMB_" + tp + ".jpg"));

        String videoFolder = dFamily ? "SourceVideoY16" : "SouceVideoY16";
        writeRecording(new File(root, videoFolder + "/" + video + ".irgd"), state);
        thumbnail(frame, new File(root, (dFamily ? "ThumbnailVideo" : "ThumbnailImage") + "/THUMB_" + video + ".jpg"));
    }

    private static String name(long time) {
        return "IRI_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
    }

    /** A TP image: the JPEG, then its data, written through GuideImage. */
    private static void writeTpImage(File file, CameraScene.Frame frame, long time) throws Exception {
        CameraState s = frame.state;
        float minTemp = s.rangeMin / 10f;
        float maxTemp = s.rangeMax / 10f;
        byte[] curve = new byte[CURVE_LENGTH * 2];
        for (int i = 0; i < CURVE_LENGTH; i++) {
            float t = minTemp + i * (maxTemp - minTemp) / (CURVE_LENGTH - 1);
            int y16 = Math.round((t - CameraScene.Y16_OFFSET) / CameraScene.Y16_SCALE);
            curve[2 * i] = (byte) y16;
            curve[2 * i + 1] = (byte) (y16 >> 8);
        }
        byte[] buffer = new byte[frame.y16.length * 2];
        for (int i = 0; i < frame.y16.length; i++) {
            buffer[2 * i] = (byte) frame.y16[i];
            buffer[2 * i + 1] = (byte) (frame.y16[i] >> 8);
        }
        ModuleMeasureParam measure = new ModuleMeasureParam();
        measure.fEmissivity = s.emiss / 100f;
        measure.fRealDistance = s.distance / 10f;
        measure.fReflectivity = s.reflectT / 10f;
        measure.fMinTemp = minTemp;
        measure.fMaxTemp = maxTemp;
        ZGKJIMAGE.GuideIrImageData data = ZGKJIMAGE.GuideIrImageData.newBuilder()
                .setImageBaseInfo(ZGKJIMAGE.GuideIrImageBaseInfo.newBuilder()
                        // TP images are the T series' (their screens know T120V, P120V, UTi120T)
                        .setDeviceName("T120V").setAppVersion("200105")
                        .setPhotoCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time)))
                        .setIrWidth(frame.width)
                        .setIrHeight(frame.height)
                        .setTempRangeMin(minTemp)
                        .setTempRangeMax(maxTemp)
                        .setTransmissivity(1f)
                        .setAmbientTemp(s.ambient / 10f))
                .setImageMeasureData(ZGKJIMAGE.GuideIrMeasureData.newBuilder()
                        .setBufferArray(ByteString.copyFrom(buffer))
                        .setCurveArray(ByteString.copyFrom(curve))
                        .setCurveLength(curve.length)
                        .setCurveCount(1)
                        .setDistanceLength(1)
                        .addDistanceArray(measure.fRealDistance))
                .build();
        Files.write(file.toPath(), GuideImageProtocol.encode(CameraScene.jpeg(frame), data));

        GuideImage image = new GuideImage();
        if (!image.openFile(file.getPath())) {
            throw new IOException("TP image not readable");
        }
        float e = measure.fEmissivity;
        float tr = measure.fReflectivity;
        int maxAt = 0;
        int minAt = 0;
        double sum = 0;
        for (int i = 0; i < frame.y16.length; i++) {
            maxAt = frame.y16[i] > frame.y16[maxAt] ? i : maxAt;
            minAt = frame.y16[i] < frame.y16[minAt] ? i : minAt;
            sum += CameraScene.objectTemp(frame.y16[i], e, tr);
        }
        int centre = frame.height / 2 * frame.width + frame.width / 2;
        image.setEmiss(e);
        image.setEmissType(s.emissType);
        image.setDistance(measure.fRealDistance);
        image.setHumidity(s.humidity);
        image.setReflectTemp(tr);
        image.setPaletteIndex(s.palette);
        image.setMaxTemp(Math.round(CameraScene.objectTemp(frame.y16[maxAt], e, tr) * 10));
        image.setMaxTempXPoint(maxAt % frame.width);
        image.setMaxTempYPoint(maxAt / frame.width);
        image.setMinTemp(Math.round(CameraScene.objectTemp(frame.y16[minAt], e, tr) * 10));
        image.setMinTempXPoint(minAt % frame.width);
        image.setMinTempYPoint(minAt / frame.width);
        image.setCentreTemp(CameraScene.objectTemp(frame.y16[centre], e, tr));
        image.setAvgTemp((float) (sum / frame.y16.length));
        image.setBrightness(50);
        image.setContrast(50);
        image.setMeasureTempParamJsonString(new Gson().toJson(measure));
        if (!image.saveAll()) {
            throw new IOException("TP image not written");
        }
    }

    private static void writeRecording(File file, CameraState s) throws IOException {
        VideoHeader header = new VideoHeader();
        header.camera = s.deviceType;
        header.palette_index = s.palette;
        header.temp_max = s.rangeMax;
        header.temp_min = s.rangeMin;
        header.video_width = s.width();
        header.video_height = s.height();
        header.video_fps = 5;
        VideoFrameParam param = new VideoFrameParam();
        param.emiss = s.emiss;
        param.emiss_type = s.emissType;
        param.ambient = s.ambient;
        param.rel_humidity = s.humidity;
        param.distance = s.distance;
        param.reflectT = s.reflectT;
        try (IrgdRecordWriter writer = new IrgdRecordWriter(file.getPath(), header, CameraScene.Y16_SCALE,
                CameraScene.Y16_OFFSET)) {
            for (int i = 0; i < RECORDED_FRAMES; i++) {
                CameraScene.Frame frame = CameraScene.render(s.copy(), header.video_width, header.video_height,
                        CameraScene.makeY16(header.video_width, header.video_height), null);
                VideoFrameOtherParam other = new VideoFrameOtherParam();
                other.manual_mapping = frame.state.lock;
                other.tmax_mapping = frame.state.tmaxMapping;
                other.tmin_mapping = frame.state.tminMapping;
                writer.writeFrame(param, null, other, null, frame.y16);
            }
        }
    }

    private static void thumbnail(CameraScene.Frame frame, File file) throws IOException {
        BufferedImage full = ImageIO.read(new java.io.ByteArrayInputStream(CameraScene.jpeg(frame)));
        int w = Math.max(1, full.getWidth() / 4);
        int h = Math.max(1, full.getHeight() / 4);
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        small.getGraphics().drawImage(full.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ImageIO.write(small, "jpg", file);
    }
}
