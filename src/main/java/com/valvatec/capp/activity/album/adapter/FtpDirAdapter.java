/*
 * Feeds a grid with one cell per folder name. Each cell is inflated from item_ftp_dir, or reused
 * when the grid hands one back, and only its name text is set. The list is kept by reference, not
 * copied, so a caller that changes it must call notifyDataSetChanged for the grid to follow.
 */
package com.valvatec.capp.activity.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.valvatec.capp.R;

import java.util.List;

/**
 * Folder cells (folder picture and name) of the camera's /DCIM folder.
 */
public class FtpDirAdapter extends BaseAdapter {

    private final List<String> dirNames;
    private final LayoutInflater inflater;

    public FtpDirAdapter(List<String> dirNames, GridView gridView, Context context) {
        this.dirNames = dirNames;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dirNames.size();
    }

    @Override
    public Object getItem(int position) {
        return dirNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids hold only while the list order stays the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ftp_dir, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.ftp_dir_name)).setText(dirNames.get(position));
        return convertView;
    }
}
