package com.valvatec.capp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.bean.BitmapBean;

import java.util.ArrayList;

/**
 * The palette grid of the analysis screens: the picture drawn with each built-in palette, then
 * the custom palette. The current palette is framed. Once the custom cell is chosen it shows a
 * panel to edit ("custom") or use ("apply") the custom palette.
 */
public class AnalyzePalletAdapter extends BaseAdapter {

    /** The two buttons of the custom cell. */
    public interface OnItemClickApplyListener {
        void onApplyClick();

        void onCustomClick();
    }

    private final Context context;
    private final int count;
    private final String[] names;
    private final float ratio;
    private ArrayList<BitmapBean> data = new ArrayList<>();
    private int currentItem;
    private boolean customLayoutGone = true;
    private OnItemClickApplyListener listener;

    /**
     * @param count       built-in palettes; the custom palette is the cell after them
     * @param tpPalettes  the palettes of a TP image (white hot, black hot, iron red, hot iron,
     *                    medical, arctic) rather than those of the cameras' recordings
     * @param isLandscape orientation of the screen; the caller sets the columns for it
     * @param ratio       width over height of the pictures
     */
    public AnalyzePalletAdapter(Context context, int count, boolean tpPalettes, boolean isLandscape, float ratio) {
        this.context = context;
        this.count = count;
        this.names = context.getResources().getStringArray(
                tpPalettes ? R.array.palette_names_tp : R.array.palette_names);
        this.ratio = ratio > 0 ? ratio : 4f / 3f;
    }

    public void setData(ArrayList<BitmapBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Frames the palette at position; choosing a built-in one closes the custom panel. */
    public void setCurrentItem(int position) {
        currentItem = position;
        if (position != count) {
            customLayoutGone = true;
        }
        notifyDataSetChanged();
    }

    /** Shows (false) or hides (true) the panel of the custom cell. */
    public void setCustomLayoutGone(boolean gone) {
        customLayoutGone = gone;
    }

    public void setOnItemApplyClickListener(OnItemClickApplyListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_analyze_pallet, parent, false);
        }
        BitmapBean bean = data.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.pallet_item_iv);
        int columns = parent instanceof GridView ? Math.max(1, ((GridView) parent).getNumColumns()) : 1;
        if (parent.getWidth() > 0) {
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.height = (int) (parent.getWidth() / columns / ratio);
            image.setLayoutParams(lp);
        }
        image.setImageBitmap(bean.isContainDataFlag() ? bean.getBitmap() : null);
        convertView.setBackgroundResource(position == currentItem
                ? R.color.pallet_item_selected : R.color.transparent);
        ((TextView) convertView.findViewById(R.id.pallet_item_name_tv))
                .setText(position < names.length && !bean.isCustomFlag() ? names[position] : names[names.length - 1]);

        View customLayout = convertView.findViewById(R.id.pallet_custom_layout);
        boolean custom = bean.isCustomFlag();
        customLayout.setVisibility(custom && !customLayoutGone ? View.VISIBLE : View.GONE);
        if (custom) {
            convertView.findViewById(R.id.pallet_custom_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCustomClick();
                    }
                }
            });
            convertView.findViewById(R.id.pallet_apply_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customLayoutGone = true;
                    if (listener != null) {
                        listener.onApplyClick();
                    }
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
