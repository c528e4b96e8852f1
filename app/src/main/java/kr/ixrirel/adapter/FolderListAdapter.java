/*
 * Shows the album's image buckets as a list of cells, each bound from one FolderBean with its
 * name, image count and cover thumbnail loaded through the shared image loader. The owner fills it
 * with setFolderList and learns of taps through OnItemClickListener. Each FolderHolder forwards
 * its clicks to whichever listener is set at tap time.
 */
package kr.ixrirel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kr.ixrirel.album.ImageLoaderHelper;
import kr.ixrirel.model.FolderBean;
import kr.ixrirel.raltarix.R;

/**
 * The album's grid of buckets: one cell per FolderBean with its cover thumbnail, name and image count.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.FolderHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context mContext;
    /**
     * The adapter's own list, filled only by setFolderList, so later changes to the list the
     * caller passed are not seen here.
     */
    private final List<FolderBean> mFolderList = new ArrayList<FolderBean>();
    private OnItemClickListener mListener;

    public FolderListAdapter(Context context) {
        mContext = context;
    }

    /** Keeps a copy, so the loader may refill its own list while this one is shown. */
    public void setFolderList(List<FolderBean> folders) {
        // Clearing and then adding replaces the whole set; passing an empty list empties the grid.
        mFolderList.clear();
        mFolderList.addAll(folders);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        FolderBean folder = mFolderList.get(position);
        holder.name.setText(folder.getFolder_name());
        holder.count.setText(String.valueOf(folder.getFolder_file_cnt()));
        ImageLoaderHelper.getImageLoader(mContext).displayImage("file://" + folder.getFolder_img_path(),
                holder.cover, ImageLoaderHelper.displayOptions);
    }

    @Override
    public int getItemCount() {
        return mFolderList.size();
    }

    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;

        FolderHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_folder_cover);
            name = (TextView) itemView.findViewById(R.id.tv_folder_name);
            count = (TextView) itemView.findViewById(R.id.tv_folder_count);
            // The whole cell is the click target, not just the cover.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored. The position passed is the holder's
            // adapter position read at tap time, not the one it was bound with.
            if (mListener != null)
                mListener.onItemClick(getAdapterPosition(), v);
        }
    }
}
