package tech.v6x.privofen.data;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

/**
 * Represents a group of photos that belong together, such as one album.
 */
public final class PhotoList {
    private ArrayList<Photo> photos;

    /**
     * Returns the live list, so changes made by a caller show up in this PhotoList.
     */
    public final ArrayList<Photo> getPhotos() {
        return this.photos;
    }

    public final void addPhoto(Photo photo) {
        Intrinsics.checkParameterIsNotNull(photo, "photo");
        this.photos.add(photo);
    }

    public PhotoList() {
        this.photos = new ArrayList();
    }
}
