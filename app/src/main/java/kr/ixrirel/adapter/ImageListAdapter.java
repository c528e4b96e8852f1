package kr.ixrirel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import kr.ixrirel.album.ImageLoaderHelper;
import kr.ixrirel.raltarix.R;

/**
 * A grid of image files, each cell the file's thumbnail; used by the album's image lists.
 */
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageHolder> {

    private final Context mContext;
    /**
     * This is the caller's list itself, so if the caller changes it later, a notify call is needed
     * for the grid to follow.
     */
    private final List<String> mPaths;

    public ImageListAdapter(Context context, List<String> paths) {
        mContext = context;
        mPaths = paths;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // A position maps straight to the path at the same index in the list.
        ImageLoaderHelper.getImageLoader(mContext).displayImage("file://" + mPaths.get(position),
                holder.image, ImageLoaderHelper.displayOptions);
    }

    @Override
    public int getItemCount() {
        return mPaths.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_gallery_image);
        }
    }
}
