/*
 * Collects the app's shared literals in one class: connection settings, device model names, media
 * type codes, file extensions, prefixes and folder names, keys for bundles and preferences, and
 * integer codes that pick a path type, image mode or dialog kind. Nothing here runs; other code
 * reads these fields, so the codes within each group must stay distinct and the strings must stay
 * exactly as written wherever they name a folder, file or stored key.
 */
package com.valvatec.capp.constant;

import android.annotation.SuppressLint;

import java.io.File;

/**
 * Suppresses the lint check for constants inlined from newer API levels in this class; it changes
 * no runtime behaviour.
 */
@SuppressLint("InlinedApi")
public class Constants {

    // 注册 播放或暂停广播
    public static final String BROADCAST_ACTION = "com.valvatec.capp.action";

    public static final String SPEECHCLIENT_SERVICE_ACTION = "com.valvatec.speechclient.client.service";

    // 检测设备状态
    public static final int MESSAGE_OFFSET = 1192737;
    // 无线热点页面 传输过来的值
    public static final int WIFI_PORT = 23021;       // WiFi下的端口号
    /**
     * Holds the same text as hostName below; the two are separate fields, so changing one does not
     * change the other.
     */
    public static final String HOST = "192.168.42.1";   // WiFi下的IP地址
    public static final int RTSP_SERVICE_PORT = 8554;
    public static final int serverPort = 21210;
    public static final String hostName = "192.168.42.1";
    public static final String userName = "ftp";
    public static final String password = "ftp";
    /**
     * The text has the form of an FTP 220 service-ready reply, so any exact comparison against a
     * server greeting needs the whole line to match, spaces and dots included.
     */
    public static final String T120V_STR_FLAG = "220 GUIDET120 FTP version 1.0 ready.";

    // 红外中心点 传输过来的值
    public static final int IMAGE_LOAD_SUCCESS = 1193046;

    // 网络标示
    public static final String MAP_GUIDE = "Guide";    //GuideVision
    public static final String MAP_GOOGLE = "Google";  //GoogleMap

    // 设备信息
    public static final String DEVICE_TYPE_C640 = "C640";
    /**
     * Several model names share a prefix, such as C640, C640P and C640T, so a startsWith test on
     * C640 matches all three while equals matches one.
     */
    public static final String DEVICE_TYPE_C640P = "C640P";
    public static final String DEVICE_TYPE_C640T = "C640T";
    public static final String DEVICE_TYPE_C384 = "C384";
    public static final String DEVICE_TYPE_C400 = "C400";
    public static final String DEVICE_TYPE_C400M = "C400M";
    public static final String DEVICE_TYPE_C800 = "C800";
    public static final String DEVICE_TYPE_C800P = "C800P";
    public static final String DEVICE_TYPE_UTi120T = "UTi120T";

    public static final String DEVICE_TYPE_D160 = "D160";
    public static final String DEVICE_TYPE_D160P = "D160P";
    public static final String DEVICE_TYPE_B160V = "B160V";
    public static final String DEVICE_TYPE_B256V = "B256V";
    public static final String DEVICE_TYPE_B320V = "B320V";
    public static final String DEVICE_TYPE_D192F = "D192F";
    public static final String DEVICE_TYPE_D192M = "D192M";
    public static final String DEVICE_TYPE_D384F = "D384F";
    public static final String DEVICE_TYPE_D384M = "D384M";
    public static final String DEVICE_TYPE_D384A = "D384A";
    public static final String DEVICE_TYPE_D400 = "D400";
    public static final String DEVICE_TYPE_D400P = "D400P";

    public static final String DEVICE_TYPE_T120V = "T120V";
    public static final String DEVICE_TYPE_P120V = "P120V";
    // 视频类型
    public static final int MEDIA_TYPE_VIDEO_MP4 = 1;
    /**
     * The four media types use the values 0 to 3 with no repeats; a new type needs an unused
     * value.
     */
    public static final int MEDIA_TYPE_VIDEO_IRGD = 2;
    public static final int MEDIA_TYPE_IMAGE = 0;
    public static final int MEDIA_TYPE_THUMBNAIL = 3;
    // 拍照 视频日期格式
    public static final String DATE_FORMAT = "yyyyMMddHHmmss";
    /**
     * These extensions carry no leading dot, unlike GUIDE_PDF_SUFFIXED, so a dot must be added
     * when one is joined to a base name; DATE_FORMAT above yields a 14-digit string.
     */
    public static final String VIDEO_FORMAT_MP4 = "mp4";
    public static final String VIDEO_FORMAT_IRGD = "irgd";
    public static final String IMAGE_FORMAT_JPG = "jpg";
    // 文件路径
    public static final String GUIDE_IFR_PREFIX = "IRI";
    public static final String GUIDE_VIS_PREFIX = "VIS";
    public static final String GUIDE_THUMBNAIL_IMAGE_PREFIX = "THUMB_";
    // 图片源文件的路径
    public static final String GUIDE_IMAGE_SOURCE_PATH = "/SourceImage";
    // 图片缩略图的路径
    public static final String GUIDE_IMAGE_TUMBNAIL_PATH = "/ThumbnailImage";
    // T120V 拍照图片的路径
    public static final String GUIDE_T120V_IMAGE_SOURCE_PATH = "/DCIM";
    // 视频源文件的路径
    public static final String GUIDE_VIDEO_SOURCE_PATH_MP4 = "/SourceVideo";
    /**
     * The C and D names are different strings that equal the folder parts of Config's matching
     * FTP_SERVER_PATH_VIDEO_IRGD constants, without the trailing separator those add.
     */
    public static final String GUIDE_VIDEO_SOURCE_PATH_IRGD_C = "/SouceVideoY16";
    public static final String GUIDE_VIDEO_SOURCE_PATH_IRGD_D = "/SourceVideoY16";
    // 视频缩略图的路径
    public static final String GUIDE_VIDEO_TUMBNAIL_PATH = "/ThumbnailVideo";
    public static final String GUIDE_PDF_SUFFIXED = ".pdf";
    // 外部pdf
    public static final String GUIDE_EXTERNAL_PDF_PATH = File.separator + "externalPdf";
    /**
     * Like the line above, this starts with File.separator, giving /pdfExternalTemplatePic on
     * Android.
     */
    public static final String GUIDE_EXTERNAL_PDF_TEMPLATE_PIC_PATH = File.separator + "pdfExternalTemplatePic";
    /**
     * GUIDE_PACKAGE_NAME equals the package of these classes; the other four are different package
     * name strings.
     */
    public static final String GUIDE_PACKAGE_NAME = "com.valvatec.capp";
    public static final String NDT_PACKAGE_NAME = "com.ndt.capp";
    public static final String SONEL_PACKAGE_NAME = "com.sonelkt.mobile.capp";
    public static final String CA_PACKAGE_NAME = "com.ca.capp";
    public static final String ITHERMAL_PACKAGE_NAME = "com.ithermal.capp";
    // 自定义的logo图片
    public static final String CUSTOMLOGOPATH = "custom_logo_path";
    // sharedpreference 变量
    public static final String VERSIONCODE = "version_code";
    // 是否已经显示了用户协议
    public static final String IS_SHOW_USER_AGREEMENT = "isShowUserAgreement";
    // 颜色带图片资源的名称
    public static final String COLOR_TAPE_PNG = "color_tape.png";
    // 温度带颜色笑的个数
    public static final int COLOR_TAPE_COUNT_ELEVEN = 11;
    /**
     * The four tape counts run from 11 down to 8, one constant per count.
     */
    public static final int COLOR_TAPE_COUNT_TEN = 10;
    public static final int COLOR_TAPE_COUNT_NINE = 9;
    public static final int COLOR_TAPE_COUNT_EIGHT = 8;
    // 温度溢出时显示的字符串
    public static final String OVERFLOW_MAX_STR = "+++";
    public static final String OVERFLOW_MIN_STR = "---";
    /**
     * Unlike the +++ and --- markers, these two carry a limit value in the text itself.
     */
    public static final String OVERFLOW_SIXTY_STR = ">60";
    public static final String OVERFLOW_TWENTY_STR = "<20";
    // 左右括号
    public static final String LEFT_BRACES = "(";
    public static final String RIGHT_BRACES = ")";
    // 大概率和小概率模式
    public static final int LOW_DIALOG_TYPE = 1;
    /**
     * Low is 1 and high is 2, so 0 belongs to neither mode.
     */
    public static final int HIGHT_DIALOG_TYPE = 2;
    // vspeed
    public static final String TEMP_AUDIO_NAME = "audio.pcm";
    // 用来存储库存备份的文件名
    public static final String PALETTE_RAW = "palette.raw";
    // 用来存储09数据的文件名
    public static final String YUV_RAW = "yuv.raw";
    public static final String PARCELABLEDATA = "parcelabledata";
    // 闭环融合没有参考图片的图片类型
    public static final int NORMAL_IFR_IMAGE = 0;
    /**
     * The image types take 0 to 3; IFR_MODE sits between the normal and fusion types at 1.
     */
    public static final int IFR_MODE = 1;
    public static final int FUSION_IFR_IMAGE = 2;
    public static final int PIP_IFR_IMAGE = 3;
    /**
     * These key strings are all different; giving two of them the same value would make them
     * interchangeable wherever they are used as keys.
     */
    public static final String VOICE_STATUS = "voice_status";
    public static final String BANDLE = "bandle";
    public static final String GUIDE_BANDLE = "guide_bandle";
    public static final String IMAGE_PARCELABLE_DATA = "image_parcelable_data";
    public static final String VIDEO_PARCELABLE_DATA = "video_parcelable_data";
    public static final String GUIDE_PARCELABLE_DATA = "guide_parcelable_data";
    public static final String TEXT_CONTENT = "text_content";
    public static final String TEXT_CURSOR_STATUS = "text_cursor_status";
    public static final String ISMAINACTIVITY = "is_main_activity";
    public static final String ISALLPIC = "isallpic";
    public static final String VIDEO_BANDLE = "video_bandle";
    public static final String IMAGE_BANDLE = "image_bandle";
    // 判定自定义logo是否已经导入
    public static final String FIRST_LOAD_RAW = "first_laod_raw";
    /**
     * The path type codes run 0 to 8, one per path kind, with GUIDE_XML_PATH_TYPE first; a new
     * type needs a value not yet used.
     */
    public static final int GUIDE_XML_PATH_TYPE = 0;

    // PDF生成路径
    public static final int GUIDE_PDF_PATH_TYPE = 1;

    // 红外（ifr）图像源文件、缩略图和分享的路径
    public static final int GUIDE_IMAGE_IFR_PATH_TYPE = 2;
    public static final int GUIDE_IMAGE_IFR_THUMBNAIL_PATH_TYPE = 3;
    public static final int GUIDE_IMAGECHE_PATH_TYPE = 4;

    // 视频（mp4, irgd）缩略图和supersrc分享的路径
    public static final int GUIDE_VIDEO_MP4_IFR_PATH_TYPE = 5;
    public static final int GUIDE_VIDEO_IRGD_IFR_PATH_TYPE = 6;

    // Crash路径
    public static final int GUIDE_CRASH_PATH_TYPE = 7;

    // 自定义分享路径
    public static final int GUIDE_CUSTOM_PATH_TYPE = 8;

    // 存储类型：内置SD卡
    public static final int STORAGE_TYPE_INNER_SD = 1;

    /**
     * Unlike most fields here these are not final, as are LOCAL_DBFILE and PDF_LIST, so any code
     * can reassign them at runtime and all later readers see the new value.
     */
    public static String ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG = "ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG";
    public static String ALBUM_DETAIL_ACTIVITY_IS_SELECTED_MODE = "ALBUM_DETAIL_ACTIVITY_IS_SELECTED_MODE";

    public static String LOCAL_DBFILE = "LOCAL_DBFILE";
    public static final String DBFILE_BEAN_LIST = "dbfile_bean_list";

    public static final String HUE = "hue";
    public static final String SATURATION = "saturation";
    public static final String BRIGHTNESS = "brightness";

    // 闭环使用
    public static final String HTML_NAME = "html_name";
    /**
     * IFR_FULL_PATH_LIST extends the IFR_FULL_PATH text with _list, so the single and list keys
     * stay distinct.
     */
    public static final String IFR_FULL_PATH = "ifr_full_path";
    public static final String IFR_FULL_NAME = "ifr_full_name";
    public static final String IFR_FULL_PATH_LIST = "ifr_full_path_list";
    public static final String PDF_TEMPLATE_SELECT_INDEX = "pdf_template_select_index";

    //保存当前正在标注图片的绝对路径
    public static final String CURRENT_MARK_PHOTO_PATH = "current_mark_photo_path";

    //自定义logo在SharedPreferences中的名字
    public static final String REPORT_FORM_LOGO = "report_form_logo";

    public static String PDF_LIST = "PDF_LIST";
}
