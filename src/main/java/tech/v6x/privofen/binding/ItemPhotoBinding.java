/*
 * Binds a Photo to a thumbnail inside a clickable root layout and forwards clicks to a
 * PhotoListAdapter with the item's position and photo. Setters store a value, OR a dirty bit into
 * a shared long under a lock and request a rebind; executeBindings takes and clears those bits.
 * The bits are 0x1 for the listener, 0x4 for the position, 0x8 for the photo and 0x10 for a forced
 * rebind. The click listener is attached only on a forced rebind, the thumbnail reloads when the
 * photo changes, and listener, position and photo are read at click time.
 */
package tech.v6x.privofen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tech.v6x.privofen.R;
import tech.v6x.privofen.adapter.PhotoListAdapter;
import tech.v6x.privofen.data.Photo;
import tech.privofen.system.PhotoImageLoader;

public class ItemPhotoBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    public final ImageView thumbnail;
    private long mDirtyFlags = -1L;
    private PhotoListAdapter photoListener;
    private boolean selected;
    private int position;
    private Photo photo;

    // callback impls
    private final View.OnClickListener clickListener;


    public ItemPhotoBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two views are mapped: the root layout at index 0 and the thumbnail at index 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.thumbnail = (ImageView) bindings[1];
        this.thumbnail.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.forceRebind();
    }

    public static ItemPhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemPhotoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_photo, root, attachToRoot, bindingComponent);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // photoListener
        PhotoListAdapter photoListener = this.photoListener;
        // position
        int position = this.position;
        // photo
        Photo photo = this.photo;
        // photoListener != null

        boolean photoListener_javaLangObjectNull = false;


        photoListener_javaLangObjectNull = (photoListener) != (null);
        if (photoListener_javaLangObjectNull) {




            photoListener.onItemClick(callbackArg_0, position, photo);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    public void setPhotoListener(PhotoListAdapter PhotoListener) {
        this.photoListener = PhotoListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setPhoto(Photo Photo) {
        this.photo = Photo;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Stores the flag only; it sets no dirty bit, and no view reads it.
     */
    public void setSelected(boolean Selected) {
        this.selected = Selected;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PhotoListAdapter photoListener = this.photoListener;
        int position = this.position;
        Photo photo = this.photo;

        // Only forceRebind sets 0x10, so the root's click listener is attached once per forced
        // rebind.
        if ((dirtyFlags & 0x10L) != 0) {

            this.rootLayout.setOnClickListener(this.clickListener);
        }
        // 0x18 means a photo change (0x8) or a forced rebind (0x10). For example, setPhoto leaves
        // 0x8, and 0x8 & 0x18 is nonzero, so the thumbnail reloads with the placeholder color;
        // listener or position changes (0x1, 0x4) skip this.
        if ((dirtyFlags & 0x18L) != 0) {

            PhotoImageLoader.loadThumbnail(this.thumbnail, photo, R.color.thumbnailPlaceholder
                );
        }
    }
    /**
     * Bit 0x4 is in no mask in executeBindings, so the new position takes effect only when the
     * next click reads it.
     */
    public void setPosition(int Position) {
        this.position = Position;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    public void forceRebind() {
        synchronized(this) {
            // Replaces pending bits with 0x10, which passes both masks in executeBindings.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }


}
