/*
 * Binds the deblur screen's layout to a PhotoPair and a DeblurActivity. The constructor looks up
 * ten views, executeBindings puts the pair's source and target photos into the CompareImageView,
 * and five click listeners route taps back to the activity. Each setter records what changed as a
 * bit in mDirtyFlags and requests a rebind; executeBindings then takes and clears that mask and
 * does only the work whose bits are set. The PhotoPair is registered for change callbacks, so a
 * whole-object change also marks the photos dirty. The activity is read when a tap happens, not
 * when the view is bound.
 */
package tech.v6x.privofen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tech.v6x.privofen.BR;
import tech.v6x.privofen.DeblurActivity;
import tech.v6x.privofen.R;
import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.data.PhotoPair;
import tech.privofen.system.PhotoImageLoader;
import tech.privofen.system.ScreenMetrics;
import tech.v6x.privofen.widget.CompareImageView;
import tech.v6x.privofen.widget.ProgressView;

public class DeblurActivityBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views without a binding expression are found by id; these numbers are their slots in the
        // array filled by mapBindings, after the eight tagged views in slots 0 to 7.
        sViewsWithIds.put(R.id.deblurRoot, 8);
        sViewsWithIds.put(R.id.buttons, 9);
    }

    public final LinearLayout buttonBar;
    @NonNull
    public final CompareImageView compareImage;
    @Nullable
    public final ConstraintLayout deblurRoot;
    @NonNull
    public final ImageButton saveButton;
    @Nullable
    public final ImageView previewImage;
    @NonNull
    public final ImageButton shareButton;
    @Nullable
    public final ImageButton closeButton;
    private final LinearLayout contentLayout;
    @Nullable
    public final ProgressView progressView;
    @Nullable
    public final ImageButton cancelButton;
    private final android.view.View.OnClickListener callback1;
    private final android.view.View.OnClickListener callback2;
    private final android.view.View.OnClickListener callback3;
    private final android.view.View.OnClickListener callback4;
    private final android.view.View.OnClickListener callback5;
    @Nullable
    private DeblurActivity activity;
    @Nullable
    private PhotoPair photoPair;
    /**
     * Bit mask of pending work: 0x1 means the photo pair changed, 0x2 the activity changed, and
     * 0x8 a full refresh from invalidateAll. It starts nonzero, and the constructor's
     * invalidateAll resets it to 0x8.
     */
    private long mDirtyFlags = -1;

    public DeblurActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one observable slot, used as local field 0 for the PhotoPair.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.buttonBar = (LinearLayout) bindings[9];
        this.compareImage = (CompareImageView) bindings[1];
        // Clearing the tag that was used to find the view leaves the view's tag free.
        this.compareImage.setTag(null);
        this.deblurRoot = (ConstraintLayout) bindings[8];
        this.saveButton = (ImageButton) bindings[7];
        this.saveButton.setTag(null);
        this.previewImage = (ImageView) bindings[3];
        this.previewImage.setTag(null);
        this.shareButton = (ImageButton) bindings[6];
        this.shareButton.setTag(null);
        this.closeButton = (ImageButton) bindings[5];
        this.closeButton.setTag(null);
        this.contentLayout = (LinearLayout) bindings[0];
        this.contentLayout.setTag(null);
        this.progressView = (ProgressView) bindings[2];
        this.progressView.setTag(null);
        this.cancelButton = (ImageButton) bindings[4];
        this.cancelButton.setTag(null);
        setRootTag(root);
        // listeners
        callback1 = new OnClickListener(this, 1);
        // The source id, not the field number, decides the action in _internalCallbackOnClick:
        // callback3 carries id 5 and, on the save button, calls downloadPhoto; callback5 carries
        // id 4 and, on the share button, calls shareToFacebook.
        callback2 = new OnClickListener(this, 2);
        callback3 = new OnClickListener(this, 5);
        callback4 = new OnClickListener(this, 3);
        callback5 = new OnClickListener(this, 4);
        // Sets the mask to 0x8 and schedules the first pass, which wires the listeners and loads
        // the photos.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the PhotoPair registered in setPhotoPair; any other id is ignored.
        switch (localFieldId) {
            case 0:
                return onChangePhotoPair((PhotoPair) object, fieldId);
        }
        return false;
    }

    private boolean onChangePhotoPair(PhotoPair PhotoPair, int fieldId) {
        // Only a whole-object change (BR._all) marks the photos dirty and returns true to ask for
        // a rebind; a change to a single property returns false and leaves the view as it is.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear the mask under the lock, so a setter that runs during this pass sets a
        // fresh bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final DeblurActivity activity = this.activity;
        Photo photoPair$sourcePhoto = null;
        final PhotoPair photoPair = this.photoPair;
        Photo photoPair$targetPhoto = null;

        // 0x9 is 0x1 or 0x8, so the photos are reread after setPhotoPair, a whole-object change or
        // invalidateAll. With a null pair, both photos stay null and are passed on as null.
        if ((dirtyFlags & 0x9L) != 0) {


                if (photoPair != null) {
                    // read photoPair.sourcePhoto
                    photoPair$sourcePhoto = photoPair.getSourcePhoto();
                    // read photoPair.targetPhoto
                    photoPair$targetPhoto = photoPair.getTargetPhoto();
                }
        }
        if ((dirtyFlags & 0x9L) != 0) {

            PhotoImageLoader.setSourcePhoto(this.compareImage, photoPair$sourcePhoto);
            PhotoImageLoader.setTargetPhoto(this.compareImage, photoPair$targetPhoto);
        }
        // Only invalidateAll sets 0x8, so the listeners and the progress view's sizes are applied
        // after construction or a full refresh, not on every data change.
        if ((dirtyFlags & 0x8L) != 0) {

            this.saveButton.setOnClickListener(callback3);
            this.previewImage.setOnClickListener(callback1);
            this.shareButton.setOnClickListener(callback5);
            this.closeButton.setOnClickListener(callback4);
            ProgressView.setSize(this.progressView, ScreenMetrics.Companion.dpToPx(48f));
            ProgressView.setProgress(this.progressView, ScreenMetrics.Companion.dpToPx(128f));
            this.cancelButton.setOnClickListener(callback2);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View cx) {
        boolean localActivityF;
        final DeblurActivity activity;
        switch(sourceId) {
            // Id 1 comes from the preview image.
            case 1: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.closeWithDelay();
                }
                break;
            }
            // Id 2 comes from the cancel button.
            case 2: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.shareToOthers();
                }
                break;
            }
            // Id 3 comes from the close button.
            case 3: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.shareToInstagram();
                }
                break;
            }
            // Id 4 comes from the share button.
            case 4: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.shareToFacebook();
                }
                break;
            }
            // Id 5 comes from the save button.
            case 5: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.downloadPhoto();
                }
                break;
            }
        }
    }

    /**
     * Sets bit 0x2, which no branch of executeBindings tests; the new activity takes effect
     * through the click handlers, which read the field on every tap.
     */
    public void setActivity(@Nullable DeblurActivity activity) {
        this.activity = activity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public PhotoPair getPhotoPair() {
        return photoPair;
    }

    public void setPhotoPair(@Nullable PhotoPair photoPair) {
        // Moves the slot-0 change registration from the old pair to the new one, so onFieldChange
        // hears about the pair now shown.
        updateRegistration(0, photoPair);
        this.photoPair = photoPair;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any recorded change has not yet been applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigning 0x8 drops any other bits, which is enough because both the 0x9 check
                // and the 0x8 check match it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
