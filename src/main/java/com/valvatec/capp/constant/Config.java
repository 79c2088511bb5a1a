/*
 * Names folders for media, report and crash files: the server-side image and video folders end in
 * the platform separator so a file name can be appended directly, while the logo and PDF names are
 * relative.
 */
package com.valvatec.capp.constant;

import java.io.File;

/**
 * 配置
 */
public class Config {
    // 图片来源路径
    public static final String FTP_TAG = "FTP";
    /**
     * On Android File.separator is /, so this reads /SourceImage/.
     */
    public static final String FTP_SERVER_PATH_IMAGE = "/SourceImage" + File.separator;
    public static final String FTP_SERVER_PATH_VIDEO_MP4 = "/SourceVideo" + File.separator;
    public static final String FTP_SERVER_PATH_VIDEO_IRGD_D = "/SourceVideoY16" + File.separator;
    public static final String FTP_SERVER_PATH_VIDEO_IRGD_C = "/SouceVideoY16" + File.separator;

    public static final String IFR_TAG = "IFR";
    public static final String ASSETS_REPORT_FORM_LOGO_PATH = "ReportFormDefaultLogo";
    public static final String REPORT_FORM_LOGO_PATH_RELATIVE = "logo";
    public static final String T120V_BASE_PATH = "/DCIM" + File.separator;  //T120V源图片
    public static final String REPORT_FORM_PDF_PATH_RELATIVE = "pdf";

    //Crash
    public static final String CRASH_PATH_NAME = "Crash";
}
