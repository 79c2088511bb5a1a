package com.valvatec.modules.nativesupportpart.support;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The raw palettes read once: each resource holds 256 colours, coldest first, as big-endian ARGB
 * ints. Palette i of the list is the one shown by the tape strip color_tape_i.
 */
public class PaletteRawOps {
    private static final String TAG = "PaletteRawOps";
    private static final int PALETTE_SIZE = 256;

    private final List<int[]> mPaletteList = new ArrayList<>();

    public PaletteRawOps(Context context, int[] paletteRawIds) {
        if (paletteRawIds == null) {
            return;
        }
        for (int rawId : paletteRawIds) {
            mPaletteList.add(readPalette(context, rawId));
        }
    }

    public List<int[]> getPaletteList() {
        return mPaletteList;
    }

    /** A short or unreadable resource leaves the missing entries black. */
    private static int[] readPalette(Context context, int rawId) {
        int[] colors = new int[PALETTE_SIZE];
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            DataInputStream data = new DataInputStream(in);
            for (int i = 0; i < PALETTE_SIZE; i++) {
                colors[i] = data.readInt();
            }
        } catch (IOException e) {
            Log.d(TAG, "palette " + rawId + " is short: " + e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        return colors;
    }
}
