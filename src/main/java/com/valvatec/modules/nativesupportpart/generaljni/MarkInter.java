package com.valvatec.modules.nativesupportpart.generaljni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valvatec.guidejui.DrawPoint;
import com.valvatec.guidejui.VlsMark;

import java.util.ArrayList;

/**
 * Marks of an opened radiometric JPEG: drawn notes, visible-light pictures and the voice note.
 */
public interface MarkInter {
    ArrayList<DrawPoint> getDrawPointListI();
    void saveDrawPointListI(ArrayList<DrawPoint> drawPoint);
    ArrayList<VlsMark> getVlsMarksI();
    void saveVlsMarksI(ArrayList<VlsMark> vlsMark);
    Bitmap getVisualImageI(String filePath, BitmapFactory.Options options);
    void saveVisualBitMapI(Bitmap bitMap);
    byte[] getAudioDataI();
    void saveAudioDataI(byte[] audioFile);
}
