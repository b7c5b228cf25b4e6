/*
 * Holds a source photo, a target photo, an integer level and an x/y position, and carries them
 * between components as a Parcelable. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them: source photo, target photo, level, y, then x. The two-photo
 * constructor goes through the mask-taking constructor so that the level defaults to 1.
 * PairCreator is the CREATOR the framework uses to rebuild pairs, and it delegates to the marker
 * constructor.
 */
package tech.v6x.privofen.data;

import android.databinding.BaseObservable;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs a source photo with its target photo, plus a level and a position.
 */
public final class PhotoPair extends BaseObservable implements Parcelable {
    /**
     * The framework looks this up by name when unmarshalling, so it must stay public and static.
     */
    public static final PairCreator CREATOR = new PairCreator(null);
    /**
     * Both photos start as empty Photo objects, so they are non-null until a constructor replaces
     * them.
     */
    private Photo sourcePhoto = new Photo();
    private Photo targetPhoto = new Photo();
    private int level;
    private float positionY;
    private float positionX;

    /**
     * Restores a pair from a parcel.
     * @param source serialized data to read this pair from.
     */
    private PhotoPair(Parcel source) {
        super();


        // Each Photo is rebuilt with Photo's class loader. A null parcelable fails the check below
        // with an IllegalStateException instead of leaving a null photo.
        Parcelable parcelable = source.readParcelable(Photo.class.getClassLoader());
        Intrinsics.checkExpressionValueIsNotNull(parcelable, "`in`.readParcelable(Photo::class.java.classLoader)");
        sourcePhoto = (Photo) parcelable;
        parcelable = source.readParcelable(Photo.class.getClassLoader());
        Intrinsics.checkExpressionValueIsNotNull(parcelable, "`in`.readParcelable(Photo::class.java.classLoader)");
        this.targetPhoto =(Photo) parcelable;
        // Level and position follow the two photos, and y is read before x to mirror
        // writeToParcel.
        this.level = source.readInt();
        this.positionY = source.readFloat();
        this.positionX = source.readFloat();
    }

    public PhotoPair(Parcel source, DefaultConstructorMarker marker) {
        this(source);
    }

    public PhotoPair(Photo sourcePhoto, Photo targetPhoto, int level){
        super();
        Intrinsics.checkParameterIsNotNull(sourcePhoto, "sourcePhoto");
        Intrinsics.checkParameterIsNotNull(targetPhoto, "targetPhoto");
        this.sourcePhoto = sourcePhoto;
        this.targetPhoto = targetPhoto;
        this.level = level;
    }

    /**
     * Default-argument constructor: the level falls back to 1 when its mask bit is set.
     */
    public PhotoPair(Photo sourcePhoto, Photo targetPhoto, int level, int mask, DefaultConstructorMarker marker) {
        // Bit 4 of the mask means the caller left out level. Mask 4 with level 0 gives level 1,
        // while mask 0 keeps whatever level was passed.
        this(sourcePhoto, targetPhoto, (mask & 4) != 0 ? 1 : level);
    }

    public PhotoPair(Photo sourcePhoto, Photo targetPhoto) {
        // Passes mask 4, so the placeholder level 0 is ignored and the pair gets level 1.
        this(sourcePhoto, targetPhoto, 0, 4, null);
    }

    public final Photo getSourcePhoto() {
        return this.sourcePhoto;
    }

    /**
     * The parameters are x then y, but both parcel methods handle y before x.
     */
    public final void setPosition(float x, float y){
        positionY = y;
        positionX = x;
    }

    public final Photo getTargetPhoto() {
        return targetPhoto;
    }

    public final int getLevel() {
        return level;
    }

    public final float getPositionY() {
        return positionY;
    }

    public int describeContents() {
        return 0;
    }

    public final float getPositionX() {
        return positionX;
    }

    /**
     * Fields are read back by position, so any change to this order needs the same change in the
     * parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkParameterIsNotNull(dest, "dest");
        dest.writeParcelable(sourcePhoto, flags);
        dest.writeParcelable(this.targetPhoto, flags);
        dest.writeInt(this.level);
        dest.writeFloat(this.positionY);
        dest.writeFloat(this.positionX);
    }


    /**
     * createFromParcel and newArray forward to the typed parseParcel and makeArray.
     */
    public static final class PairCreator implements Creator {
        private PairCreator() {
        }

        public PairCreator(DefaultConstructorMarker argument) {
            this();
        }

        public PhotoPair parseParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new PhotoPair(source, null);
        }

        public PhotoPair[] makeArray(int size) {
            return new PhotoPair[size];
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
