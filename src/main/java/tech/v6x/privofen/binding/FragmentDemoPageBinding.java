/*
 * Binds a PhotoPair to a compare image view. setItem stores the pair, marks it dirty and requests
 * a rebind, and executeBindings later passes the pair's source and target photos to
 * PhotoImageLoader. Setters, change callbacks and the binding pass share one long of dirty bits,
 * guarded by synchronizing on this: 0x1 means the item changed and 0x4 means a full rebind was
 * forced. Changes reported by the observed item set the same bit as setItem, so either path
 * refreshes both images.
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

import tech.v6x.privofen.R;
import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.data.PhotoPair;
import tech.v6x.privofen.presenter.CompareCallback;
import tech.privofen.system.PhotoImageLoader;
import tech.v6x.privofen.widget.CompareImageView;

public class FragmentDemoPageBinding extends ViewDataBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final CompareImageView compareImage;
    /**
     * All bits stay set until the constructor's forceRebind replaces them with 0x4.
     */
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;
    private PhotoPair item;

    private CompareCallback presenter;


    public FragmentDemoPageBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed-field slot, which setItem uses as local id 0 for the item.
        super(bindingComponent, root, 1);
        // Two views are mapped: the root layout at index 0 and the compare image at index 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.compareImage = (CompareImageView) bindings[1];
        this.compareImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        this.forceRebind();
    }

    public static FragmentDemoPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentDemoPageBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_demo_page, root, attachToRoot, bindingComponent);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        	case 0 :
        	    return onItemChanged((PhotoPair) object, fieldId);
        }
        return false;
    }
    /**
     * A change reported with field id 0 marks the item dirty, and returning true lets the base
     * class schedule a rebind; other field ids are ignored.
     */
    private boolean onItemChanged(PhotoPair item, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Only stores the presenter; it sets no dirty bit and requests no rebind.
     */
    public void setPresenter(CompareCallback Presenter) {
        this.presenter = Presenter;
    }
    public void setItem(PhotoPair Item) {
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are snapshotted and cleared under the lock, so a setter that runs during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PhotoPair item = this.item;
        Photo source = null;
        Photo target = null;

        // 0x5 covers item changes (0x1) and forced rebinds (0x4). For example, setItem leaves 0x1,
        // and 0x1 & 0x5 is nonzero, so both photos are reread.
        if ((dirtyFlags & 0x5L) != 0) {

                // With no item, source and target stay null, and null is passed to the loader for
                // both.
                if (item != null) {
                    // read item.sourcePhoto
                    source = item.getSourcePhoto();
                    // read item.targetPhoto
                    target = item.getTargetPhoto();
                }
        }

        if ((dirtyFlags & 0x5L) != 0) {

            PhotoImageLoader.setSourcePhoto(this.compareImage, source);
            PhotoImageLoader.setTargetPhoto(this.compareImage, target);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    public void forceRebind() {
        synchronized(this) {
            // Assigns rather than ORs, so any pending bits are replaced with the forced bit, which
            // the 0x5 mask includes.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Gets the item.
     */
    public PhotoPair getItem() {
        return item;
    }
    

}
