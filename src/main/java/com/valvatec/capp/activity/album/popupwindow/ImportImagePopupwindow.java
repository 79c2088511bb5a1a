/*
 * Builds a bottom sheet listing files that are on storage but not yet in the named album, grouped
 * by day, so the user can pick files and import them. The constructor wires a grid RecyclerView,
 * an AlbumAdapter that shares mList, a span lookup that stretches headers across a row, and the
 * Cancel and Import buttons. showAtLocation refills mList through loadFiles before showing, so
 * each opening reflects the database and the disk at that moment. Taps flip an entry's selected
 * flag inside mList, and Import passes that same list object to the listener.
 */
package com.valvatec.capp.activity.album.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.adapter.AlbumAdapter;
import com.valvatec.capp.activity.album.view.MarginDecoration;
import com.valvatec.capp.bean.AlbumDetailFile;
import com.valvatec.capp.db.AlbumFileER;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.utils.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Sheet at the bottom for filling an album: every file on storage that is not in the album yet,
 * newest first under date headers; taps select, Import hands the list (headers and selection
 * flags included) to the listener, which also closes the sheet. The list is read again each time
 * the sheet opens.
 */
public class ImportImagePopupwindow extends PopupWindow {

    private final Context mContext;
    private final String albumName;
    /**
     * Shared with mAdapter by reference. loadFiles and the click handler change it in place and
     * then notify the adapter, so it must never be replaced by a new list.
     */
    private final List<AlbumDetailFile> mList = new ArrayList<>();
    private final AlbumAdapter mAdapter;
    private final GridLayoutManager mLayoutManager;
    private ImportImagePopupWindowListener mListener;

    public interface ImportImagePopupWindowListener {
        void importImage(List<AlbumDetailFile> list);
    }

    public ImportImagePopupwindow(Context context, String albumName) {
        super(context);
        mContext = context;
        this.albumName = albumName;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_import_image, null);
        ((TextView) contentView.findViewById(R.id.import_title))
                .setText(context.getString(R.string.import_into_album, albumName));

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.import_recyclerView);
        boolean isLandscape = ScreenUtils.isScreenOriatationLandscape(context);
        // The same column rule is used by updateRecyclerViewCount after a rotation.
        mLayoutManager = new GridLayoutManager(context, isLandscape ? 7 : 4);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new MarginDecoration(context));
        mAdapter = new AlbumAdapter(context, recyclerView, mList, isLandscape);
        recyclerView.setAdapter(mAdapter);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header takes every span of the row (for example 4 in portrait), so each day's
                // files start on a new row; every other cell takes one span.
                return mAdapter.isHeader(position) ? mLayoutManager.getSpanCount() : 1;
            }
        });
        mAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, boolean isSelect) {
                // isSelect is the state the cell showed, so the entry is set to the opposite and
                // only that cell is redrawn.
                mList.get(position).setSelected(!isSelect);
                mAdapter.notifyItemChanged(position);
            }
        });

        contentView.findViewById(R.id.import_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.import_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener gets mList itself, with header entries and unselected files
                    // still in it, so it has to pick out the selected files on its own.
                    mListener.importImage(mList);
                }
            }
        });

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Two thirds of the screen height, for example 1920 px gives 1280 px.
        setHeight(ScreenUtils.getScreenHeight() * 2 / 3);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.album_popup_bg)));
        setAnimationStyle(R.style.info_popup);
    }

    public void setImportImagePopupWindowListener(ImportImagePopupWindowListener listener) {
        mListener = listener;
    }

    /** 7 columns in landscape, 4 in portrait. */
    public void updateRecyclerViewCount(boolean isLandscape) {
        mLayoutManager.setSpanCount(isLandscape ? 7 : 4);
        // A full notify makes the grid lay the cells out again for the new span count.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The list is refilled before showing, so files added to the album or to storage since the
        // last opening are taken into account.
        loadFiles();
        super.showAtLocation(parent, gravity, x, y);
    }

    /** Files on storage not yet in the album, a header before each new day. */
    private void loadFiles() {
        Set<String> inAlbum = new HashSet<>();
        // Paths already in the album go into a set, so each stored file is checked against them in
        // constant time.
        for (AlbumFileER albumFileER : AlbumFileERHelper.getInstance().getAllByAlbumName(albumName)) {
            inAlbum.add(albumFileER.getPath());
        }
        mList.clear();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String lastHeader = "";
        for (DbFile dbFile : FileHelper.getInstance().getAllAscByTimeDesc()) {
            // A file is skipped when its path is already in the album or when no file exists at
            // that path any more.
            if (inAlbum.contains(dbFile.getPath()) || !new File(dbFile.getPath()).exists()) {
                continue;
            }
            // The day key comes from the file's date in the device's default time zone; Locale.US
            // keeps the digits ASCII.
            String date = format.format(new Date(dbFile.getDate()));
            // A header is added whenever the day differs from the day of the last kept file. For
            // example, two files of one day followed by one of the day before give header, file,
            // file, header, file. A day that comes back after a different day gets a second
            // header.
            if (!date.equals(lastHeader)) {
                lastHeader = date;
                mList.add(new AlbumDetailFile(null, date, true, false));
            }
            mList.add(new AlbumDetailFile(dbFile, null, false, false));
        }
        mAdapter.notifyDataSetChanged();
    }
}
