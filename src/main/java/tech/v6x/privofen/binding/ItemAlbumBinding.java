/*
 * Binds an album title and a click handler to a single button that is also the layout's root. The
 * button's click listener is attached only on a forced rebind. The title and listener setters just
 * record values and dirty bits, and the click callback reads both when the click happens, so later
 * changes take effect without a rebind. Dirty bits are 0x1 for the listener, 0x4 for the title and
 * 0x8 for a forced rebind.
 */
package tech.v6x.privofen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import tech.v6x.privofen.R;
import tech.v6x.privofen.adapter.StringListAdapter;

public class ItemAlbumBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    public final Button button;
    private long mDirtyFlags = -1L;
    private StringListAdapter listener;
    private boolean selected;
    private String title;

    // callback impls
    private final View.OnClickListener clickListener;


    public ItemAlbumBinding(DataBindingComponent bindingComponent, View root) {
        // With zero observed-field slots, onFieldChange has nothing to handle and always returns
        // false.
        super(bindingComponent, root, 0);
        // Only one view is mapped: the button, at index 0, is the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[0];
        this.button.setTag(null);
        setRootTag(root);
        // listeners
        this.clickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.forceRebind();
    }

    public static ItemAlbumBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemAlbumBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.item_album, root, attachToRoot, bindingComponent);
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item.title
        String item_title = this.title;
        // listener
        StringListAdapter listener = this.listener;
        // listener != null

        boolean listener_javaLangObjectNull = false;


        listener_javaLangObjectNull = (listener) != (null);
        if (listener_javaLangObjectNull) {


            listener.onItemClick(callbackArg_0, item_title);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    public void setTitle(String Title) {
        this.title = Title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setListener(StringListAdapter Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Stores the flag only; it sets no dirty bit, requests no rebind, and nothing in this binding
     * reads it.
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
        StringListAdapter listener = this.listener;
        String item_title = this.title;

        // Only the forced bit 0x8 matters here. For example, setTitle leaves 0x4, and 0x4 & 0x8 is
        // zero, so that pass does no view work.
        if ((dirtyFlags & 0x8L) != 0) {

            this.button.setOnClickListener(this.clickListener);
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
            // Replaces any pending bits with 0x8, so the next pass attaches the click listener.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }


}
