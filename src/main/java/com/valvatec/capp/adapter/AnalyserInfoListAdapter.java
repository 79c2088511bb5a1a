/*
 * Feeds a list view with AlalyzeTemperature entries, one row each. getView reuses a recycled row
 * when there is one, then rewrites the name and the three statistics every time, so no value from
 * a previous row survives. A statistic whose value is null is hidden, which shortens the row.
 */
package com.valvatec.capp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.analyze.AlalyzeTemperature;

import java.util.List;

/**
 * The analyser list: one row per analyser (or pair), its name and the statistics it shows.
 */
public class AnalyserInfoListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, so the caller's changes show only after notifyDataSetChanged.
     */
    private final List<AlalyzeTemperature> list;

    public AnalyserInfoListAdapter(Context context, List<AlalyzeTemperature> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old texts and visibility until the calls below overwrite them.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_analyser_info, parent, false);
        }
        AlalyzeTemperature item = list.get(position);
        ((TextView) convertView.findViewById(R.id.analyser_name_tv)).setText(item.getAlayzeName());
        show((TextView) convertView.findViewById(R.id.analyser_max_tv), item.getMaxAlalyzeTemperature());
        show((TextView) convertView.findViewById(R.id.analyser_min_tv), item.getMinAlalyzeTemperature());
        show((TextView) convertView.findViewById(R.id.analyser_avg_tv), item.getAvgAlalyzeTemperature());
        return convertView;
    }

    private static void show(TextView view, String text) {
        view.setText(text);
        // Only null hides the line; an empty string keeps it visible with no text.
        view.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
