/*
 * Binds the photo-selection screen: fourteen views are looked up, a thumbnail is loaded for the
 * Photo passed to setPhoto, and six click listeners forward taps to the SelectPhotosActivity
 * passed to setActivity. mDirtyFlags uses 0x1 for a new photo, 0x2 for a new activity and 0x4 for
 * a full refresh. executeBindings takes and clears the mask, attaches the listeners on 0x4, and
 * reloads the thumbnail on 0x1 or 0x4. Click handlers read the activity when the tap happens and
 * ignore the tap while it is null.
 */
package tech.v6x.privofen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.v6x.privofen.R;
import tech.v6x.privofen.SelectPhotosActivity;
import tech.v6x.privofen.data.Photo;
import tech.privofen.system.PhotoImageLoader;

public class SelectPhotosActivityBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Views found only by id fill slots 8 to 13, after the tagged views in slots 0 to 7.
        sViewsWithIds.put(R.id.gallery_layout, 8);
        sViewsWithIds.put(R.id.refresh, 9);
        sViewsWithIds.put(R.id.list, 10);
        sViewsWithIds.put(R.id.album_list, 11);
        sViewsWithIds.put(R.id.before_deblur_layout, 12);
        sViewsWithIds.put(R.id.exitButton, 13);
    }

    @Nullable
    public final RecyclerView albumList;
    @NonNull
    public final ImageButton galleryButton;
    @Nullable
    public final ConstraintLayout beforeDeblurLayout;
    @NonNull
    public final ConstraintLayout rootLayout;
    @Nullable
    public final LinearLayout galleryContainer;
    @Nullable
    public final ImageButton exitButton;
    @Nullable
    public final ConstraintLayout galleryLayout;
    @Nullable
    public final LinearLayout bottomBar;
    @Nullable
    public final RecyclerView list;
    private final ImageButton deleteButton;
    @Nullable
    public final SwipeRefreshLayout refresh;
    @Nullable
    public final ImageView thumbnail;
    @NonNull
    public final TextView title;
    @NonNull
    public final Toolbar toolbar;
    private final android.view.View.OnClickListener callback1;
    private final android.view.View.OnClickListener callback2;
    private final android.view.View.OnClickListener callback3;
    private final android.view.View.OnClickListener callback4;
    private final android.view.View.OnClickListener callback5;
    private final android.view.View.OnClickListener callback6;
    @Nullable
    private Photo photo;
    @Nullable
    private SelectPhotosActivity activity;
    /**
     * Starts as -1, but the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1;

    public SelectPhotosActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots: the Photo is stored as a plain value and is not observed, so
        // changes inside a Photo reach the view only through a new setPhoto call.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.albumList = (RecyclerView) bindings[11];
        this.galleryButton = (ImageButton) bindings[3];
        this.galleryButton.setTag(null);
        this.beforeDeblurLayout = (ConstraintLayout) bindings[12];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.galleryContainer = (LinearLayout) bindings[7];
        this.galleryContainer.setTag(null);
        this.exitButton = (ImageButton) bindings[13];
        this.galleryLayout = (ConstraintLayout) bindings[8];
        this.bottomBar = (LinearLayout) bindings[2];
        this.bottomBar.setTag(null);
        this.list = (RecyclerView) bindings[10];
        this.deleteButton = (ImageButton) bindings[5];
        this.deleteButton.setTag(null);
        this.refresh = (SwipeRefreshLayout) bindings[9];
        this.thumbnail = (ImageView) bindings[6];
        this.thumbnail.setTag(null);
        this.title = (TextView) bindings[4];
        this.title.setTag(null);
        this.toolbar = (Toolbar) bindings[1];
        this.toolbar.setTag(null);
        setRootTag(root);
        // listeners
        callback1 = new OnClickListener(this, 6);
        callback2 = new OnClickListener(this, 5);
        callback3 = new OnClickListener(this, 4);
        callback4 = new OnClickListener(this, 3);
        callback5 = new OnClickListener(this, 2);
        callback6 = new OnClickListener(this, 1);
        // Sets 0x4 and schedules the first pass, which attaches every listener and loads the
        // thumbnail.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset the mask under the lock, so bits set during this pass trigger another
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final Photo photo = this.photo;
        final SelectPhotosActivity activity = this.activity;
        // 0x5 is 0x1 or 0x4, so the thumbnail reloads after setPhoto or invalidateAll but not
        // after setActivity. A mask of only 0x2 gives a flag of 0.
        long flag = dirtyFlags & 0x5L;

        // Taps route by source id: the gallery button (id 3) toggles the album list and the
        // gallery container (id 6) hides it; the toolbar (id 1) and the bottom bar (id 2) call
        // onDeblurClicked; the title (id 4) and the delete button (id 5) call dismissDetail.
        if ((dirtyFlags & 0x4L) != 0) {

            this.galleryButton.setOnClickListener(callback4);
            this.galleryContainer.setOnClickListener(callback1);
            this.bottomBar.setOnClickListener(callback5);
            this.deleteButton.setOnClickListener(callback2);
            this.title.setOnClickListener(callback3);
            this.toolbar.setOnClickListener(callback6);
        }
        if (flag != 0) {

            // A null photo is passed through as is; the color resource is given as the placeholder
            // argument.
            PhotoImageLoader.loadThumbnail(this.thumbnail, photo, R.color.thumbnailPlaceholder);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View cx) {
        boolean localActivityF;
        final SelectPhotosActivity activity;
        switch(sourceId) {
            // Ids 1 and 2 (toolbar and bottom bar) lead to the same call.
            case 1: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.onDeblurClicked();
                }
                break;
            }
            case 2: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.onDeblurClicked();
                }
                break;
            }
            // Id 3 is the gallery button.
            case 3: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.toggleAlbumList();
                }
                break;
            }
            // Ids 4 and 5 (title and delete button) both call dismissDetail.
            case 4: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.dismissDetail();
                }
                break;
            }
            case 5: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.dismissDetail();
                }
                break;
            }
            // Id 6 is the gallery container.
            case 6: {

                activity = this.activity;

                localActivityF = (activity != null);
                if (localActivityF) {


                    activity.hideAlbumList();
                }
                break;
            }
        }
    }

    /**
     * Sets 0x1, which makes the next pass reload the thumbnail.
     */
    public void setPhoto(@Nullable Photo photo) {
        this.photo = photo;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Sets 0x2, which no branch of executeBindings tests; the new activity is used from the next
     * tap on.
     */
    public void setActivity(@Nullable SelectPhotosActivity activity) {
        this.activity = activity;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public Photo getPhoto() {
        return photo;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings has consumed every recorded change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}
