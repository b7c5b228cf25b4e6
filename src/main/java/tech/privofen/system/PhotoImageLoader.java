/*
 * Static helpers that put a Photo into views, each doing nothing when the photo is null. The two
 * set methods hand the photo to a CompareImageView. The three load methods start a Glide request
 * into an ImageView with a black placeholder. loadThumbnail and loadFullPhoto skip the disk cache
 * and sign the request with the file's size and modification time, so an edited file is loaded
 * again. loadDensityThumbnail keeps default disk caching and signs the request with the screen
 * density through DensityKey.
 */
package tech.privofen.system;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;
import tech.v6x.privofen.data.Photo;
import tech.v6x.privofen.widget.CompareImageView;

public final class PhotoImageLoader {

    public static final void setSourcePhoto(CompareImageView compareImageView, Photo photo) {
        Intrinsics.checkParameterIsNotNull(compareImageView, "compareImageView");
        // A null photo leaves whatever the view already shows in place.
        if (photo != null) {
            compareImageView.setSourcePhoto(photo);
        }
    }

    public static final void setTargetPhoto(CompareImageView compareImageView, Photo photo) {
        Intrinsics.checkParameterIsNotNull(compareImageView, "compareImageView");
        if (photo != null) {
            compareImageView.setTargetPhoto(photo);
        }
    }

    /**
     * Decodes into 200 by 200 pixel bounds, so grid cells don't hold full-size bitmaps.
     */
    public static final void loadThumbnail(ImageView view, Photo photo, int errorResId) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (photo == null) {
            return;
        }
        Drawable backgroundColor = new ColorDrawable(Color.BLACK);
        Uri uri = photo.getUri();
        if (uri == null) {
            Intrinsics.throwNpe();
        }
        // Reads size and time from the Uri's path, which names the file only for file Uris like
        // those MediaStoreScanner builds; for a missing file, File.length and lastModified both
        // give 0, so the signature is "0@0".
        File file = new File(uri.getPath());
        String signature = file.length() + "@" + file.lastModified();
        final RequestOptions requestOptions = new RequestOptions().override(200, 200)
            .placeholder(backgroundColor)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .signature(new ObjectKey(signature));
        Glide.with(view.getContext()).load(photo.getUri()).apply(requestOptions).into(view);
    }

    /**
     * Sets no size override, and its signature carries only densityDpi, with no file size or time,
     * so cache entries differ per density and not per file version.
     */
    public static final void loadDensityThumbnail(ImageView view, Photo photo, int errorResId) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (photo == null) {
            return;
        }
        Drawable backgroundColor = new ColorDrawable(Color.BLACK);
        Context context = view.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "view.context");
        Resources resources = context.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "view.context.resources");
        final RequestOptions requestOptions = new RequestOptions()
            .placeholder(backgroundColor)
            .signature(new DensityKey(resources.getDisplayMetrics().densityDpi));
        Glide.with(view.getContext()).load(photo.getUri()).apply(requestOptions).into(view);
    }

    public static final void loadFullPhoto(ImageView view, Photo photo, int errorResId) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        if (photo == null) {
            return;
        }
        Drawable backgroundColor = new ColorDrawable(Color.BLACK);
        Uri uri = photo.getUri();
        if (uri == null) {
            Intrinsics.throwNpe();
        }
        File file = new File(uri.getPath());
        String signature = file.length() + "@" + file.lastModified();
        // override(1000) sets both width and height bounds to 1000, five times the thumbnail size,
        // for viewing one photo.
        final RequestOptions requestOptions = new RequestOptions().override(1000)
            .placeholder(backgroundColor)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .signature(new ObjectKey(signature));
        Glide.with(view.getContext()).load(photo.getUri()).apply(requestOptions).into(view);
    }
}
