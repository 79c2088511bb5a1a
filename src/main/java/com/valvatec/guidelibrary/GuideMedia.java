/*
 * The Java side of a native camera bridge. Each public capitalised method calls a private native
 * method. The native open and slap calls receive this object, and the native layer later calls the
 * On and on methods, which log, count stream states, play audio and forward data to a
 * GuideCameraSurface. Three pieces of state are shared: the callback, the stream-state counter and
 * the audio track. Call setGuideCameraSurface before OpenStream so that frames and status are
 * delivered.
 */
package com.valvatec.guidelibrary;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class GuideMedia {

    final String TAG = "GuideMedia";

    /**
     * This stays null until setGuideCameraSurface is called and is cleared again by CloseStream,
     * and every forwarding method checks it first.
     */
    private GuideCameraSurface mCallBack = null;

    /**
     * Four state callbacks change this counter, adding 1 for status 1 and subtracting 1 for any
     * other status. For example, starting Y8 receive, Y8 treat, Y16 receive and Y16 treat brings
     * it to 4, and one later stop brings it to 3.
     */
    private AtomicInteger mY8Y16state = new AtomicInteger();
    boolean GLSurfaceInited = false;
    /**
     * This holds the minimum buffer size worked out when the audio track was created.
     */
    int bufferSize;
    /**
     * The audio track is created on the first audio packet and released when Y8 processing reports
     * status 0.
     */
    private AudioTrack _mAudioTrack = null;

    //帧类型
    public enum ScopeType {
        Default,   //默认帧类型
        Y8Only,   //仅仅Y8一路数据
        Y16Only,  //仅仅Y16一路数据
        Y8AndY16  //Y8 和 Y16双路帧数据
    }


    public GuideMedia() {

    }


    //设置对应的回调
    public void setGuideCameraSurface(GuideCameraSurface callback) {
        mCallBack = callback;
    }

    //开始打开视频流
    public int OpenStream(String uriPath) {
        // The counter is reset before opening so that the state callbacks count up from zero for
        // this stream.
        mY8Y16state.set(0);
        return openY8AndY16Camera(uriPath, this);
    }

    //关闭视频流
    public int CloseStream() {
        // The callback is cleared before the native close, so status changes raised during the
        // close are logged and counted but not forwarded.
        mCallBack = null;
        mY8Y16state.set(0);
        return closeStream();
    }

    //获取图像的所有点的温度
    public int GetImageTemperature(float[] temperatures) {
        // The caller supplies the array, which the native code fills; its length is not checked
        // here.
        return getImageTemperature(temperatures);
    }

    //获取图像的所有点的温度，高级参数传递接口
    //distance:相机与被测物体间距离
    public int GetAdvancedImageTemperature(float[] temperatures, float emiss, float distance, int humidity, float reflectT) {
        return getAdvancedImageTemperature(temperatures, emiss, distance, humidity, reflectT);
    }

    //Y16测量某一坐标点的温度
    //返回值为测量点的温度
    public float GetPointTemperature(int x, int y) {
        return getPointTemperature(x, y);
    }

    //Y16测量某一坐标点的温度，高级参数传递接口
    //distance:相机与被测物体间距离
    //返回值为测量点的温度
    public float GetAdvancedPointTemperature(int x, int y, float emiss, float distance, int humidity, float reflectT) {
        return getAdvancedPointTemperature(x, y, emiss, distance, humidity, reflectT);
    }

    //单独根据指定的Y16数据计算出对应的温度值
    //y16value为指定的一个Y16数据
    public float GetTemperatureWithY16(short y16value) {
        return getTemperatureWithY16(y16value);
    }

    //单独根据指定的Y16数据计算出对应的温度值,高级参数传递接口
    //y16value为指定的一个Y16数据
    //distance:相机与被测物体间距离
    public float GetAdvancedTemperatureWithY16(short y16value, float emiss, float distance, int humidity, float reflectT) {
        return getAdvancedTemperatureWithY16(y16value, emiss, distance, humidity, reflectT);
    }


    //触发快门矫正
    public int Slap(String uriPath) {
        // uriPath is passed as the native databasePathName, and the result arrives later through
        // onSlapStateCallBack.
        return slap(uriPath, this);
    }

    /*
    ScopeType -> type:
    Default = 0
    Y8Only = 1
    Y16Only = 2
    Y8AndY16 = 3
     */
    public int ScopeStart(String uriPath, ScopeType scopetype) {
        // A null scopetype matches none of the branches, so it is sent as 0, the same as Default.
        int type = 0;

        if (scopetype == ScopeType.Default) {
            type = 0;
        } else if (scopetype == ScopeType.Y8Only) {
            type = 1;
        } else if (scopetype == ScopeType.Y16Only) {
            type = 2;
        } else if (scopetype == ScopeType.Y8AndY16) {
            type = 3;
        }
        return scopeStart(uriPath, type);
    }

    //停止上面的过程
    public int ScopeStop() {
        return scopeStop();
    }


    //设置是否采用本地参数修正
    public int SetLocalParamEnabled(boolean enable) {
        return setLocalParamEnabled(enable);
    }

    //获取本底温度修正本地参数
    public int GetCurrentLocalParam(GuideMeasureParam param) {
        // The native code fills the caller's param object.
        return getCurrentLocalParam(param);
    }

    //设置本底温度修正本地参数
    public int SetCurrentLocalParam(GuideMeasureParam param) {
        return setCurrentLocalParam(param);
    }

    //自定义调色板的设置接口
    public int SetCustomPalette(byte[] palette_r, byte[] palette_g, byte[] palette_b) {
        return setCustomPalette(palette_r, palette_g, palette_b);
    }

    private native int openY8Camera(String uriPath, GuideMedia mediaCallBack);

    private native int openY8CameraWithRTSPAddress(String uriPath, GuideMedia mediaCallBack);

    private native int openY16Camera(String uriPath, GuideMedia mediaCallBack);

    private native int openY8AndY16Camera(String uriPath, GuideMedia mediaCallBack);

    private native int closeStream();

    private native int getImageTemperature(float[] temperatures);

    private native int getAdvancedImageTemperature(float[] temperatures, float emiss, float distance, int humidity, float reflectT);

    private native float getPointTemperature(int x, int y);

    private native float getAdvancedPointTemperature(int x, int y, float emiss, float distance, int humidity, float reflectT);

    private native float getTemperatureWithY16(short y16value);

    private native float getAdvancedTemperatureWithY16(short y16value, float emiss, float distance, int humidity, float reflectT);


    private native int slap(String databasePathName, GuideMedia mediaCallBack);

    private native int scopeStart(String uriPath, int type);

    private native int scopeStop();

    private native int setLocalParamEnabled(boolean enable);

    private native int getCurrentLocalParam(GuideMeasureParam param);

    private native int setCurrentLocalParam(GuideMeasureParam param);

    private native int setCustomPalette(byte[] palette_r, byte[] palette_g, byte[] palette_b);


    /*设备开启buffering通知Callback回来
     *  1：开启成功
     *   0：关闭完毕
     *   其他：开启失败
     */
    public void OnY8CameraDataRecvStateChanged(int status) {
        if (status == 1) {
            Log.v(TAG, "Y8CameraDataRecv start");
        } else if (status == 0) {
            Log.v(TAG, "Y8CameraDataRecv stop");
        } else {
            Log.v(TAG, "Y8CameraDataRecv Fail");
        }

        // Failure codes also subtract 1, so a failed first start drops the counter from 0 to -1.
        mY8Y16state.addAndGet(status == 1 ? 1 : -1);

        if (mCallBack != null)
            mCallBack.onY8Y16Status(mY8Y16state.get());
    }

    /*设备开启播放
     *  1：开启成功
     *   0：关闭完毕
     *   其他：开启失败
     */
    public void OnY8CameraDataTreatStateChanged(int status) {
        if (status == 1) {
            GLSurfaceInited = false;
            Log.v(TAG, "Y8CameraDataTreat start");
        } else if (status == 0) {
            // Releasing the track on stop means the next audio packet builds a new one with that
            // packet's sample rate and channel count.
            if (_mAudioTrack != null) {
                _mAudioTrack.stop();
                _mAudioTrack.release();
                _mAudioTrack = null;
            }
            Log.v(TAG, "Y8CameraDataTreat stop");
        } else {
            Log.v(TAG, "Y8CameraDataTreat Fail");
        }

        mY8Y16state.addAndGet(status == 1 ? 1 : -1);

        if (mCallBack != null)
            mCallBack.onY8Y16Status(mY8Y16state.get());
    }


    //获取到YUV图像数据
    public void OnY8CameraDataTreatYUVDataArrived(int imgWidth, int imgHeight, byte[] yData, byte[] uData, byte[] vData) {
        if (mCallBack != null)
            mCallBack.OnY8CameraDataTreatYUVDataArrived(imgWidth, imgHeight, yData, uData, vData);


    }


    //获取到音频数据
    public void OnY8CameraDataTreatAudioDataArrived(int sampleRate, int channelCount, byte[] audioData) {
        // The track is built only once, so later packets reuse the first sample rate and channel
        // setting until Y8 processing stops.
        if (_mAudioTrack == null) {
            // AudioTrack takes a channel mask, not a count.
            int channelConfig = channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO
                    : AudioFormat.CHANNEL_OUT_MONO;
            bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT);
            // The track uses 16-bit PCM in streaming mode on the music stream, with the minimum
            // buffer size.
            _mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            _mAudioTrack.play(); //开始播放
            Log.v(TAG, String.format("JAVA AudioTrack Start:%d", bufferSize));
        }

        // Empty packets are skipped, but a null array would throw a NullPointerException when its
        // length is read.
        if (audioData.length > 0) {
            _mAudioTrack.write(audioData, 0, audioData.length);
        }

    }


    /*设备开启buffering通知Callback回来
     *  1：开启成功
     *   0：关闭完毕
     *   其他：开启失败
     */
    public void OnY16CameraDataRecvStateChanged(int status) {

        if (status == 1) {
            Log.v(TAG, "Y16CameraDataRecv start");
        } else if (status == 0) {
            Log.v(TAG, "Y16CameraDataRecv stop");
        } else {
            Log.v(TAG, "Y16CameraDataRecv Fail");
        }

        // The counter is updated the same way as in the Y8 callbacks, so all four streams share
        // one count.
        mY8Y16state.addAndGet(status == 1 ? 1 : -1);

        if (mCallBack != null)
            mCallBack.onY8Y16Status(mY8Y16state.get());
    }

    /*设备开始接收Y16数据
     *  1：开启成功
     *   0：关闭完毕
     *   其他：开启失败
     */
    public void OnY16CameraDataTreatStateChanged(int status) {
        if (status == 1) {
            Log.v(TAG, "Y16CameraDataTreat start");
        } else if (status == 0) {
            Log.v(TAG, "Y16CameraDataTreat stop");
        } else {
            Log.v(TAG, "Y16CameraDataTreat Fail");
        }

        // Any status other than 1 subtracts 1 here as well.
        mY8Y16state.addAndGet(status == 1 ? 1 : -1);

        if (mCallBack != null)
            mCallBack.onY8Y16Status(mY8Y16state.get());
    }


    //获取到Y16图像数据
    public void OnY16CameraDataTreatY16DataArrived(short[] y16Data, int palette_index,
                                                   int emiss, int emiss_type,
                                                   int ambient, int humidity, int distance,
                                                   int reflectT, int y16Width, int y16height,
                                                   int manual_mapping, int tmax_mapping, int tmin_mapping,
                                                   int iso_type, int iso_tmax, int iso_tmin,
                                                   int iso_color, int iso_othercolor, int temp_range_index, int temp_range_max, int temp_range_min, int len_index) {
        // All 22 values are forwarded unchanged, and frames are dropped while no callback is set.
        if (mCallBack != null)
            mCallBack.OnY16CameraDataTreatY16DataArrived(y16Data, palette_index, emiss, emiss_type, ambient, humidity, distance, reflectT, y16Width,
                    y16height, manual_mapping, tmax_mapping, tmin_mapping, iso_type, iso_tmax, iso_tmin, iso_color,
                    iso_othercolor, temp_range_index, temp_range_max, temp_range_min, len_index);

    }

    //设备本地矫正回调
    public void onSlapStateCallBack(int state) {
        // A state of zero or below counts as failure and is reported as false.
        if (state > 0)
            Log.v(TAG, "slap finish ok");
        else
            Log.v(TAG, "slap finish fail");
        if (mCallBack != null) {
            mCallBack.onSlapFinish(state > 0);
        }
    }

    //为底层提供的回调，获取当前的分析对象
    public GuideAnalyser[] onGetAnalysersCallBack() {

        // Without a callback the native side receives null instead of an analyser array.
        if (mCallBack != null) {
            return mCallBack.getCurrentAnalysers();
        }
        return null;
    }

    //为底层提供的回调，请求获取当前活动的配置文件
    public GuideFileParam onGetFileParamCallBack() {

        if (mCallBack != null) {
            return mCallBack.generateFileParam();
        }
        return null;
    }

    //为底层提供的回调,返回 key = index 的配置文件字符串
    public String onGetMeasureParamFromFile(int index) {

        // This returns null when no callback is set, and otherwise whatever string the callback
        // gives for that index.
        String parm = null;
        if (mCallBack != null) {
            parm = mCallBack.onGetMeasureParamFromFile(index);
        }

        return parm;
    }

    //为底层提供的回调,保存 key = index 对应的配置
    public String onSaveMeasureParamToFile(int index) {

        String parm = null;
        if (mCallBack != null) {
            // The string the callback returns is passed back unchanged, and it is null when no
            // callback is set.
            parm = mCallBack.onSaveMeasureParamToFile(index);
        }

        return parm;
    }
}
