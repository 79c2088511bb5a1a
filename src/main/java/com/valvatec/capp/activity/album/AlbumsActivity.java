/*
 * Shows the album list: an all-photos entry, an equipment entry, the user's albums from the
 * database and a final entry for creating an album, each row drawn with a stacked thumbnail and a
 * count. On creation it compares database and on-disk file counts and, if they disagree, rebuilds
 * the file table in a background task and then redraws the list. Item clicks either open another
 * screen or, when not launched as the main screen, return the chosen album name as a result and
 * finish. Creating an album stores it, inserts it after the two leading entries and opens a popup
 * whose selected images are linked to it by name. Swiping a user album deletes it and its links.
 */
package com.valvatec.capp.activity.album;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvatec.capp.R;
import com.valvatec.capp.activity.album.popupwindow.ImportImagePopupwindow;
import com.valvatec.capp.activity.album.view.StackPicView;
import com.valvatec.capp.activity.setting.dialog.DialogInputText;
import com.valvatec.capp.base.BaseActivity;
import com.valvatec.capp.bean.AlbumDetailFile;
import com.valvatec.capp.cache.ImageFileCache;
import com.valvatec.capp.constant.Constants;
import com.valvatec.capp.db.Album;
import com.valvatec.capp.db.AlbumFileER;
import com.valvatec.capp.db.DbFile;
import com.valvatec.capp.db.dbhelper.AlbumFileERHelper;
import com.valvatec.capp.db.dbhelper.AlbumHelper;
import com.valvatec.capp.db.dbhelper.FileHelper;
import com.valvatec.capp.dialog.DialogCircleProgress;
import com.valvatec.capp.utils.DataUtils;
import com.valvatec.capp.utils.DateUtils;
import com.valvatec.capp.utils.ScreenUtils;
import com.valvatec.capp.view.ClickImageView;
import com.valvatec.capp.view.swipemenulistview.BaseSwipListAdapter;
import com.valvatec.capp.view.swipemenulistview.SwipeMenu;
import com.valvatec.capp.view.swipemenulistview.SwipeMenuCreator;
import com.valvatec.capp.view.swipemenulistview.SwipeMenuItem;
import com.valvatec.capp.view.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumsActivity extends BaseActivity {

    private String TAG = "AlbumsActivity";
    /**
     * Logging is off while DEBUG is false; every log call in this class is guarded by it.
     */
    private boolean DEBUG = false;

    private Context mContext;
    /**
     * Filled as a side effect of createThumbnailBitmap for the all-photos row and read by getView
     * for that row's count, so it stays null until that row has been drawn.
     */
    private List<DbFile> dbFileList;
    private AlbumListAdapter mAlbumListAdapter;
    /**
     * Row order is kept as: index 0 all photos, index 1 the equipment entry, then the user albums,
     * then the add-album entry last. Click handling, swipe enabling and getView all rely on this
     * layout. The adapter holds this same list, so changes here show after notifyDataSetChanged.
     */
    private ArrayList<Album> mAlbumArrayList;
    private StackPicView mStackPicView;
    private boolean isLandscape;
    /**
     * Null until an album is created; kept so orientation changes and importPhoto can reach the
     * open popup.
     */
    private ImportImagePopupwindow mImportImagePopupwindow;
    /**
     * Name of the album being created. It is set by the dialog's OK handler and read later by
     * importPhoto to link images to that album.
     */
    private String inputName = "";
    /**
     * From the is_main_activity extra. When true, clicks open new screens and the back button
     * shows; when false, clicks hand a result to the caller and finish.
     */
    private boolean isMainActivity;
    private DialogCircleProgress refreshDialogCircleProgress;


    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        if (DEBUG) Log.d(TAG, "onCreateExt()");

        setContentView(R.layout.albums_activity_layout);

        mContext = this;
        isMainActivity = getIntent().getBooleanExtra("is_main_activity", false);
        isLandscape = ScreenUtils.isScreenOriatationLandscape(mContext);
        syncData();
    }

    private void syncData() {
        if (DEBUG) Log.d(TAG, "syncData()");

        // A rebuild runs when the row count differs from the local file count or exceeds the
        // thumbnail count. For example, 10 rows against 9 files triggers it, and so do 10 rows and
        // 10 files with only 8 thumbnails.
        int dbImgCount = FileHelper.getInstance().getAllAscByTime().size();
        int localImgCount = DataUtils.getThumbnailImageCount(mContext);
        int localFileCount = DataUtils.getLocalFileCount(mContext);
        if (dbImgCount != localFileCount || dbImgCount > localImgCount) {
            // The dialog is created only here, so RefreshFileTask shows nothing while it stays
            // null.
            refreshDialogCircleProgress = new DialogCircleProgress(mContext, mContext.getString(R.string.refresh_tip));
            new RefreshFileTask().execute();
        }
    }

    /**
     * Runs on RefreshFileTask's background thread. It clears every file row first and then reloads
     * types 0 and 1 through DataUtils, so for a while the table is empty or partly filled while
     * the UI thread may still query it.
     */
    private void refresh() {
        if (DEBUG) Log.d(TAG, "refresh()");

        FileHelper.getInstance().deleteALL();
        DataUtils.refreshDat2DbByType(mContext, 0);
        DataUtils.refreshDat2DbByType(mContext, 1);
    }

    @Override
    protected void init() {
        if (DEBUG) Log.d(TAG, "init()");

        ClickImageView mBackImageView = (ClickImageView) findViewById(R.id.back);
        mBackImageView.setOnClickListener(this);
        if(isMainActivity) {
            mBackImageView.setVisibility(View.VISIBLE);
        } else {
            mBackImageView.setVisibility(View.GONE);
        }

        List<Album> mAlbumStrList = AlbumHelper.getInstance().getAllDesc();
        mAlbumArrayList = convertList2ArrayList(mAlbumStrList);

        // The three built-in entries are in-memory Albums with only a name and are never stored.
        // createThumbnailBitmap matches their resource names to choose their icons.
        Album allPhotosAlbum = new Album();
        allPhotosAlbum.setName(mContext.getResources().getString(R.string.all_photos));
        Album equipmentAlbum = new Album();
        equipmentAlbum.setName(mContext.getResources().getString(R.string.equipment_photo));
        Album addAlbumEntry = new Album();
        addAlbumEntry.setName(mContext.getResources().getString(R.string.add_album));

        mAlbumArrayList.add(0, allPhotosAlbum);
        mAlbumArrayList.add(1, equipmentAlbum);
        // Appended last, so it stays at index size - 1 as long as new albums go in at index 2 and
        // removals only hit user albums.
        mAlbumArrayList.add(addAlbumEntry);



        SwipeMenuListView mSwipeMenuListView = (SwipeMenuListView) findViewById(R.id.album_list_view);
        // Every row gets the same single red delete item, which reaches onMenuItemClick as index
        // 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
                deleteItem.setWidth(240);
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        mSwipeMenuListView.setMenuCreator(creator);
        mAlbumListAdapter = new AlbumListAdapter(mAlbumArrayList);

        mSwipeMenuListView.setAdapter(mAlbumListAdapter);
        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example with two user albums: the size is 5, so positions 2 and 3 open those
                // albums and position 4 opens the create dialog.
                if (position == 0) {
                    if(isMainActivity) {
                        Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                        intent.putExtra("isallpic", true);
                        intent.putExtra("is_main_activity",true);
                        intent.putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG,
                                getResources().getString(R.string.all_photos));
                        startActivity(intent);
                        overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                    } else {
                        if(DEBUG) Log.d(TAG,"实时界面，从相册界面回到缩略图界面！");

                        // The result carries the isallpic flag and the album name back to the
                        // caller instead of opening a screen.
                        Intent intent = new Intent();
                        intent.putExtra("isallpic", true);
                        intent.putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG,
                                getResources().getString(R.string.all_photos));
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                } else if (position == 1) {
                    Intent intent = new Intent(AlbumsActivity.this, FtpActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                }else if (position == mAlbumArrayList.size() - 1) {
                    inputTitleDialog(view);
                }else {
                    if(isMainActivity) {
                        Intent intent = new Intent(mContext, AlbumDetailActivity.class);
                        intent.putExtra("isallpic", false);
                        intent.putExtra("is_main_activity",true);
                        intent.putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG,
                                mAlbumArrayList.get(position).getName());
                        startActivity(intent);
                        overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("isallpic", false);
                        intent.putExtra(Constants.ALBUM_DETAIL_ACTIVITY_ALBUM_NAME_TAG,
                                mAlbumArrayList.get(position).getName());
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                }
            }
        });

        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Deletes the album row and every file link stored under its name, then
                        // drops the album from the shared list. The adapter turns swiping off for
                        // positions 0, 1 and the last, so only user albums are expected here.
                        String albumName = mAlbumArrayList.get(position).getName();
                        AlbumHelper.getInstance().deleteByName(albumName);
                        AlbumFileERHelper.getInstance().deleteByAlbumName(albumName);

                        mAlbumArrayList.remove(position);
                        mAlbumListAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        if (DEBUG) Log.d(TAG, "onResume()");
        // Redraws every row so thumbnails and counts are read again from the database, picking up
        // any changes made while paused.
        mAlbumListAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        if (DEBUG)  Log.d(TAG, "onConfigurationChanged()");

        super.onConfigurationChanged(newConfig);
        // Keeps isLandscape in step with the device and passes the new orientation to an open
        // import popup.
        if(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        if(mImportImagePopupwindow != null)
            mImportImagePopupwindow.updateRecyclerViewCount(isLandscape);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    /**
     * Keeps only image-type rows whose file still exists on disk; a null list gives an empty
     * result. Order is kept, so the first three survivors make up the stacked thumbnail.
     */
    private List<DbFile> convertFileList2ImgFileList(List<DbFile> list) {
        List<DbFile> mAllDbFileList = new ArrayList<>();
        if (list != null) {
            for (DbFile item : list) {
                String path = item.getPath();
                boolean exists = new File(path).exists();
                if (exists && item.getType() == Constants.MEDIA_TYPE_IMAGE) {
                    mAllDbFileList.add(item);
                }
            }
        }
        return mAllDbFileList;
    }

    /**
     * Turns album links into file rows. Each link path that exists on disk is looked up in the
     * file table, and the row is kept only when it is an image, at a cost of one query per
     * existing path.
     */
    private List<DbFile> convertAlbumFileERList2ImgFileList(List<AlbumFileER> list) {
        List<DbFile> mAlbumDbFileList = new ArrayList<>();
        if (list != null) {
            for (AlbumFileER item : list) {
                String path = item.getPath();
                boolean exists = new File(path).exists();
                if (exists) {
                    List<DbFile> dampList = FileHelper.getInstance().getFileByPath(path);
                    // Only the first row is used. A path without a row (none yet, or the table is
                    // being rebuilt by RefreshFileTask) is left out.
                    if (dampList.isEmpty()) {
                        continue;
                    }
                    DbFile dampDbFile = dampList.get(0);
                    if (dampDbFile.getType() == Constants.MEDIA_TYPE_IMAGE) {
                        mAlbumDbFileList.add(dampDbFile);
                    }
                }
            }
        }
        return mAlbumDbFileList;
    }

    /**
     * Builds a row thumbnail from at most the first three images, each decoded through
     * ImageFileCache with a 100 by 100 target and stacked by StackPicView. For example, 5 images
     * give 3 layers, 2 give 2, and 0 gives the empty-album drawable.
     */
    private Bitmap createBitmap(List<DbFile> list, Bitmap tempBitmap){
        Bitmap loadBitmap;
        int len = list.size();
        int localAlbumLen = 0;
        if (len > 2) {
            localAlbumLen = 3;
        } else {
            localAlbumLen = len;
        }

        Bitmap[] bitmaps = new Bitmap[localAlbumLen];
        if (localAlbumLen == 0) {
            loadBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.empty_album);
        } else {
            for (int i = 0; i < localAlbumLen; i++) {
                bitmaps[i] = ImageFileCache.decodeSampledBitmapFromResource(list.get(i).getPath(), 100, 100);
            }

            if (bitmaps != null) {
                // A new StackPicView is made on every call and replaces the field.
                mStackPicView = new StackPicView(mContext, bitmaps);
                loadBitmap = mStackPicView.getStackPicBitmap();
            } else {
                loadBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.empty_album);
            }
        }
        return loadBitmap;
    }

    /**
     * Picks the icon by matching the name against the built-in entry names, so a user album with
     * one of those names would be drawn as that entry. checkInputName rejects such names while the
     * entries are in the list.
     */
    private Bitmap createThumbnailBitmap(String albumName) {
        Bitmap loadBitmap = null;
        if (albumName.equals(mContext.getResources().getString(R.string.all_photos))) {
            // Also stores the full row list in dbFileList, which getView counts for this row. That
            // count includes missing files and non-images, while the thumbnail uses only existing
            // images.
            dbFileList = FileHelper.getInstance().getAllAscByTimeDesc();

            List<DbFile> mList = convertFileList2ImgFileList(dbFileList);
            loadBitmap = createBitmap(mList, loadBitmap);
        } else if(albumName.equals(mContext.getResources().getString(R.string.equipment_photo))){
            loadBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.remote_album);
        } else if (albumName.equals(mContext.getResources().getString(R.string.add_album))) {
            loadBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.new_create_album);
        } else {
            // A user album's thumbnail comes only from its linked files that still exist and are
            // images.
            List<AlbumFileER> list = AlbumFileERHelper.getInstance().getAllByAlbumName(albumName);

            List<DbFile> dBFileList = convertAlbumFileERList2ImgFileList(list);
            loadBitmap = createBitmap(dBFileList, loadBitmap);
        }

        return loadBitmap;
    }



    /**
     * Copies name, date and remark into new Album objects, so the returned list holds none of the
     * objects returned by AlbumHelper; a null list throws.
     */
    private ArrayList<Album> convertList2ArrayList(List<Album> list) {
        ArrayList<Album> albumArrayList = new ArrayList<>();
        for (Album item : list) {
            Album album = new Album();
            album.setName(item.getName());
            album.setDate(item.getDate());
            album.setRemark(item.getRemark());
            albumArrayList.add(album);
        }
        return albumArrayList;
    }

    /**
     * Returns true when the name exactly equals any entry in the list, including the three
     * built-in names, so those names cannot be used for a new album. The comparison is
     * case-sensitive.
     */
    private boolean checkInputName(String inputName) {
        boolean checkInputName = false;
        for (Album album : mAlbumArrayList) {
            if (inputName.equals(album.getName())) {
                checkInputName = true;
                break;
            }
        }

        return checkInputName;
    }

    /**
     * On an empty or duplicate name the dialog stays open and shows a toast. Only a valid name
     * closes it, stores the album with the current date stamp and opens the import popup at the
     * bottom of the window holding the clicked row.
     */
    private void inputTitleDialog(final View view) {
        inputName = "";
        final DialogInputText dialogInputAlbumName = new DialogInputText(getResources().getString(R.string.add_album),
                getResources().getString(R.string.please_input_album_name),
                inputName,
                mContext);
        dialogInputAlbumName.show(new DialogInputText.DialogInputTextClickListener() {

            @Override
            public void onDialogInputTextOkBtnClick() {
                inputName = dialogInputAlbumName.getText();
                if (inputName.equals("")) {
                    showToast(mContext.getResources().getString(R.string.enter_the_name_of_the_album));
                } else if (checkInputName(inputName)) {
                    showToast(mContext.getResources().getString(R.string.album_already_exists));
                } else {
                    dialogInputAlbumName.dismiss();

                    Album album = new Album();
                    album.setName(inputName);
                    album.setDate(DateUtils.getDateStamp());
                    AlbumHelper.getInstance().insertAlbum(album);
                    // Index 2 is the first slot after the two leading entries. The list is not
                    // redrawn until the import popup is dismissed.
                    mAlbumArrayList.add(2, album);

                    mImportImagePopupwindow = new ImportImagePopupwindow(mContext, inputName);
                    mImportImagePopupwindow.setImportImagePopupWindowListener(new ImportImagePopupwindow.ImportImagePopupWindowListener() {
                        @Override
                        public void importImage(List<AlbumDetailFile> list) {
                            importPhoto(list);
                        }
                    });
                    mImportImagePopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Every dismissal, including the one made by importPhoto, redraws the
                            // list so the new row and its thumbnail appear.
                            mAlbumListAdapter.notifyDataSetChanged();
                        }
                    });
                    mImportImagePopupwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                }
            }

            @Override
            public void onDialogInputTextCancelBtnClick() {
            }
        });
        dialogInputAlbumName.setHint("");
    }

    /**
     * Links each selected non-header entry to the album named by inputName, with one database
     * insert per image. It then dismisses the popup, which triggers the redraw set up in
     * inputTitleDialog; an empty list just dismisses.
     */
    private void importPhoto(List<AlbumDetailFile> list) {
        for (AlbumDetailFile detailFile : list) {
            if (list.size() != 0) {
                if (!detailFile.isHeader()) {
                    if (detailFile.isSelected()) {
                        String filePath = detailFile.getDbFile().getPath();
                        AlbumFileER albumFileER = new AlbumFileER();
                        albumFileER.setPath(filePath);
                        albumFileER.setAlbum_name(inputName);
                        AlbumFileERHelper.getInstance().insertAlbumFileER(albumFileER);
                    }
                }
            }
        }

        mImportImagePopupwindow.dismiss();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(DEBUG) Log.d(TAG,"onDestroy()");
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the three row views once and stores itself as the row view's tag, which getView reads
     * back when a view is recycled.
     */
    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
        TextView tv_count;

        public ViewHolder(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(this);
        }
    }

    /**
     * Backs the swipe list with the activity's album list by reference, and uses plain positions
     * as item ids.
     */
    public class AlbumListAdapter extends BaseSwipListAdapter {

        private List<Album> mAlbumList;

        public AlbumListAdapter(List<Album> albumList) {
            mAlbumList = albumList;
        }

        @Override
        public int getCount() {
            return mAlbumList.size();
        }

        @Override
        public Object getItem(int position) {
            return mAlbumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swipe-to-delete is off for the two leading entries and the add entry, so only user
         * albums offer the delete item.
         */
        @Override
        public boolean getSwipEnableByPosition(int position) {
            if (position == 0 || position == 1 || position == mAlbumList.size() - 1) {
                return false;
            }
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A link query runs for every row, including the built-in ones, although only
            // user-album rows use its size.
            String albumName = mAlbumList.get(position).getName();
            List<AlbumFileER> list = AlbumFileERHelper.getInstance().getAllByAlbumName(albumName);

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.item_list_app, null);
                viewHolder = new ViewHolder(convertView);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            // The thumbnail is rebuilt and its images decoded on the UI thread each time a row is
            // bound. This call must come before the count below because it fills dbFileList for
            // position 0.
            Bitmap bitmap = createThumbnailBitmap(albumName);
            viewHolder.iv_icon.setImageBitmap(bitmap);
            viewHolder.tv_name.setText(albumName);
            // Position 0 counts dbFileList, the equipment and add rows show no count, and user
            // albums show their number of links, which includes missing files and non-images.
            if (position == 0) {
                viewHolder.tv_count.setText("" + dbFileList.size());
            } else if (position == 1 || position == mAlbumArrayList.size() - 1) {
                viewHolder.tv_count.setText("");
            } else {
                viewHolder.tv_count.setText("" + list.size());
            }
            return convertView;
        }
    }


    /**
     * Rebuilds the file database in the background while a progress dialog is shown.
     */
    private class RefreshFileTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // Shown only when syncData created the dialog and it is not already up.
            if (refreshDialogCircleProgress != null && !refreshDialogCircleProgress.isShowing()) {
                refreshDialogCircleProgress.show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Always reports success; onPostExecute does not read the result.
            refresh();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Back on the UI thread, this redraws the list from the rebuilt table and then closes
            // the dialog.
            mAlbumListAdapter.notifyDataSetChanged();
            if (refreshDialogCircleProgress != null && refreshDialogCircleProgress.isShowing()) {
                refreshDialogCircleProgress.cancel();
            }
        }

    }
}
