package com.valvatec.capp.activity.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.FileHelper;

import java.util.List;

/**
 * Shows where files were taken on a PlainMapView (no map service can be had here): one pin per
 * file whose row has a position other than (0, 0). The subclasses say which files.
 */
public abstract class PlainMapActivity extends BaseActivity {

    private PlainMapView mMapView;

    /** Paths of the files to place. */
    protected abstract List<String> getPaths();

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain_map);
        mMapView = (PlainMapView) findViewById(R.id.map_view);
        findViewById(R.id.map_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        List<String> paths = getPaths();
        if (paths != null) {
            for (String path : paths) {
                List<DbFile> rows = FileHelper.getInstance().getFileByPath(path);
                if (rows.isEmpty()) {
                    continue;
                }
                Double latitude = rows.get(0).getLatitude();
                Double longitude = rows.get(0).getLongtitude();
                if (latitude != null && longitude != null && (latitude != 0 || longitude != 0)) {
                    mMapView.addMarker(path, latitude, longitude);
                }
            }
        }
        ((TextView) findViewById(R.id.map_count)).setText(
                getString(R.string.map_file_count, mMapView.getMarkerCount()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.map_back) {
            finish();
            overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
        }
    }
}
