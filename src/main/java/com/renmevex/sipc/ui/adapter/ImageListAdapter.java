/*
 * Shows a list of images given by Uri, loading each into its row's ImageView with Glide. An
 * optional OnImageClickListener receives the clicked view and the row position; it can be passed
 * at construction or set later. The Uri list is kept by reference, and its size is the row count.
 */
package com.renmevex.sipc.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renmevex.sipc.R;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter {

    class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindImageViewHolder((ImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageViewHolder(parent, viewType);
    }

    private List<Uri> uris;
    private Context context;

    public ImageListAdapter(Context context, List<Uri> uris) {
        // Passes a null listener, so rows have no click handler until one is set and the rows are
        // bound again.
        this(context, uris, null);
    }

    public ImageListAdapter(Context context, List<Uri> uris, OnImageClickListener listener) {
        this.context = context;
        this.uris = uris;
        this.listener = listener;
    }

    public interface OnImageClickListener {
        void onImageClick(View view, int position);
    }

    private OnImageClickListener listener;

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    public ImageViewHolder createImageViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_image_item, parent, false));
    }

    /**
     * Copies the listener field into a final local so the anonymous handler can capture it. A
     * later setOnImageClickListener only reaches rows bound after that call.
     */
    public void bindImageViewHolder(ImageViewHolder holder, final int position) {
        if (holder != null) {
            final OnImageClickListener listener = this.listener;
            // With no listener nothing is attached, so a recycled row keeps any handler set on an
            // earlier bind.
            if (listener != null) {
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position this row had when it was last bound.
                        listener.onImageClick(view, position);
                    }
                });
            }
            // Glide.with(context) ties the load to the context's lifecycle, and into() replaces
            // any load still pending on this ImageView, which matters when rows are recycled.
            Glide.with(context).load(uris.get(position)).into(holder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return uris.size();
    }
}
