/*
 * Holds references to the feedback dialog's title and to its email and content edit fields, each
 * looked up by id from the root view. There are no data variables and no listeners, so
 * executeBindings only clears the dirty mask, and hasPendingBindings turns false after the first
 * pass.
 */
package tech.v6x.privofen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import tech.v6x.privofen.R;

public class FeedbackDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 1 to 3 are filled by view id; slot 0 is the root layout, found by its binding tag.
        sViewsWithIds.put(R.id.dialog_title, 1);
        sViewsWithIds.put(R.id.content, 2);
        sViewsWithIds.put(R.id.email, 3);
    }

    @NonNull
    public final EditText contentEdit;
    @Nullable
    public final TextView dialogTitle;
    @NonNull
    public final EditText emailEdit;
    @Nullable
    private final ConstraintLayout rootLayout;
    private long mDirtyFlags = -1;

    public FeedbackDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots means nothing is registered for change callbacks, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.contentEdit = (EditText) bindings[2];
        this.dialogTitle = (TextView) bindings[1];
        this.emailEdit = (EditText) bindings[3];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x2 is the only bit this class ever sets; it marks a pending pass that has
                // nothing to bind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
}
