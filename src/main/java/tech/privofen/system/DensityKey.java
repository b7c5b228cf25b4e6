/*
 * Glide cache key that varies only by a screen density value. Two keys with the same density are
 * equal and hash alike, and the disk cache digest is fed the density as four big-endian bytes.
 * PhotoImageLoader uses it as a request signature, so cached images are kept apart per densityDpi.
 */
package tech.privofen.system;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;

public final class DensityKey implements Key {

    private final int density;

    public DensityKey(int density) {
        this.density = density;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        Intrinsics.checkParameterIsNotNull(messageDigest, "messageDigest");
        messageDigest.update(ByteBuffer.allocate(4).putInt(density).array());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;

        if (!getClass().equals(other.getClass())) return false;

        DensityKey that = (DensityKey)other;

        return density == that.density;
    }

    @Override
    public int hashCode() {
        return density;
    }
}
