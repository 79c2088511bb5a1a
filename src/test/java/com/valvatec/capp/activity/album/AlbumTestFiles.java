package com.valvatec.capp.activity.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.AlbumFileER;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.utils.CommonUtil;
import com.valvatec.capp.utils.SdCardUtils;

import java.io.File;
import java.io.FileOutputStream;

/** Photos laid out on storage as the camera leaves them, for the album tests. */
public class AlbumTestFiles {

    /** A photo with its thumbnail in the app's folders; returns its path. */
    public static String photo(Context context, String name) throws Exception {
        File dir = new File(CommonUtil.getAbsoluteEnvironmentRootPath(context) + Constants.GUIDE_IMAGE_SOURCE_PATH);
        dir.mkdirs();
        String path = new File(dir, name).getAbsolutePath();
        jpeg(path);
        jpeg(SdCardUtils.getGuideFileThumbnallPathByFilepath(context, path, Constants.STORAGE_TYPE_INNER_SD));
        return path;
    }

    /** A photo and its row in the file table. */
    public static String photoWithRow(Context context, String name, long date, double lat, double lon) throws Exception {
        String path = photo(context, name);
        DbFile dbFile = new DbFile();
        dbFile.setPath(path);
        dbFile.setType(0);
        dbFile.setStorage_type(1);
        dbFile.setStar(0);
        dbFile.setDate(date);
        dbFile.setLatitude(lat);
        dbFile.setLongtitude(lon);
        FileHelper.getInstance().insertFile(dbFile);
        return path;
    }

    /** Links the file at path to the album. */
    public static void link(String album, String path) {
        AlbumFileER link = new AlbumFileER();
        link.setPath(path);
        link.setAlbum_name(album);
        AlbumFileERHelper.getInstance().insertAlbumFileER(link);
    }

    private static void jpeg(String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
