package com.valvatec.capp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.capp.GlPalletHoldView;
import com.valvatec.capp.R;
import com.valvatec.capp.bean.FilterColorBean;

import java.util.ArrayList;

/**
 * The palette grid of the live camera screen: one cell per camera palette, in the camera's
 * palette order, then the custom palette. Each cell's picture is the live frame drawn with the
 * cell's palette; the screen redraws it through the cell's tag (GlPalletHoldView). The current
 * palette is framed; once the custom cell is chosen it shows a panel to edit ("custom") or use
 * ("apply") the custom palette.
 */
public class PalletGLAdapter extends BaseAdapter {

    /** The two buttons of the custom cell. */
    public interface OnGuideItemClickApplyListener {
        void onApplyClick();

        void onCustomClick();
    }

    private final Context context;
    private final int count;
    private final String[] names;
    private final float ratio;
    private ArrayList<FilterColorBean> data = new ArrayList<>();
    private int currentItem;
    private boolean customLayoutGone = true;
    private OnGuideItemClickApplyListener listener;

    /**
     * @param count       camera palettes (6 on the B series, 8 or 10 otherwise); the custom palette
     *                    is the cell after them
     * @param isLandscape orientation of the screen; the caller sets the columns for it
     * @param ratio       width over height of the pictures
     */
    public PalletGLAdapter(Context context, int count, boolean isLandscape, float ratio) {
        this.context = context;
        this.count = count;
        this.names = context.getResources().getStringArray(
                count == 6 ? R.array.palette_names_b : R.array.palette_names);
        this.ratio = ratio > 0 ? ratio : 4f / 3f;
    }

    public void setData(ArrayList<FilterColorBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Frames the palette at position; choosing a camera palette closes the custom panel. */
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

    public void setOnGuideItemClickApplyListener(OnGuideItemClickApplyListener listener) {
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
        GlPalletHoldView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_analyze_pallet, parent, false);
            holder = new GlPalletHoldView();
            holder.glFrameImageView = (ImageView) convertView.findViewById(R.id.pallet_item_iv);
            convertView.setTag(holder);
        } else {
            holder = (GlPalletHoldView) convertView.getTag();
        }
        FilterColorBean bean = data.get(position);
        if (holder.tag != bean) {
            // another palette: its picture comes with the next frame
            holder.glFrameImageView.setImageBitmap(null);
        }
        holder.tag = bean;

        ImageView image = holder.glFrameImageView;
        int columns = parent instanceof GridView ? Math.max(1, ((GridView) parent).getNumColumns()) : 1;
        if (parent.getWidth() > 0) {
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            lp.height = (int) (parent.getWidth() / columns / ratio);
            image.setLayoutParams(lp);
        }
        convertView.setBackgroundResource(position == currentItem
                ? R.color.pallet_item_selected : R.color.transparent);
        boolean custom = bean.isCustomFlag();
        ((TextView) convertView.findViewById(R.id.pallet_item_name_tv))
                .setText(position < names.length && !custom ? names[position] : names[names.length - 1]);

        View customLayout = convertView.findViewById(R.id.pallet_custom_layout);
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
