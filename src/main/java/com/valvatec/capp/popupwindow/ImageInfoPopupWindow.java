/*
 * A full-screen popup that shows details of one media file and lets the user rate it. The
 * constructor reads the file's database record, then its IR metadata, and then fills the views.
 * Images get extra data from the file's own metadata and EXIF, while videos show only the basic
 * rows. The rating listener is attached last and persists each change to the file's record in the
 * database.
 */
package com.valvatec.capp.popupwindow;

import GuideProto.ZGKJIMAGE;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvatec.capp.AppUnitManager;
import com.valvatec.capp.R;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.utils.ConvertDataTypeUtils;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.image.utils.GuideImage;

import java.io.IOException;
import java.text.DecimalFormat;

public class ImageInfoPopupWindow extends PopupWindow
{
    private static final String TAG = "ImageInfoPopupWindow";
    private TextView mImgShootTime;
    private TextView mImgModifyTime;
    private TextView mImgPath;
    private TextView mImgSize;
    private TextView mImgFileSize;
    private TextView mImgDevice;
    private TextView mImgAmbient;
    private TextView mImgHumidity;
    private RatingBar mStar;
    private TextView mImgModifyTimeTextView;
    private TextView mImgSizeTextView;
    private TextView mImgDeviceTextView;
    private TextView mImgAmbientTextView;
    private TextView mImgHumidityTextView;
    private Context mContext;
    private String filePath;
    /**
     * The record whose star rating the rating listener updates and saves back.
     */
    private DbFile dbFile;
    /**
     * True when GuideImage reports the file as a TP file. showInfo then takes times and device
     * data from mGuideIrImageBaseInfo instead of the JPEG wrapper.
     */
    private boolean mIsTp;
    private Bitmap bmp;

    private ZGKJIMAGE.GuideIrImageBaseInfo mGuideIrImageBaseInfo;

    public ImageInfoPopupWindow(Context context, String path, Bitmap bitmap)
    {
        super(context);

        this.mContext = context;
        this.filePath = path;
        this.bmp = bitmap;

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.img_info, null);
        mStar = (RatingBar) contentView.findViewById(R.id.star);
        mImgModifyTimeTextView = (TextView) contentView.findViewById(R.id.modify_time_textview);
        mImgSizeTextView = (TextView) contentView.findViewById(R.id.img_size_textview);
        mImgDeviceTextView = (TextView) contentView.findViewById(R.id.device_textview);
        mImgAmbientTextView = (TextView) contentView.findViewById(R.id.ambient_textview);
        mImgHumidityTextView = (TextView) contentView.findViewById(R.id.humidity_textview);

        mImgShootTime = (TextView) contentView.findViewById(R.id.shoot_time);
        mImgModifyTime = (TextView) contentView.findViewById(R.id.modify_time);
        mImgPath = (TextView) contentView.findViewById(R.id.tv_img_path);
        mImgSize = (TextView) contentView.findViewById(R.id.img_size);
        mImgFileSize = (TextView) contentView.findViewById(R.id.img_file_size);
        mImgDevice = (TextView) contentView.findViewById(R.id.device);
        mImgAmbient = (TextView) contentView.findViewById(R.id.ambient);
        mImgHumidity = (TextView) contentView.findViewById(R.id.humidity);
        // The database must hold at least one record for this path; the first one is used.
        dbFile = FileHelper.getInstance().getFileByPath(path).get(0);

        // Tapping anywhere on the content closes the popup.
        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (isShowing())
                {
                    dismiss();
                }
            }
        });

        setContentView(contentView);
        setAnimationStyle(R.style.info_popup);
        setFocusable(true);
        setOutsideTouchable(true);
        // The passed bitmap becomes the window background. With MATCH_PARENT sizing it fills the
        // screen behind the info rows.
        Drawable dw = new BitmapDrawable(bmp);
        setBackgroundDrawable(dw);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // The order is required: getIrBaseData sets mIsTp and the base info that showInfo reads.
        // The rating listener is attached after showInfo's setRating, which avoids a save on that
        // initial value.
        getIrBaseData();
        showInfo();
        setListener();
    }

    private void getIrBaseData()
    {
        GuideImage guideImage = new GuideImage();
        guideImage.openFile(filePath);
        mIsTp = guideImage.isTpFile();
        mGuideIrImageBaseInfo = guideImage.getGuideIrImageBaseInfo();
    }

    private void showInfo()
    {

        // If EXIF cannot be read, exif stays null. The modify time then stays blank on the non-TP
        // path, and the pixel size is left unset, as it is when the size tags are missing.
        ExifInterface exif = null;
        try
        {
            exif = new ExifInterface(filePath);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // This fetches its own copy of the record by path instead of using the field.
        DbFile dbFile = FileHelper.getInstance().getFileByPath(filePath).get(0);
        Long date = dbFile.getDate();
        int type = dbFile.getType();
        // The shoot time starts from the database timestamp. A TP image with base info replaces it
        // with the time stored in the file.
        mImgShootTime.setText(DateUtils.getStringDateStamp(date));
        mImgPath.setText(filePath);
        mImgFileSize.setText(formetFileSize(FileUtil.getFileSize(filePath)));
        mStar.setRating(dbFile.getStar().intValue());

        // Video files hide every image-only row. Only shoot time, path, file size and rating
        // remain.
        if (type == Constants.MEDIA_TYPE_VIDEO_MP4 || type == Constants.MEDIA_TYPE_VIDEO_IRGD)
        {
            mImgAmbient.setVisibility(View.GONE);
            mImgHumidity.setVisibility(View.GONE);
            mImgModifyTime.setVisibility(View.GONE);
            mImgSize.setVisibility(View.GONE);
            mImgModifyTimeTextView.setVisibility(View.GONE);
            mImgSizeTextView.setVisibility(View.GONE);
            mImgAmbientTextView.setVisibility(View.GONE);
            mImgHumidityTextView.setVisibility(View.GONE);
            mImgDevice.setVisibility(View.GONE);
            mImgDeviceTextView.setVisibility(View.GONE);
        }
        else if (type == Constants.MEDIA_TYPE_IMAGE)
        {
            String packageName = mContext.getPackageName();
            mImgModifyTime.setVisibility(View.VISIBLE);
            mImgSize.setVisibility(View.VISIBLE);
            mImgModifyTimeTextView.setVisibility(View.VISIBLE);
            mImgSizeTextView.setVisibility(View.VISIBLE);

            // For a TP file the ambient and humidity rows are hidden but still filled. If the base
            // info is null, the shoot time keeps its database value and the modify time is left
            // unset.
            if (mIsTp)
            {
                if (mGuideIrImageBaseInfo != null)
                {
                    mImgAmbient.setVisibility(View.GONE);
                    mImgAmbientTextView.setVisibility(View.GONE);

                    mImgHumidityTextView.setVisibility(View.GONE);
                    mImgHumidity.setVisibility(View.GONE);

                    mImgAmbient.setText(ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, mGuideIrImageBaseInfo.getAmbientTemp())) + AppUnitManager.getTemperatureUnit(mContext));
                    mImgHumidity.setText(mGuideIrImageBaseInfo.getHumidity() + "%");

                    // For these two package names the device row is hidden. Otherwise it shows the
                    // device name from the IR info.
                    if (packageName.equals("com.ndt.capp") || packageName.equals("com.ithermal.capp"))
                    {
                        mImgDevice.setVisibility(View.GONE);
                        mImgDeviceTextView.setVisibility(View.GONE);
                    }
                    else
                    {
                        mImgDevice.setVisibility(View.VISIBLE);
                        mImgDeviceTextView.setVisibility(View.VISIBLE);
                        mImgDevice.setText(mGuideIrImageBaseInfo.getDeviceName());
                    }

                    mImgShootTime.setText(mGuideIrImageBaseInfo.getPhotoCreateTime());
                    mImgModifyTime.setText(mGuideIrImageBaseInfo.getPhotoModifyTime());
                }
            }
            else
            {
                mImgAmbient.setVisibility(View.VISIBLE);
                mImgAmbientTextView.setVisibility(View.VISIBLE);

                mImgHumidityTextView.setVisibility(View.VISIBLE);
                mImgHumidity.setVisibility(View.VISIBLE);

                GuideJniJpegWrapper guideJniJpegWrapper = new GuideJniJpegWrapper();

                boolean isSucc = guideJniJpegWrapper.openFile(filePath);
                if (isSucc)
                {
                    ImageMeasure imageMeasure = guideJniJpegWrapper.getImageParam().imageMeasure;
                    int humidity = imageMeasure.rel_humidity;
                    int ambient = imageMeasure.ambient;

                    // The ambient value is stored in tenths of a degree Celsius. For example, 235
                    // becomes 23.5 °C before conversion to the app's unit and one-decimal
                    // formatting.
                    mImgAmbient.setText(ConvertDataTypeUtils.float2StrWithOneDecimal(AppUnitManager.convertCByAppUnit(mContext, (float) ambient / 10)) + AppUnitManager.getTemperatureUnit(mContext));
                    mImgHumidity.setText(humidity + "%");

                    // The device row is shown only when the manifest meta-data flag is true; a
                    // missing flag counts as false.
                    if (getApplicationMetaDataVal(mContext, "IS_SHOW_DEVICE"))
                    {
                        if (packageName.equals("com.ndt.capp") || packageName.equals("com.ithermal.capp"))
                        {
                            mImgDevice.setVisibility(View.GONE);
                            mImgDeviceTextView.setVisibility(View.GONE);
                        }
                        else
                        {
                            mImgDevice.setVisibility(View.VISIBLE);
                            mImgDeviceTextView.setVisibility(View.VISIBLE);
                            String device = guideJniJpegWrapper.getImageParam().imageParam.camera;
                            mImgDevice.setText(device);
                        }
                    }
                }

                // closeFile runs whether or not openFile succeeded.
                guideJniJpegWrapper.closeFile();

                // The non-TP modify time is EXIF's DateTime tag. When EXIF is missing or lacks the
                // tag, setText(null) leaves the row empty.
                String time = exif != null ? exif.getAttribute(ExifInterface.TAG_DATETIME) : null;
                mImgModifyTime.setText(time);
            }

            // The pixel size comes from EXIF for both TP and non-TP images.
            if (exif != null)
            {
                String width = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String height = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                // Shown as width*height, for example "640*480". Without both tags it stays unset.
                if (width != null && height != null)
                {
                    mImgSize.setText(Integer.parseInt(width) + "*" + Integer.parseInt(height));
                }
            }
        }
    }

    /**
     * Reads a boolean from the application's manifest meta-data. Bundle.getBoolean returns false
     * when the key is absent, and a missing package also yields false.
     */
    private boolean getApplicationMetaDataVal(Context context, String key)
    {
        boolean value = false;
        try
        {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            value = bundle.getBoolean(key);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }

    private void setListener()
    {
        mStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // The rating is cast to a whole number of stars, saved to the database, and then
                // the bar is set back to that whole value.
                dbFile.setStar((int) rating);
                FileHelper.getInstance().updateFileByPath(dbFile);
                mStar.setRating((int) rating);
            }
        });
    }

    /**
     * Converts bytes to kilobytes, and to "M" at 1024 KB or more. For example, 1,536,000 bytes is
     * 1500 KB, shown as "1.46M". The "#.00" pattern drops a leading zero, so 512 bytes shows as
     * ".50KB".
     */
    private String formetFileSize(long fileSize)
    {
        double fileSizeKB = fileSize / 1024.0;

        DecimalFormat df = new DecimalFormat("#.00");

        String fileSizeString = "";

        if (fileSizeKB < 1024)
        {
            fileSizeString = df.format(fileSizeKB) + "KB";
        }
        else
        {
            double fileSizeM = fileSizeKB / 1024;
            fileSizeString = df.format(fileSizeM) + "M";
        }
        return fileSizeString;
    }
}
