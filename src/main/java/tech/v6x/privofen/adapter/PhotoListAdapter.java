/*
 * Abstract RecyclerView adapter that shows Photo items through a generated data-binding layout.
 * Subclasses supply the item count, the photo at each position, whether it is selected, and the
 * click handler. Each holder's binding gets this adapter as its listener when it is inflated.
 * Every bind then pushes the position, photo and selected flag into the binding and flushes it.
 */
package tech.v6x.privofen.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.binding.ItemPhotoBinding;

public abstract class PhotoListAdapter
        extends RecyclerView.Adapter<PhotoListAdapter.PhotoViewHolder> {

    /**
     * bindPhoto calls this for every bind with the adapter position, so it must return a photo for
     * any index below the subclass's item count.
     */
    public abstract Photo getPhoto(int pos);
    public abstract boolean isSelectable(Photo photo);

    public abstract void onItemClick(View v, int position, Photo photo);

    public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ItemPhotoBinding b = ItemPhotoBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        // The adapter is handed to the layout as its listener once, at inflation, before any data
        // is bound.
        b.setPhotoListener(this);
        return new PhotoViewHolder(b);
    }

    public void bindPhoto(PhotoViewHolder holder, int pos) {

        final Photo photo = getPhoto(pos);
        holder.getBinding().setPosition(pos);
        holder.getBinding().setPhoto(photo);
        holder.getBinding().setSelected(isSelectable(photo));
        // Flushing at once makes a recycled holder show the new photo in this frame, instead of
        // briefly keeping the previous item's values.
        holder.getBinding().executePendingBindings();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        bindPhoto(holder, position);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {

        private final ItemPhotoBinding binding;

        public ItemPhotoBinding getBinding() {
            return binding;
        }

        public PhotoViewHolder(ItemPhotoBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }

}
