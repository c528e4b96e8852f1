/*
 * Lists the image files the app saved directly in MediaConfig.PHOTO_DIR, newest first, and shows
 * them as a three-column thumbnail grid. The folder is read once in onCreate. Files are first
 * sorted by modification time, then kept only when their extension is in
 * MediaConfig.IMAGE_EXTENSIONS.
 */
package kr.ixrirel.album;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import kr.ixrirel.adapter.ImageListAdapter;
import kr.ixrirel.media.MediaConfig;
import kr.ixrirel.raltarix.R;

/**
 * The store album: the photos the app saved in MediaConfig.PHOTO_DIR, newest first, as a grid of
 * thumbnails.
 */
public class ExternalGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.album_store_title);

        File[] files = new File(MediaConfig.PHOTO_DIR).listFiles();
        // listFiles gives null when the folder is missing or unreadable; an empty array makes the
        // grid empty instead.
        if (files == null)
            files = new File[0];
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped (b before a) so that the newest file comes first.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<String> paths = new ArrayList<String>();
        for (File file : files) {
            String name = file.getName();
            // The extension is the text after the last dot, lowercased, so "IMG_01.JPG" gives
            // "jpg". A name without a dot yields the whole name, lowercased.
            if (MediaConfig.IMAGE_EXTENSIONS.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase()))
                paths.add(file.getAbsolutePath());
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_gallery_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ImageListAdapter(this, paths));
    }
}
