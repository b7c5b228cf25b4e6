/*
 * Binds the main screen's layout: eight views are looked up, the progress view is sized once, and
 * a tap on the thumbnail asks the MainActivity given to setActivity for gallery access.
 * mDirtyFlags uses 0x1 for an activity change and 0x4 for a full refresh. executeBindings acts on
 * 0x4 only, and the click handler reads the activity at the moment of the tap.
 */
package tech.v6x.privofen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tech.v6x.privofen.MainActivity;
import tech.v6x.privofen.R;
import tech.privofen.system.ScreenMetrics;
import tech.v6x.privofen.widget.ProgressView;

public class MainActivityBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 3 to 7 are filled by view id; slots 0 to 2 hold the tagged root, thumbnail and
        // progress view.
        sViewsWithIds.put(R.id.main_root, 3);
        sViewsWithIds.put(R.id.view_pager, 4);
        sViewsWithIds.put(R.id.thumbnail, 5);
        sViewsWithIds.put(R.id.thumbnail_list, 6);
        sViewsWithIds.put(R.id.feedback, 7);
    }

    @Nullable
    public final ImageView feedbackButton;
    @Nullable
    public final LinearLayout mainRoot;
    @NonNull
    private final ConstraintLayout rootLayout;
    @Nullable
    public final ProgressView progressView;
    @Nullable
    public final ImageView thumbnail;
    @Nullable
    public final LinearLayout thumbnailContainer;
    @Nullable
    public final RecyclerView thumbnailList;
    @Nullable
    public final ViewPager viewPager;
    private final android.view.View.OnClickListener callback1;
    @Nullable
    private tech.v6x.privofen.MainActivity activity;
    private long mDirtyFlags = -1;

    public MainActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable slots, so onFieldChange has nothing to route and returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.feedbackButton = (ImageView) bindings[7];
        this.mainRoot = (LinearLayout) bindings[3];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.progressView = (ProgressView) bindings[2];
        this.progressView.setTag(null);
        this.thumbnail = (ImageView) bindings[1];
        this.thumbnail.setTag(null);
        this.thumbnailContainer = (LinearLayout) bindings[5];
        this.thumbnailList = (RecyclerView) bindings[6];
        this.viewPager = (ViewPager) bindings[4];
        setRootTag(root);
        // listeners
        callback1 = new OnClickListener(this, 1);
        // invalidateAll sets 0x4, so the first pass attaches the thumbnail listener and sizes the
        // progress view.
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
        synchronized (this) {
            // Read and reset the mask under the lock, so bits set by setActivity during this pass
            // survive for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final tech.v6x.privofen.MainActivity activity = this.activity;

        // Only invalidateAll sets 0x4, so this block runs after construction or a full
        // invalidation, never after setActivity alone.
        if ((dirtyFlags & 0x4L) != 0) {

            ProgressView.setSize(this.progressView, ScreenMetrics.Companion.dpToPx(48f));
            ProgressView.setProgress(this.progressView, ScreenMetrics.Companion.dpToPx(128f));
            this.thumbnail.setOnClickListener(callback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View cx) {
        final tech.v6x.privofen.MainActivity activity = this.activity;

        boolean localActivityF = (activity != null);
        if (localActivityF) {


            activity.requestGalleryAccess();
        }
    }

    /**
     * The new activity is used from the next tap on, because the click handler reads the field
     * each time.
     */
    public void setActivity(@Nullable tech.v6x.privofen.MainActivity activity) {
        this.activity = activity;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports true until executeBindings clears the mask.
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
