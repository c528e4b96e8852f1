/*
 * Lists the JPEG and PNG images of one media store bucket, named by the "bucket-name" extra,
 * newest first, and shows them as a three-column thumbnail grid. The bucket name is also the
 * toolbar title. All querying happens once in onCreate, on the main thread, before the adapter is
 * set.
 */
package kr.ixrirel.album;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

import kr.ixrirel.adapter.ImageListAdapter;
import kr.ixrirel.raltarix.R;

/**
 * The JPEG and PNG images of one media store bucket (extra "bucket-name"), newest first, as a grid
 * of thumbnails.
 */
public class ExternalAllGalleryFolderListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_list);

        String bucketName = getIntent().getStringExtra("bucket-name");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(bucketName);

        ArrayList<String> paths = new ArrayList<String>();
        // Only the data column is asked for, so column 0 below is the file path. The two "?" after
        // the bucket name take the JPEG and PNG MIME types, and DATE_MODIFIED DESC puts the newest
        // first.
        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? AND (" + MediaStore.Images.ImageColumns.MIME_TYPE
                        + "=? OR " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?)",
                new String[]{bucketName, "image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty, so the grid shows no cells instead of failing.
        if (cur != null) {
            while (cur.moveToNext())
                paths.add(cur.getString(0));
            cur.close();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_gallery_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ImageListAdapter(this, paths));
    }
}
