package com.valvatec.capp.activity.map.guidemap;

import com.valvatec.capp.activity.map.PlainMapActivity;

import java.util.Collections;
import java.util.List;

/**
 * Where one file was taken (the "Guide" map setting). No map service can be had here, so this shows
 * the plain map of PlainMapActivity: a pin by the file's latitude and longitude.
 * Extra "ifr_full_path": the path.
 */
public class SingleImgGuideMapActivity extends PlainMapActivity {

    @Override
    protected List<String> getPaths() {
        String path = getIntent().getStringExtra("ifr_full_path");
        return path == null ? null : Collections.singletonList(path);
    }
}
