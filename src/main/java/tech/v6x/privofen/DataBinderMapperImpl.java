/*
 * Maps a layout resource id to a new binding built over an already inflated view. There is one
 * case for each of nine layouts: four activities, a feedback dialog, a demo page fragment and
 * three list items. The component is passed unchanged to every binding.
 */
package tech.v6x.privofen;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import tech.v6x.privofen.binding.DeblurActivityBinding;
import tech.v6x.privofen.binding.FeedbackDialogBinding;
import tech.v6x.privofen.binding.FragmentDemoPageBinding;
import tech.v6x.privofen.binding.ItemAlbumBinding;
import tech.v6x.privofen.binding.ItemPhotoBinding;
import tech.v6x.privofen.binding.ItemThumbnailBinding;
import tech.v6x.privofen.binding.MainActivityBinding;
import tech.v6x.privofen.binding.SelectPhotosActivityBinding;
import tech.v6x.privofen.binding.ShareActivityBinding;

/**
 * Gives DataBindingUtil the binding class of each bound layout; other layouts have none.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Case labels must be constant expressions, so these R.layout ids have to be compile-time
        // constants.
        switch (layoutId) {
            case R.layout.activity_deblur:
                return new DeblurActivityBinding(component, view);
            case R.layout.activity_main:
                return new MainActivityBinding(component, view);
            case R.layout.activity_select_photos:
                return new SelectPhotosActivityBinding(component, view);
            case R.layout.activity_share:
                return new ShareActivityBinding(component, view);
            case R.layout.dialog_feedback:
                return new FeedbackDialogBinding(component, view);
            case R.layout.fragment_demo_page:
                return new FragmentDemoPageBinding(component, view);
            case R.layout.item_album:
                return new ItemAlbumBinding(component, view);
            case R.layout.item_photo:
                return new ItemPhotoBinding(component, view);
            case R.layout.item_thumbnail:
                return new ItemThumbnailBinding(component, view);
        }
        // Any layout id not listed gets null, meaning that layout has no binding here.
        return null;
    }
}
