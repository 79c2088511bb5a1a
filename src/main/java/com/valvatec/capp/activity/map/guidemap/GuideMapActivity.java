package com.valvatec.capp.activity.map.guidemap;

import com.valvatec.capp.activity.map.PlainMapActivity;

import java.util.List;

/**
 * Where the album's files were taken (the "Guide" map setting). No map service can be had here, so
 * this shows the plain map of PlainMapActivity: a pin per file by its latitude and longitude.
 * Extra "dbfile_bean_list": the paths.
 */
public class GuideMapActivity extends PlainMapActivity {

    @Override
    protected List<String> getPaths() {
        return getIntent().getStringArrayListExtra("dbfile_bean_list");
    }
}
