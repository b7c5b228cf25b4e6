/*
 * Binds a Photo to a selectable thumbnail. The image is loaded through loadDensityThumbnail, an
 * info panel shows only while the item is selected, and clicks and long clicks go to a
 * PhotoSelectAdapter with the item's position and photo. Setters record a value, OR a dirty bit
 * into a shared long under a lock and request a rebind; executeBindings takes and clears those
 * bits and updates only the views they affect. The bits are 0x1 for the listener, 0x2 for
 * selection, 0x4 for the position, 0x8 for the photo and 0x10 for a forced rebind. Both handlers
 * read listener, position and photo when the event happens.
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
import android.widget.LinearLayout;

import tech.v6x.privofen.R;
import tech.v6x.privofen.adapter.PhotoSelectAdapter;
import tech.v6x.privofen.data.Photo;
import tech.privofen.system.PhotoImageLoader;

public class ItemThumbnailBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener, android.databinding.generated.callback.OnLongClickListener.Listener  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ConstraintLayout rootLayout;
    private final LinearLayout infoLayout;
    public final ImageView thumbnail;
    private long mDirtyFlags = -1L;
    private PhotoSelectAdapter listener;
    private boolean selected;
    private int position;
    private Photo photo;

    // callback impls
    private final View.OnLongClickListener longClickListener;
    private final View.OnClickListener clickListener;


    public ItemThumbnailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three views are mapped: the root layout at index 0, the thumbnail at 1 and the info
        // layout at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.infoLayout = (LinearLayout) bindings[2];
        this.infoLayout.setTag(null);
        this.thumbnail = (ImageView) bindings[1];
        this.thumbnail.setTag(null);
        setRootTag(root);
        // listeners
        this.longClickListener = new android.databinding.generated.callback.OnLongClickListener(this, 2);
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.forceRebind();
    }

    public static ItemThumbnailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemThumbnailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_thumbnail, root, attachToRoot, bindingComponent);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        PhotoSelectAdapter listener = this.listener;
        // position
        int position = this.position;
        // photo
        Photo photo = this.photo;
        // listener != null

        boolean listener_javaLangObjectNull = false;


        listener_javaLangObjectNull = (listener) != (null);
        if (listener_javaLangObjectNull) {




            listener.onItemClick(callbackArg_0, position, photo);
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // listener
        PhotoSelectAdapter listener = this.listener;
        // position
        int position = this.position;
        // photo
        Photo photo = this.photo;
        boolean listenerOnLongClickPhoto = false;
        // listener != null

        boolean listener_javaLangObjectNull = false;


        listener_javaLangObjectNull = (listener) != (null);
        if (listener_javaLangObjectNull) {




            listenerOnLongClickPhoto = listener.onItemLongClick(callbackArg_0, position, photo);
        }
        return listenerOnLongClickPhoto;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    public void setListener(PhotoSelectAdapter Listener) {
        this.listener = Listener;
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
     * Sets dirty bit 0x2, so the info panel's visibility follows the new value on the next pass.
     */
    public void setSelected(boolean Selected) {
        this.selected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PhotoSelectAdapter listener = this.listener;
        boolean selected = this.selected;
        int position = this.position;
        Photo photo = this.photo;

        // This default is overwritten whenever the 0x12 mask holds, and that is the only case in
        // which it is applied.
        int infoLayoutVISIBLEInfoLayoutGONE = 0;

        // 0x12 means selection (0x2) or a forced rebind (0x10). For example, setSelected(true)
        // leaves 0x2, and 0x2 & 0x12 is nonzero, so the panel becomes VISIBLE; with false it
        // becomes GONE.
        if ((dirtyFlags & 0x12L) != 0) {

                if (selected) {
                    // These bits only record the branch taken in the local copy; no later mask in
                    // this pass includes 0x20 or 0x40.
                    dirtyFlags |= 0x40L;
                }
                else {
                    dirtyFlags |= 0x20L;
                }


                // read selected ? View.VISIBLE : View.GONE
                infoLayoutVISIBLEInfoLayoutGONE = selected ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x12L) != 0) {

                this.infoLayout.setVisibility(infoLayoutVISIBLEInfoLayoutGONE);
        }
        // Only forceRebind sets 0x10, so both listeners are put on the thumbnail, not the root
        // layout, once per forced rebind.
        if ((dirtyFlags & 0x10L) != 0) {

            this.thumbnail.setOnClickListener(this.clickListener);
            this.thumbnail.setOnLongClickListener(this.longClickListener);
        }
        // A photo change (0x8) or a forced rebind (0x10) reloads the image with the placeholder
        // color; selection or position changes alone skip it.
        if ((dirtyFlags & 0x18L) != 0) {

            PhotoImageLoader.loadDensityThumbnail(this.thumbnail, photo, R.color.thumbnailPlaceholder
                );
        }
    }
    /**
     * Bit 0x4 is in no mask in executeBindings, so the new position is read only by the click
     * handlers.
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
            // Replaces pending bits with 0x10, which passes every mask in executeBindings, so
            // visibility, both listeners and the image are all refreshed.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    /**
     * Gets the photo.
     */
    public Photo getPhoto() {
        return photo;
    }
    

}
