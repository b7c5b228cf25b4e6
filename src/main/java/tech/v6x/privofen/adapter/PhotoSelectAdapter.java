/*
 * Abstract RecyclerView adapter for selectable photo thumbnails, built on a generated data-binding
 * layout, with click and long-click hooks left to subclasses. Holders are inflated once with this
 * adapter set as the layout's listener. Each bind sets the photo, position and selected flag, and
 * RecyclerView's recycle callback unbinds the holder.
 */
package tech.v6x.privofen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.binding.ItemThumbnailBinding;

public abstract class PhotoSelectAdapter
        extends RecyclerView.Adapter<PhotoSelectAdapter.PhotoSelectViewHolder> {
    public abstract Photo getPhoto(int pos);
    public abstract boolean isSelectable(Photo photo);

    public abstract void onItemClick(View v, int position, Photo photo);
    public abstract boolean onItemLongClick(View v, int position, Photo photo);

    public PhotoSelectViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ItemThumbnailBinding b = ItemThumbnailBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        b.setListener(this);
        return new PhotoSelectAdapter.PhotoSelectViewHolder(b);
    }

    /**
     * Runs from onViewRecycled, so the binding detaches from its variables while the view waits in
     * the pool. A later bindPhoto sets fresh values and flushes them again.
     */
    public void releaseBinding(PhotoSelectViewHolder holder) {
        holder.getBinding().unbind();
    }

    public void bindPhoto(PhotoSelectViewHolder holder, int pos) {
        final Photo photo = getPhoto(pos);
        holder.getBinding().setPhoto(photo);
        holder.getBinding().setPosition(pos);
        // The selected flag is recomputed from isSelectable on every bind, so a selection change
        // shows only once the item is rebound.
        holder.getBinding().setSelected(isSelectable(photo));
        holder.getBinding().executePendingBindings();
    }

    @Override
    public PhotoSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhotoSelectViewHolder holder, int position) {
        bindPhoto(holder, position);
    }

    @Override
    public void onViewRecycled(PhotoSelectViewHolder holder) {
        releaseBinding(holder);
    }

    public static final class PhotoSelectViewHolder extends RecyclerView.ViewHolder {
        private final ItemThumbnailBinding binding;

        public ItemThumbnailBinding getBinding() {
            return binding;
        }

        public PhotoSelectViewHolder(ItemThumbnailBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }

}
