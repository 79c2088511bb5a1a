/*
 * Writes a small radiometric JPEG carrying measurement and camera parameters and records it in the
 * album database with a date and a star rating. It then checks that the info popup built from that
 * path shows those values. It also checks that moving the rating bar writes the new rating
 * straight back to the database. Native graphics mode lets Bitmap.compress produce a real JPEG
 * file on disk.
 */
package com.valvatec.capp.popupwindow;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.guidejui.Analyser;
import com.valvatec.guidejui.GuideJniJpegWrapper;
import com.valvatec.guidejui.ImageMeasure;
import com.valvatec.guidejui.ImageParam;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageInfoPopupWindowTest {
    /**
     * A fresh directory for each test, removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheRadiometricPhotosDetails() throws Exception {
        File file = folder.newFile("IR_5.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A plain 32 by 24 JPEG is the base that saveAll then writes into, and its size matches
        // image_width and image_height below.
        Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ImageMeasure measure = new ImageMeasure();
        measure.image_width = 32;
        measure.image_height = 24;
        // Ambient is kept in tenths of a degree: 253 is expected back as "25.3℃".
        measure.ambient = 253;
        measure.rel_humidity = 60;
        ImageParam param = new ImageParam();
        param.camera = "C640P";
        // The call passes an empty analyser list and a 32*24 Y16 array, one short per pixel of the
        // image.
        new GuideJniJpegWrapper().saveAll(file.getAbsolutePath(), new ArrayList<Analyser>(), null, null,
                new short[32 * 24], measure, param, null, null, null, null);
        DbFile dbFile = new DbFile();
        dbFile.setPath(file.getAbsolutePath());
        dbFile.setType(0);
        dbFile.setDate(1700000000000L);
        dbFile.setLatitude(0);
        dbFile.setLongtitude(0);
        dbFile.setStar(2);
        // The record goes in before the popup is built, so the popup can find its date and star
        // rating by path.
        FileHelper.getInstance().insertFile(dbFile);

        ImageInfoPopupWindow popup = new ImageInfoPopupWindow(context, file.getAbsolutePath(),
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        View content = popup.getContentView();

        assertEquals(DateUtils.getStringDateStamp(1700000000000L), text(content, R.id.shoot_time));
        assertEquals(file.getAbsolutePath(), text(content, R.id.tv_img_path));
        // The size shows as width*height, here "32*24".
        assertEquals("32*24", text(content, R.id.img_size));
        assertEquals("25.3\u2103", text(content, R.id.ambient));
        assertEquals("60%", text(content, R.id.humidity));
        assertEquals("C640P", text(content, R.id.device));
        assertEquals(View.VISIBLE, content.findViewById(R.id.ambient).getVisibility());
        assertEquals(2f, ((RatingBar) content.findViewById(R.id.star)).getRating(), 0);

        // a new rating is kept in the album database at once
        ((RatingBar) content.findViewById(R.id.star)).setRating(4);
        // getFileByPath returns a list, and its first entry is the record inserted above.
        assertEquals(4, FileHelper.getInstance().getFileByPath(file.getAbsolutePath()).get(0).getStar().intValue());
    }

    /**
     * Reads the text of the TextView with the given id inside the popup's content.
     */
    private static String text(View content, int id) {
        return ((TextView) content.findViewById(id)).getText().toString();
    }
}
