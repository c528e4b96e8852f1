/*
 * Shows the device's external-storage JPEG and PNG images grouped by bucket (folder) in a grid,
 * with one cover thumbnail and one image count per bucket. FolderLoadTask queries MediaStore on a
 * background thread, refills the shared mFolderArray and hands it to FolderListAdapter on the main
 * thread, showing a LoadingDialog meanwhile. A load runs once from onCreate and again on each
 * swipe-to-refresh. Tapping a folder opens ExternalAllGalleryFolderListActivity for that bucket
 * name, and the options menu switches the grid between three and four columns.
 */
package kr.ixrirel.album;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.io.File;
import java.util.ArrayList;

import kr.ixrirel.adapter.FolderListAdapter;
import kr.ixrirel.dialog.LoadingDialog;
import kr.ixrirel.util.FileUtil;
import kr.ixrirel.util.AspectParser;
import kr.ixrirel.util.Logger;
import kr.ixrirel.util.ViewUtil;
import kr.ixrirel.model.FolderBean;
import kr.ixrirel.raltarix.R;

public class ExternalAllGalleryActivity extends AppCompatActivity {

    private static final String TAG = ExternalAllGalleryActivity.class.getSimpleName();

    private final int XML_LAYOUT = R.layout.activity_external_gallery_all;

    private Context mContext;
    /**
     * Same object as mContext, kept so the anonymous click listener in onResume can pass this
     * activity to the Intent, since inside that listener "this" is the listener.
     */
    ExternalAllGalleryActivity mSelf;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    private FolderListAdapter mFolderListAdapter;
    /**
     * The task clears, refills and returns this same list, and that returned list is what the
     * adapter is given, so onItemClick positions index the entries the grid shows.
     */
    private ArrayList<FolderBean> mFolderArray = new ArrayList<FolderBean>();

    private Toolbar mToolbar;

    /**
     * onRefresh calls this right after starting a new task, so the swipe spinner stops at once and
     * the LoadingDialog shows progress instead.
     */
    void stopRefreshing() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void goClose(View v) {
        onBackPressed();
    }

    /**
     * Replaces this screen with ExternalGalleryActivity; finish() drops this activity so Back does
     * not return to it.
     */
    public void goStoreAlbum(View v) {
        Intent intent = new Intent(this, ExternalGalleryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().getRootView().setBackgroundColor(Color.BLACK);

        setContentView(XML_LAYOUT);
        mSelf = this;
        mContext = this;

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(AspectParser.getString(mContext, R.string.album_all_list_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_gallery_all);


        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(this, 3);
        mLayoutManager.supportsPredictiveItemAnimations();
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The value is in raw pixels, not dp: each cell gets 10 px on both left and right, so
        // neighbouring thumbnails sit 20 px apart and edge cells 10 px from the list border.
        int spacingInPixels = 10;
        mRecyclerView.addItemDecoration(new ThumbnailSpacingDecoration(spacingInPixels));


        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        // All four kinds of item animation last 1000 ms, so adapter changes animate over one
        // second.
        itemAnimator.setAddDuration(1000);
        itemAnimator.setRemoveDuration(1000);
        itemAnimator.setChangeDuration(1000);
        itemAnimator.setMoveDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);

        // SwipeRefreshLayout

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_gallery);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh items
                new FolderLoadTask(mContext).execute();

                stopRefreshing();
            }
        });

        // The task starts before the adapter exists; this works because onPostExecute is posted to
        // the main thread and cannot run until onCreate returns, by which time mFolderListAdapter
        // is set.
        new FolderLoadTask(mContext).execute();
        mFolderListAdapter = new FolderListAdapter(mContext);
        mRecyclerView.setAdapter(mFolderListAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_album_all, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Releases drawables across the whole view tree; a NullPointerException or
            // RuntimeExecutionException from it is swallowed so destruction still reaches
            // super.onDestroy().
            ViewUtil.unbindDrawables(getWindow().getDecorView());
        } catch (NullPointerException e) {
        }catch (RuntimeExecutionException e) {
        }

        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else if (id == R.id.action_album_option_three) {
            // A fresh GridLayoutManager with the chosen span count replaces the current one and
            // the same adapter is reattached; handled stays false, so these items still fall
            // through to super.onOptionsItemSelected.
            GridLayoutManager mLayoutManagerTemp = new GridLayoutManager(this, 3);
            mLayoutManagerTemp.supportsPredictiveItemAnimations();
            mRecyclerView.setLayoutManager(mLayoutManagerTemp);
            mRecyclerView.setAdapter(mFolderListAdapter);
        } else if (id == R.id.action_album_option_four) {
            GridLayoutManager mLayoutManagerTemp = new GridLayoutManager(this, 4);
            mLayoutManagerTemp.supportsPredictiveItemAnimations();
            mRecyclerView.setLayoutManager(mLayoutManagerTemp);
            mRecyclerView.setAdapter(mFolderListAdapter);
        }

        return  handled ? true : super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is set again on every resume; position is used directly as an index into
        // mFolderArray.
        mFolderListAdapter.setOnItemClickListener(new FolderListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View v) {

                FolderBean data = mFolderArray.get(position);
                Intent intent = new Intent(mSelf, ExternalAllGalleryFolderListActivity.class);
                // The bucket display name travels under the "bucket-name" extra; the result for
                // request code 553 reaches onActivityResult, which only calls super.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("bucket-name", data.getFolder_name());

                startActivityForResult(intent, 553);

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On KitKat and later, each time the window gains focus, status and navigation bars are
        // hidden in sticky immersive mode with content laid out behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Spaces grid cells by setting left, right and bottom offsets on every item and a top offset
     * only on adapter position 0.
     */
    public class ThumbnailSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int mSpace;

        public ThumbnailSpacingDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;

            // Add top margin only for the first item to avoid double space between items
            if(parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }
    }

    /**
     * Each AsyncTask instance can execute only once, so every load creates a new task. The
     * constructor runs on the caller's thread, builds the dialog and clears the shared image
     * loader's memory and disk caches so cover thumbnails are loaded afresh.
     */
    class FolderLoadTask extends AsyncTask<Void, Void, ArrayList<FolderBean>> {

        Context context;
        /**
         * Bucket names already turned into a FolderBean during this load; the check is
         * case-sensitive, and the list is emptied at the end of a load and on cancel.
         */
        ArrayList<String> seenBuckets = new ArrayList<String>();
        private LoadingDialog diag;

        public FolderLoadTask(Context ct) {
            super();
            context = ct;
            diag = new LoadingDialog(context);
            diag.setTitleText(ExternalAllGalleryActivity.this.getString(R.string.album_all_dialog_title));

            // The first getImageLoader call also configures the shared loader, so creating a task
            // is enough to initialise it.
            ImageLoaderHelper.getImageLoader(context).clearMemoryCache();
            ImageLoaderHelper.getImageLoader(context).clearDiskCache();
        }

        /**
         * 버킷(폴더) 목록을 가져와 폴더별 대표 이미지와 이미지 갯수를 담아 반환합니다.
         */
        protected ArrayList<FolderBean> loadFolders(Void... status) {

            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

            String[] mimeTypes = { "image/jpeg", "image/png" };

            // Sorting by lower-cased bucket name, then newest modification first, means the first
            // valid row met for a bucket is its most recently modified image, which becomes the
            // cover.
            String sort = "lower(" + MediaStore.Images.Media.BUCKET_DISPLAY_NAME + ") ASC, " + MediaStore.Images.Media.DATE_MODIFIED + " DESC";

            // jpeg, png 이미지를 모두 가져온다
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",mimeTypes,
                        sort);
            }catch(Exception e) {

            }
            // If the query threw or returned null, mFolderArray is returned with its previous
            // contents untouched.
            if (cur == null) {
                return mFolderArray;
            }
            // A reload starts the list over, so a refresh shows each bucket once.
            mFolderArray.clear();
            int imageId = cur.getColumnIndex(projection[0]);
            int filePath = cur.getColumnIndex(projection[1]);
            int fileDisplayName = cur.getColumnIndex(projection[2]);
            int bucket = cur.getColumnIndex(projection[3]);
            while (cur.moveToNext()) {
                // 파일이 없거나 크기가 0일때는 파일을 추가하지 않는다.
                File file = new File(cur.getString(filePath)) ;
                // Only rows whose DATA path is an existing, non-empty regular file can create a
                // folder entry; if a bucket's newest row fails this, its next valid row supplies
                // the cover.
                if(file.exists() && file.isFile() && file.length() > 0 ) {
                    // 이전에 찍던 사진들은 스토어카메라 폴더에서 제외
                    if("RaltaRixTemp".equalsIgnoreCase(cur.getString(bucket)) || "RaltaRixPhoto".equalsIgnoreCase(cur.getString(bucket))
                            || "RaltaRix".equalsIgnoreCase(cur.getString(bucket))) {
                    }
                    else {
                        // Example: rows Camera/a.jpg (newest), Camera/b.jpg, Download/c.png give
                        // two entries, Camera with cover a.jpg and Download with cover c.png;
                        // b.jpg lands here and is skipped because Camera is already in
                        // seenBuckets.
                        if (seenBuckets.contains(cur.getString(bucket))) {

                        } else {
                            seenBuckets.add(cur.getString(bucket));
                            String folderImagePath = cur.getString(filePath);
                            // 파일 카운트를 확인하기 위해
                            String folder = cur.getString(bucket);
                            Cursor curTemp = null;
                            try {
                                String[] columns = new String[]{MediaStore.Images.Media._ID,
                                        MediaStore.Images.Media.DATA,
                                        MediaStore.Images.Media.DISPLAY_NAME};

                                String selections = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?" + " AND " +
                                        "(" + MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
                                        + MediaStore.Images.ImageColumns.MIME_TYPE + "=?" + ") ";

                                String selectionArgs[] = {folder, "image/jpeg", "image/png"};

                                String sort2 = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

                                // A second query per new bucket counts its JPEG and PNG rows by
                                // stepping through the cursor; it counts every matching row,
                                // without the on-disk file checks of the outer loop.
                                curTemp = context.getContentResolver().query(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        columns,
                                        selections,
                                        selectionArgs, sort2);
                            } catch (Exception e) {
                            }

                            // Stays 0 if the count query threw or returned null, and the folder is
                            // still added with that count.
                            int count = 0;
                            if (curTemp != null) {
                                while (curTemp.moveToNext()) {
                                    count++;
                                }
                                curTemp.close();
                            }

                            Logger.debug(TAG, "setFolder : " + cur.getString(bucket));
                            Logger.debug(TAG, "setFilePath : " + cur.getString(filePath));
                            Logger.debug(TAG, "getFileFolderFullPath : " + FileUtil.getFileFolderFullPath(folderImagePath));
                            Logger.debug(TAG, "count : " + count);

                            FolderBean folderItem = new FolderBean();
                            folderItem.setFolder_name(cur.getString(bucket));
                            folderItem.setFolder_file_cnt(count);
                            folderItem.setFolder_img_path(folderImagePath);
                            mFolderArray.add(folderItem);
                        }
                    }
                }
                else {
                    Logger.debug(TAG, " 추가 되지 않음. exist : " + file.exists() + " isFile : " + file.isFile() + " size : " + file.length());
                }
            }
            cur.close();

            seenBuckets.clear();

            return mFolderArray;
        }

        /**
         * 폴더 읽는 asynctask 실행후 호출됩니다.
         */
        protected void showFolders( ArrayList<FolderBean> folders ) {
            super.onPostExecute(folders);
            // The dialog is dismissed once and the field nulled, so onCancelled or a repeated call
            // skips the dismiss.
            if (diag != null && diag.isShowing()) {
                diag.dismiss();
                diag = null;
            }

            // A null or empty result leaves the adapter with whatever list it already had.
            if(folders == null || folders.size() == 0) {

            }else {
                mFolderListAdapter.setFolderList(folders);
            }
        }

        @Override
        protected ArrayList<FolderBean> doInBackground(Void... voids) {
            return loadFolders(voids);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (diag != null && diag.isShowing()) {
                diag.dismiss();
                diag = null;
            }
            seenBuckets.clear();
        }

        @Override
        protected void onPostExecute(ArrayList<FolderBean> folders) {
            showFolders(folders);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is visible for the
            // whole query.
            if(context != null)
                diag.show();
        }

    }

}
