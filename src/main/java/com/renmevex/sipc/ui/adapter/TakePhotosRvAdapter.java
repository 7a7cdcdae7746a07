/*
 * Shows photo paths, one cell each, plus one trailing take-photo cell while fewer than maxCount
 * photos are held. getItemCount adds that extra cell, and bindPhotoViewHolder decides per position
 * whether to show the take-photo image or load the photo with Glide at 100×100. Clicks and long
 * clicks on any cell, the take-photo cell included, go to optional listeners with the holder's
 * layout position, so a caller tells the extra cell apart by comparing that position with the
 * photo count. The photo list is held by the reference passed to the constructor.
 */
package com.renmevex.sipc.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renmevex.sipc.R;

import java.util.ArrayList;
import java.util.List;

public class TakePhotosRvAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> photos;

    private static String TAG ="TakePhotosRvAdapter";
    /**
     * Upper bound on photos; once photos.size() reaches it, the trailing take-photo cell is no
     * longer counted.
     */
    private int maxCount;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhotoViewHolder((PhotoViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoViewHolder(parent, viewType);
    }

    public TakePhotosRvAdapter(Context context, ArrayList<String> photos, int maxCount) {
        this.context = context;
        this.photos=photos;
        this.maxCount=maxCount;
    }

    public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).
                inflate(R.layout.item_photo_layout,
                        parent, false));
    }
    public void bindPhotoViewHolder(PhotoViewHolder holder, int position) {
        // Example with maxCount 3: two photos make positions 0 and 1 photo cells and position 2
        // the take-photo cell; three photos make three photo cells and no extra cell.
        if (photos.size()<maxCount){
            // No photos means the single cell getItemCount reports is the take-photo cell.
            if (photos.size()==0){
                holder.takePhotoView.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.GONE);
            }else {
                if (position<photos.size()){
                    holder.takePhotoView.setVisibility(View.GONE);
                    holder.photoView.setVisibility(View.VISIBLE);
                    Glide.with(context).load(photos.get(position)).override(100, 100).into(holder.photoView);
                }else {
                    holder.takePhotoView.setVisibility(View.VISIBLE);
                    holder.photoView.setVisibility(View.GONE);
                }
            }
        }else {
            // At or above maxCount every position is a photo, since getItemCount then returns
            // exactly photos.size().
            Glide.with(context).load(photos.get(position)).override(100, 100).into(holder.photoView);
            holder.takePhotoView.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG+"lpq", "onClick: ");
                // The position is read when the click happens, not captured at bind time, so it
                // reflects the cell's current place in the layout.
                int layoutPosition = holder.getLayoutPosition();

                if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.d(TAG+"lpq", "onLongClick: ");
                int layoutPosition = holder.getLayoutPosition();
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(holder.itemView, layoutPosition);
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields one cell, the take-photo cell.
        if (photos==null||photos.size()==0){
            return 1;
        }
        // Example: maxCount 9 with 4 photos gives 5 cells; with 9 photos it gives 9.
        return photos.size()<maxCount?photos.size()+1:photos.size();
    }
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView takePhotoView;
        private ImageView photoView;

        public PhotoViewHolder(View view) {
            super(view);
            takePhotoView = (ImageView) view.findViewById(R.id.iv_take_photo);
            photoView = (ImageView) view.findViewById(R.id.iv_photo_display);
        }
    }
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    public  interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    //定义长按接口
    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }
}
