package com.valvatec.capp.utils;

import com.valvatec.capp.MainApp;
import com.valvatec.capp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in palettes, each 256 ARGB colours, in the order of the palette grid and of the
 * colour-tape images (color_tape_0 .. color_tape_9). Devices with 8 palettes use the first 8.
 * Read once from res/raw through the application.
 */
public class PalletUtils {

    private static final int[] PALETTE_RAW_IDS = {
            R.raw.palette_white_hot, R.raw.palette_fulgurite, R.raw.palette_iron_red,
            R.raw.palette_hot_iron, R.raw.palette_medical, R.raw.palette_arctic,
            R.raw.palette_rainbow1, R.raw.palette_rainbow2, R.raw.palette_tint,
            R.raw.palette_black_hot};

    private static PalletUtils instance;

    private final List<int[]> paletteList = new ArrayList<>();

    private PalletUtils() {
        for (int rawId : PALETTE_RAW_IDS) {
            paletteList.add(FileUtil.palette2Array(MainApp.getMainApp(), rawId));
        }
    }

    public static synchronized PalletUtils getInstance() {
        if (instance == null) {
            instance = new PalletUtils();
        }
        return instance;
    }

    public List<int[]> getPaletteList() {
        return paletteList;
    }
}
