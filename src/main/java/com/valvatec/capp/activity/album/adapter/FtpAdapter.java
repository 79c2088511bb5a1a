/*
 * Fills a grid with the camera's files: name, check mark, download status and a thumbnail taken
 * from an in-memory cache keyed by the thumbnail's server path. On a cache miss, getView shows a
 * placeholder and queues a request. A single worker thread then lists the path on the camera's FTP
 * server, downloads the thumbnail into the app cache, decodes it shrunk and deletes the file. The
 * worker posts the bitmap back to the main thread, which stores it in the cache and refreshes the
 * grid, so the next getView finds it. The requested set is touched only from getView on the main
 * thread and ensures each path is queued at most once.
 */
package com.valvatec.capp.activity.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.bean.DownloadFtpFileObj;
import com.valvatec.capp.bean.FtpItemObj;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.utils.Logger;
import com.valvatec.capp.utils.XmlSettingUtils;
import com.valvatec.modules.ftp.GuideFtpClient;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilters;

/**
 * Cells of the camera's files: the server thumbnail, the name, the check mark and the download
 * state. Thumbnails are fetched from the camera's FTP server one at a time, kept in memory, and
 * the grid is refreshed as each arrives.
 */
public class FtpAdapter extends BaseAdapter {

    private static final String TAG = "FtpAdapter";
    /** Thumbnails are shrunk to about this width before they are kept. */
    private static final int THUMBNAIL_WIDTH = 200;

    /**
     * The list is held by reference, so the caller updates items and then calls
     * notifyDataSetChanged.
     */
    private final List<FtpItemObj> itemList;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Each thumbnail is kept in this folder only between its download and its decoding.
     */
    private final File cacheDir;
    /**
     * The worker posts here so that the cache write and the grid refresh both happen on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One core and one maximum thread with an unbounded queue fetch thumbnails one at a time, in
     * the order they were asked for.
     */
    private final ThreadPoolExecutor thumbnailExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /**
     * sizeOf is not overridden, so each entry counts as 1 and at most 80 bitmaps are kept.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(80);
    /** Server paths asked for (loading, loaded or failed), so each is fetched once. */
    private final Set<String> requested = new HashSet<>();
    /**
     * While this is null, getView requests nothing and shows only placeholders.
     */
    private String ftpServerPathThumbnall;

    public FtpAdapter(List<FtpItemObj> itemList, GridView gridView, Context context) {
        this.itemList = itemList;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cacheDir = new File(context.getCacheDir(), "ftp_thumbnail");
        // the worker ends when idle, as the screen never closes the adapter
        thumbnailExecutor.allowCoreThreadTimeOut(true);
    }

    /** Server folder of the thumbnails, ending with a separator. */
    public void setFtpServerPathThumbnall(String ftpServerPathThumbnall) {
        // Setting this does not refresh the grid by itself; thumbnails are only asked for on the
        // next getView.
        this.ftpServerPathThumbnall = ftpServerPathThumbnall;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ftp_file, parent, false);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.ftp_item_thumbnail);
            holder.check = (ImageView) convertView.findViewById(R.id.ftp_item_check);
            holder.status = (TextView) convertView.findViewById(R.id.ftp_item_status);
            holder.name = (TextView) convertView.findViewById(R.id.ftp_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FtpItemObj item = itemList.get(position);
        DownloadFtpFileObj file = item.getInfraredImg();
        // A file with no FTP entry shows an empty name.
        holder.name.setText(file.getFtpFile() == null ? "" : file.getFtpFile().getName());
        holder.check.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);

        String statusText = statusText(file);
        holder.status.setText(statusText);
        // A null status from statusText hides the label.
        holder.status.setVisibility(statusText == null ? View.GONE : View.VISIBLE);

        Bitmap bitmap = null;
        if (item.getThumbnailName() != null && ftpServerPathThumbnall != null) {
            String serverPath = ftpServerPathThumbnall + item.getThumbnailName();
            bitmap = thumbnails.get(serverPath);
            if (bitmap == null) {
                // Repeated binds of the same cell do not queue the path again, because
                // requestThumbnail checks the requested set first.
                requestThumbnail(serverPath, item.getThumbnailName());
            }
        }
        if (bitmap != null) {
            holder.thumbnail.setImageBitmap(bitmap);
        } else {
            holder.thumbnail.setImageResource(R.drawable.ftp_thumbnail_placeholder);
        }
        return convertView;
    }

    private String statusText(DownloadFtpFileObj file) {
        switch (file.getDownLoadStatus()) {
            case WAITTIINGDOWNLOAD:
                return context.getString(R.string.ftp_status_waiting);
            case DOWNLOADING:
                // The progress value is formatted into the string resource.
                return context.getString(R.string.ftp_status_progress, file.getProgress());
            case FINISH:
            case EXIST:
                return context.getString(R.string.ftp_status_downloaded);
            case FAIL:
                return context.getString(R.string.ftp_status_failed);
            // Any other download state shows no label.
            default:
                return null;
        }
    }

    private void requestThumbnail(final String serverPath, final String fileName) {
        // add returns false for a path that is already present, whether it is loading, loaded or
        // failed.
        if (!requested.add(serverPath)) {
            return;
        }
        thumbnailExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetchThumbnail(serverPath, fileName);
                // On failure nothing is posted and the path stays in requested, so it is not asked
                // for again.
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        thumbnails.put(serverPath, bitmap);
                        // The refresh makes getView run again for the visible cells, which now
                        // find the bitmap in the cache.
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /** Downloads one thumbnail into the cache folder, decodes it and deletes the file. */
    private Bitmap fetchThumbnail(String serverPath, String fileName) {
        // A new client is made for every thumbnail, with the host and port read from the settings
        // at that moment.
        GuideFtpClient client = new GuideFtpClient(XmlSettingUtils.getInstance().getCameraHost(), XmlSettingUtils.getInstance().getCameraFtpPort(),
                Constants.userName, Constants.password);
        // An array is used so the anonymous listener can set the downloaded file.
        final File[] loaded = {null};
        try {
            // asked first, so a missing thumbnail is not fetched
            FTPFile[] found = client.listFiles(serverPath, FTPFileFilters.NON_NULL, null);
            if (found == null || found.length == 0) {
                return null;
            }
            client.downloadSingleFile(serverPath, cacheDir.getAbsolutePath() + File.separator, fileName,
                    new GuideFtpClient.FtpProgressListener() {
                        @Override
                        public void onFtpProgress(int currentStatus, long process, File targetFile) {
                            // Only the success status records the file; any other status leaves it
                            // null, and fetchThumbnail returns null.
                            if (currentStatus == GuideFtpClient.FTP_DOWN_SUCCESS) {
                                loaded[0] = targetFile;
                            }
                        }
                    }, null);
        } catch (Exception e) {
            // Errors are logged and then fall through; with no file loaded, the method returns
            // null.
            Logger.d(TAG, "thumbnail " + serverPath + ": " + e);
        }
        if (loaded[0] == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This first decode reads only the image size, without loading the pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(loaded[0].getAbsolutePath(), bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // The sample size doubles while the halved width still reaches 200: a 640 wide image
            // gives 640/2 = 320, so the sample becomes 2, then 640/4 = 160 stops the loop, for a
            // 320 wide bitmap.
            while (bounds.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_WIDTH) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(loaded[0].getAbsolutePath(), options);
        } finally {
            // The file is deleted in finally, even if decoding throws, so the bitmap exists only
            // in memory.
            loaded[0].delete();
        }
    }

    private static class ViewHolder {
        ImageView thumbnail;
        ImageView check;
        TextView status;
        TextView name;
    }
}
