/*
 * Copies the caller's files into its own list, and instantiateItem builds one page per position.
 * The picture is the photo's own path or, for a recording, a thumbnail path looked up on inner
 * storage. It is decoded sampled to the screen size, and a placeholder is used when the file is
 * missing or does not decode. Recordings also get a play mark and a click handler that picks the
 * viewer by type. Calling setDelete and then setData makes the pager drop its existing pages
 * through getItemPosition; setData alone keeps them.
 */
package com.valvatec.capp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.AnalyzeVideoActivity;
import com.valvatec.capp.cache.ImageFileCache;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.utils.FileUtil;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.utils.SdCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the viewer, one per file: a photo shows itself, a recording its thumbnail under a play
 * mark; a tap on an irgd recording opens it in AnalyzeVideoActivity, on an mp4 in a player. Each
 * page's picture is an ImageView tagged with its position (Integer).
 */
public class GuidePageAdapter extends PagerAdapter {

    private final Context mContext;
    private final List<DbFile> mList = new ArrayList<>();
    /**
     * Read by getItemPosition while setData's notifyDataSetChanged runs, then cleared.
     */
    private boolean isDelete;

    public GuidePageAdapter(Context context) {
        mContext = context;
    }

    /** The next setData rebuilds every page (files were removed or replaced). */
    public void setDelete() {
        isDelete = true;
    }

    /** Shows the files; the pager re-selects a page in range at once if the shown one is gone. */
    public void setData(List<DbFile> list) {
        mList.clear();
        if (list != null) {
            // Copied, so later changes to the caller's list do not reach the pages until the next
            // setData.
            mList.addAll(list);
        }
        // getItemPosition is asked for each page during this call, so isDelete must still be set
        // here; clearing it first would keep the old pages.
        notifyDataSetChanged();
        isDelete = false;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page; POSITION_UNCHANGED keeps
        // the ones already built.
        return isDelete ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final DbFile dbFile = mList.get(position);
        // A file with no type is shown as a photo, with no play mark or click handler.
        final int type = dbFile.getType() == null ? Constants.MEDIA_TYPE_IMAGE : dbFile.getType();
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_guide_page, container, false);
        ImageView imageView = (ImageView) page.findViewById(R.id.guide_page_image);
        imageView.setTag(position);
        String picture = type == Constants.MEDIA_TYPE_IMAGE ? dbFile.getPath()
                : SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, dbFile.getPath(), Constants.STORAGE_TYPE_INNER_SD);
        // Checks that the file exists before decoding. Decoding at screen width and height keeps
        // large photos from being loaded at full size.
        Bitmap bitmap = new File(picture).exists() ? ImageFileCache.decodeSampledBitmapFromResource(picture,
                ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.album_placeholder);
        }
        View play = page.findViewById(R.id.guide_page_play);
        if (type == Constants.MEDIA_TYPE_IMAGE) {
            play.setVisibility(View.GONE);
        } else {
            play.setVisibility(View.VISIBLE);
            // The whole page takes the tap, not only the play mark.
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(dbFile, type);
                }
            });
        }
        container.addView(page);
        return page;
    }

    private void play(DbFile dbFile, int type) {
        Intent intent;
        // Only irgd recordings open in AnalyzeVideoActivity, which is given the file path; every
        // other non-photo type goes to an ACTION_VIEW player.
        if (type == Constants.MEDIA_TYPE_VIDEO_IRGD) {
            intent = new Intent(mContext, AnalyzeVideoActivity.class);
            intent.putExtra(Constants.LOCAL_DBFILE, dbFile.getPath());
        } else {
            intent = new Intent(Intent.ACTION_VIEW);
            // Hands the player a content URI for the file rather than a file path.
            intent.setDataAndType(FileUtil.getImageContentUri(mContext, new File(dbFile.getPath())), "video/*");
            // Lets the receiving app read the URI it was given.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
