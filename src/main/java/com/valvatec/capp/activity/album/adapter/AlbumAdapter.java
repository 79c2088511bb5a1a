/*
 * Binds a list of AlbumDetailFile items, some date headers and some files, to a RecyclerView,
 * choosing the view type per item from its header flag. File cells are made square at bind time:
 * their height is set from the RecyclerView's width and column count. Selection lives in the items
 * themselves: the adapter only reads it, and a tap passes the pre-tap state to the listener, which
 * must change the item and notify the adapter for the check mark to update. Positions are looked
 * up when the tap happens, so a tap is still routed correctly after the list has changed.
 */
package com.valvatec.capp.activity.album.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valvatec.capp.R;
import com.valvatec.capp.bean.AlbumDetailFile;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.SdCardUtils;

import java.io.File;
import java.util.List;

/**
 * Grid of an album: date headers across the row, then square cells with the file's thumbnail, a
 * mark on recordings and a check on selected cells. Taps on files are handed to the listener;
 * headers take no taps.
 */
public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are returned by getItemViewType and passed back as viewType to
     * onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FILE = 1;

    private final Context mContext;
    private final RecyclerView mRecyclerView;
    /**
     * The caller's list is held by reference, so any change to it must be followed by a notify
     * call.
     */
    private final List<AlbumDetailFile> mList;
    private final boolean isLandscape;
    private final DisplayImageOptions mOptions;
    /**
     * This may stay null, in which case taps on files do nothing.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        /** isSelect: the file's selection before the tap. */
        void onItemClick(int position, boolean isSelect);
    }

    public AlbumAdapter(Context context, RecyclerView recyclerView, List<AlbumDetailFile> list, boolean isLandscape) {
        mContext = context;
        mRecyclerView = recyclerView;
        mList = list;
        this.isLandscape = isLandscape;
        // Images are cached in memory, and the placeholder shows both when loading fails and when
        // the uri is null, as for a recording without a thumbnail.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.album_placeholder)
                .showImageForEmptyUri(R.drawable.album_placeholder)
                .build();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * This returns false for a position outside the list, so the tap handler can pass a stale
     * position without an index error.
     */
    public boolean isHeader(int position) {
        return position >= 0 && position < mList.size() && mList.get(position).isHeader();
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_FILE;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_album_header, parent, false));
        }
        return new FileHolder(inflater.inflate(R.layout.item_album_file, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AlbumDetailFile item = mList.get(position);
        if (holder instanceof HeaderHolder) {
            String date = item.getDate();
            // "yyyyMMdd" shown as "yyyy-MM-dd"
            if (date != null && date.length() == 8) {
                // Dates of any other length, or null, are shown as stored.
                date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
            }
            ((HeaderHolder) holder).date.setText(date);
            return;
        }
        final FileHolder fileHolder = (FileHolder) holder;
        int side = getCellSide();
        ViewGroup.LayoutParams lp = fileHolder.itemView.getLayoutParams();
        // The layout params are only reset when the height differs, so rebinding a cell of the
        // right size requests no new layout.
        if (lp.height != side) {
            lp.height = side;
            fileHolder.itemView.setLayoutParams(lp);
        }
        DbFile dbFile = item.getDbFile();
        // A file with no stored type is treated as a photo.
        int type = dbFile.getType() == null ? Constants.MEDIA_TYPE_IMAGE : dbFile.getType();
        // Any type other than an image gets the recording mark.
        fileHolder.video.setVisibility(type == Constants.MEDIA_TYPE_IMAGE ? View.GONE : View.VISIBLE);
        fileHolder.check.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(thumbnailUri(dbFile, type), fileHolder.image, mOptions);
        // The listener is set again on each bind and reads the holder's position at tap time
        // rather than capturing position.
        fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = fileHolder.getAdapterPosition();
                // NO_POSITION comes back while the item is being removed or the list is being laid
                // out again.
                if (mListener != null && pos != RecyclerView.NO_POSITION && !isHeader(pos)) {
                    mListener.onItemClick(pos, mList.get(pos).isSelected());
                }
            }
        });
    }

    /** The file's thumbnail; a photo without one shows itself, a recording without one nothing. */
    private String thumbnailUri(DbFile dbFile, int type) {
        String thumbnail = SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, dbFile.getPath(),
                Constants.STORAGE_TYPE_INNER_SD);
        if (new File(thumbnail).exists()) {
            return "file://" + thumbnail;
        }
        // A recording without a thumbnail returns null, so the image loader shows the empty-uri
        // placeholder.
        return type == Constants.MEDIA_TYPE_IMAGE ? "file://" + dbFile.getPath() : null;
    }

    /** Cells are square: the grid's width over its columns. */
    private int getCellSide() {
        // The landscape and portrait counts are only used when the layout manager is not a grid.
        int columns = isLandscape ? 7 : 4;
        if (mRecyclerView.getLayoutManager() instanceof GridLayoutManager) {
            columns = ((GridLayoutManager) mRecyclerView.getLayoutManager()).getSpanCount();
        }
        int width = mRecyclerView.getWidth();
        // Before the first layout the width is 0, so the screen width stands in for it.
        if (width <= 0) {
            width = ScreenUtils.getScreenWidth();
        }
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.album_grid_margin);
        // For example, a width of 1080 with 4 columns and a 4 px margin gives 270 - 8 = 262; the
        // floor of 1 keeps the height positive when the margins are wider than a column.
        return Math.max(1, width / columns - 2 * margin);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView date;

        HeaderHolder(View view) {
            super(view);
            date = (TextView) view.findViewById(R.id.album_header_date);
        }
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView video;
        final ImageView check;

        FileHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.album_item_image);
            video = (ImageView) view.findViewById(R.id.album_item_video);
            check = (ImageView) view.findViewById(R.id.album_item_check);
        }
    }
}
