package tech.v6x.privofen.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;

/**
 * Represents a single photo. Handles two kinds of photos: one from the app's resources, the other from a uri or file.
 */
@Keep
public final class Photo implements Parcelable, Comparable<Photo> {
    /**
     * Public creator for unmarshalling, looked up by the framework.
     */
    public static final PhotoCreator CREATOR = new PhotoCreator(null);

    /**
     * Set only by the resource-number constructor or the setter. It is not written to the parcel,
     * so a restored photo has it null.
     */
    private Integer photoNumber;
    private long dateTaken;
    private Uri uri;

    public Photo(){

    }

    public Photo(int photoNumber){
        this.uri = Uri.parse("android.resource://tech.v6x.privofen/" + photoNumber);
        this.photoNumber = photoNumber;
    }

    public Photo(Uri uri){
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        this.uri = uri;
    }

    /**
     * Restores a photo from a parcel.
     *
     * @param parcel serialized data to read this photo from.
     */
    private Photo(Parcel parcel) {
        // The read order must match writeToParcel: uri first, then dateTaken.
        this.uri = parcel.readParcelable(Uri.class.getClassLoader());
        this.dateTaken = parcel.readLong();
    }

    /**
     * Overload used by PhotoCreator; the marker is ignored.
     */
    public Photo(Parcel parcel, DefaultConstructorMarker marker) {
        this(parcel);
    }

    public Photo(File file) {
        // A null file leaves uri null, and equals, hashCode and compareTo then work on a null uri.
        if (file != null) this.uri = Uri.fromFile(file);
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (!(o instanceof Photo)) {
            return false;
        }

        // Only the uri takes part: two photos with the same uri are equal even if dateTaken or
        // photoNumber differ.
        return (o == this) || ((new EqualsBuilder().append(this.uri, ((Photo) o).uri)).isEquals());
    }

    public final long getDateTaken() {
        return this.dateTaken;
    }

    public final Integer getPhotoNumber() {
        return this.photoNumber;
    }

    public final Uri getUri() {
        return this.uri;
    }

    /**
     * Must keep hashing the same fields as equals, which is the uri alone.
     */
    public int hashCode() {
        return (new org.apache.commons.lang3.builder.HashCodeBuilder().append(this.uri)).toHashCode();
    }

    public final void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public final void setPhotoNumber(Integer photoNumber) {
        this.photoNumber = photoNumber;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    // Newer photos first, then by uri.
    public int compareTo(Photo o) {
        Intrinsics.checkParameterIsNotNull(o, "o");
        CompareToBuilder builder = new CompareToBuilder();
        // The other photo is passed first, so a larger dateTaken sorts earlier. Ties on date are
        // broken by uri in reverse order.
        return ((builder.append(o.dateTaken, this.dateTaken)).append(o.uri, this.uri)).toComparison();
    }

    /**
     * Handles marshalling.
     *
     * @param dest the destination buffer to where the data of this photo will be stored.
     * @param flags additional flags for writing.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        // The write order defines the parcel layout that the private constructor reads back.
        dest.writeParcelable(this.uri, flags);
        dest.writeLong(this.dateTaken);
    }

    public static final class PhotoCreator implements Creator {
        private PhotoCreator() {
        }

        public PhotoCreator(DefaultConstructorMarker argument) {
            this();
        }

        public Photo parseParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new Photo(source, null);
        }

        public Photo[] makeArray(int size) {
            return new Photo[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return makeArray(size);
        }
    }
}
