/*
 * Abstract RecyclerView adapter that lists plain strings in an album-item data-binding layout.
 * Subclasses supply the strings, the selected test and the click handler. Binding sets the
 * selected flag through data binding but writes the button's text, colour and case directly on the
 * view.
 */
package tech.v6x.privofen.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tech.v6x.privofen.binding.ItemAlbumBinding;

public abstract class StringListAdapter
        extends RecyclerView.Adapter<StringListAdapter.StringViewHolder> {

    public abstract String getItem(int pos);
    public abstract boolean isSelectable(String name);

    public abstract void onItemClick(View view, String s);

    public StringViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ItemAlbumBinding b = ItemAlbumBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        b.setListener(this);
        return new StringViewHolder(b);
    }

    public void bindItem(StringViewHolder holder, int position) {
        final String item = getItem(position);
        // The selected flag is flushed first. Text colour, caps and text are then set directly on
        // the button, so if the layout also binds those attributes, these later values are the
        // ones shown.
        holder.getBinding().setSelected(isSelectable(item));
        holder.getBinding().executePendingBindings();
        holder.getBinding().button.setTextColor(Color.BLACK);
        holder.getBinding().button.setAllCaps(false);
        holder.getBinding().button.setText(item);
        // This is set after the flush, so expressions that use the title are applied on the next
        // scheduled binding pass rather than immediately.
        holder.getBinding().setTitle(item);
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public static final class StringViewHolder extends RecyclerView.ViewHolder {
        private final ItemAlbumBinding binding;

        public StringViewHolder(ItemAlbumBinding b) {
            super(b.getRoot());
            binding = b;
        }

        public ItemAlbumBinding getBinding() {
            return binding;
        }
    }
}
