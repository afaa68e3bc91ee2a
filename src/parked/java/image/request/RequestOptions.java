/*
 * Holds the settings for one image load as a fluent builder. Each setter first checks shouldClone
 * and, if it is set, re-runs itself on a copy. Otherwise it writes the field, marks the matching
 * bit in flags and calls checkLocked. Those bits record which settings were set explicitly, so
 * apply can merge another instance without overwriting untouched values. Transformations are
 * stored per resource class, and typed values go in options.
 */
package image.request;

import app.scan.util.GifDrawable;
import app.scan.util.GifDrawableTransformation;
import app.scan.util.Keys;
import app.scan.util.ScanHelper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import java.util.HashMap;

import signature.EmptySignature;

import glide.Priority;

import load.Key;
import load.Option;
import load.Options;
import load.Transformation;

import engine.DiskCacheStrategy;

import bitmap.BitmapDrawableTransformation;
import bitmap.BitmapTransformation;
import bitmap.DownsampleStrategy;
import bitmap.Downsampler;
import bitmap.FitCenter;

public final class RequestOptions implements Cloneable {
    public DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;
    public int errorId;
    public Drawable errorDrawable;
    public int fallbackId;
    public Drawable fallbackDrawable;
    /**
     * One bit per explicitly set field: 2 sizeMultiplier, 4 diskCacheStrategy, 8 priority, 16/32
     * placeholder, 64/128 error, 256 isCacheable, 512 override, 1024 signature, 2048
     * transformations, 4096 resourceClass, 8192/16384 fallback, 32768 theme, 65536
     * transformationsEnabled, 131072 isTransformationRequired, 262144 useUnlimitedSource, 524288
     * useUnlimitedDecoding.
     */
    public int flags;
    public boolean isCacheable = true;
    public boolean isTransformationRequired;
    public boolean locked;
    public boolean useUnlimitedDecoding;
    public boolean useUnlimitedSource;
    public boolean transformationsEnabled = true;
    public Options options = new Options();
    /**
     * Keyed by resource class, so a second transformation for the same class replaces the first.
     */
    public HashMap transformations = new HashMap();
    public Class<?> resourceClass = Object.class;
    // When set, every change is applied to a copy instead of this instance
    public boolean shouldClone;
    public Resources.Theme theme;
    public int overrideHeight = -1;
    public int overrideWidth = -1;
    public float sizeMultiplier = 1.0f;
    public Drawable placeholderDrawable;
    public int placeholderId;
    public Priority priority = Priority.NORMAL;
    public Key signature = EmptySignature.EMPTY_KEY;

    /**
     * True when any bit of i2 is set in i; e.g. hasFlag(2564, 512) is true because 2564 = 2048 +
     * 512 + 4.
     */
    public static boolean hasFlag(int i, int i2) {
        return (i & i2) != 0;
    }

    // Copies every value whose flag is set in the given options
    public final RequestOptions apply(RequestOptions requestOptions) {
        // When shouldClone is set the merge lands on a copy, so callers must keep the returned
        // instance.
        if (this.shouldClone) {
            return clone().apply(requestOptions);
        }
        // Example: if this has priority bit 8 and the source has flags 4 | 512, only
        // diskCacheStrategy and the override size are copied, priority stays, and flags end up as
        // 524.
        if (hasFlag(requestOptions.flags, 2)) {
            this.sizeMultiplier = requestOptions.sizeMultiplier;
        }
        if (hasFlag(requestOptions.flags, 262144)) {
            this.useUnlimitedSource = requestOptions.useUnlimitedSource;
        }
        if (hasFlag(requestOptions.flags, 4)) {
            this.diskCacheStrategy = requestOptions.diskCacheStrategy;
        }
        if (hasFlag(requestOptions.flags, 8)) {
            this.priority = requestOptions.priority;
        }
        if (hasFlag(requestOptions.flags, 16)) {
            this.placeholderDrawable = requestOptions.placeholderDrawable;
        }
        if (hasFlag(requestOptions.flags, 32)) {
            this.placeholderId = requestOptions.placeholderId;
        }
        if (hasFlag(requestOptions.flags, 64)) {
            this.errorDrawable = requestOptions.errorDrawable;
        }
        if (hasFlag(requestOptions.flags, 128)) {
            this.errorId = requestOptions.errorId;
        }
        if (hasFlag(requestOptions.flags, 256)) {
            this.isCacheable = requestOptions.isCacheable;
        }
        if (hasFlag(requestOptions.flags, 512)) {
            this.overrideHeight = requestOptions.overrideHeight;
            this.overrideWidth = requestOptions.overrideWidth;
        }
        if (hasFlag(requestOptions.flags, 1024)) {
            this.signature = requestOptions.signature;
        }
        if (hasFlag(requestOptions.flags, 4096)) {
            this.resourceClass = requestOptions.resourceClass;
        }
        if (hasFlag(requestOptions.flags, 8192)) {
            this.fallbackDrawable = requestOptions.fallbackDrawable;
        }
        if (hasFlag(requestOptions.flags, 16384)) {
            this.fallbackId = requestOptions.fallbackId;
        }
        if (hasFlag(requestOptions.flags, 32768)) {
            this.theme = requestOptions.theme;
        }
        if (hasFlag(requestOptions.flags, 65536)) {
            this.transformationsEnabled = requestOptions.transformationsEnabled;
        }
        if (hasFlag(requestOptions.flags, 131072)) {
            this.isTransformationRequired = requestOptions.isTransformationRequired;
        }
        if (hasFlag(requestOptions.flags, 2048)) {
            // Merges rather than replaces: source entries overwrite entries here only for the same
            // resource class.
            this.transformations.putAll(requestOptions.transformations);
        }
        if (hasFlag(requestOptions.flags, 524288)) {
            this.useUnlimitedDecoding = requestOptions.useUnlimitedDecoding;
        }
        // When transformations end up disabled, all stored ones are dropped; -2049 and -131073 are
        // the complements of bits 2048 and 131072.
        if (!this.transformationsEnabled) {
            this.transformations.clear();
            this.isTransformationRequired = false;
            this.flags &= -2049;
            this.flags &= -131073;
        }
        this.flags |= requestOptions.flags;
        // Typed option values are copied whatever the flags say, and the source wins on equal
        // keys.
        this.options.values.putAll(requestOptions.options.values);
        checkLocked();
        return this;
    }

    @Override
    public final RequestOptions clone() {
        try {
            // super.clone copies fields shallowly, so both maps are rebuilt below to keep edits to
            // the copy from reaching this instance; drawables, keys and the transformation objects
            // stay shared.
            RequestOptions requestOptions = (RequestOptions) super.clone();
            Options options = new Options();
            requestOptions.options = options;
            options.values.putAll(this.options.values);
            HashMap map = new HashMap();
            requestOptions.transformations = map;
            map.putAll(this.transformations);
            // The copy starts unlocked and without shouldClone, so the setter that asked for it
            // mutates it directly instead of cloning again.
            requestOptions.locked = false;
            requestOptions.shouldClone = false;
            return requestOptions;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each setter reaches this after writing its field, either directly or through set and
     * transform.
     */
    public final void checkLocked() {
        if (this.locked) {
            throw new IllegalStateException("You cannot modify locked RequestOptions, consider clone()");
        }
    }

    public final RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy2) {
        if (this.shouldClone) {
            return clone().diskCacheStrategy(diskCacheStrategy2);
        }
        ScanHelper.requireNonNull(diskCacheStrategy2);
        this.diskCacheStrategy = diskCacheStrategy2;
        this.flags |= 4;
        checkLocked();
        return this;
    }

    /**
     * Stored in options.values under option, so setting the same option twice keeps the last
     * value; no flag bit is set because apply copies these values unconditionally.
     */
    public final <T> RequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        if (this.shouldClone) {
            return clone().set(option, value);
        }
        ScanHelper.requireNonNull(option);
        ScanHelper.requireNonNull(value);
        this.options.values.put(option, value);
        checkLocked();
        return this;
    }

    /**
     * Pairs the FIT_CENTER downsample strategy with a FitCenter transformation through downsample.
     */
    public final void fitCenter() {
        downsample(DownsampleStrategy.FIT_CENTER, new FitCenter());
    }

    public final RequestOptions lowPriority() {
        Priority lowPriority = Priority.LOW;
        if (this.shouldClone) {
            return clone().lowPriority();
        }
        this.priority = lowPriority;
        this.flags |= 8;
        checkLocked();
        return this;
    }

    public final RequestOptions signature(@NonNull Keys.SignatureKey signature2) {
        if (this.shouldClone) {
            return clone().signature(signature2);
        }
        this.signature = signature2;
        this.flags |= 1024;
        checkLocked();
        return this;
    }

    public final RequestOptions override(int i, int i2) {
        if (this.shouldClone) {
            return clone().override(i, i2);
        }
        // The first argument goes to overrideHeight and the second to overrideWidth.
        this.overrideHeight = i;
        this.overrideWidth = i2;
        this.flags |= 512;
        checkLocked();
        return this;
    }

    public final RequestOptions skipMemoryCache() {
        if (this.shouldClone) {
            return clone().skipMemoryCache();
        }
        this.isCacheable = false;
        this.flags |= 256;
        checkLocked();
        return this;
    }

    public final RequestOptions transformNoCache(@NonNull Transformation<Bitmap> transformation) {
        if (this.shouldClone) {
            return clone().transformNoCache(transformation);
        }
        // transform already sets the transformation bits; this adds isTransformationRequired and
        // bit 131072.
        transform(transformation);
        this.isTransformationRequired = true;
        this.flags |= 131072;
        checkLocked();
        return this;
    }

    public final RequestOptions downsample(DownsampleStrategy downsampleStrategy, BitmapTransformation bitmapTransformation) {
        if (this.shouldClone) {
            return clone().downsample(downsampleStrategy, bitmapTransformation);
        }
        // The strategy is stored as a typed option under Downsampler.DOWNSAMPLE_STRATEGY before
        // the transformation is registered.
        Option option = Downsampler.DOWNSAMPLE_STRATEGY;
        ScanHelper.requireNonNull(downsampleStrategy);
        set(option, downsampleStrategy);
        return transform(bitmapTransformation);
    }

    public final RequestOptions setResourceClass(@NonNull Class<?> cls) {
        if (this.shouldClone) {
            return clone().setResourceClass(cls);
        }
        this.resourceClass = cls;
        this.flags |= 4096;
        checkLocked();
        return this;
    }

    public final RequestOptions transform(Transformation<Bitmap> transformation) {
        if (this.shouldClone) {
            return clone().transform(transformation);
        }
        // One bitmap transformation is registered three times, directly for Bitmap and wrapped for
        // BitmapDrawable and GifDrawable, and each replaces any earlier entry for its class.
        addTransformation(Bitmap.class, transformation);
        addTransformation(BitmapDrawable.class, new BitmapDrawableTransformation(transformation));
        addTransformation(GifDrawable.class, new GifDrawableTransformation(transformation));
        checkLocked();
        return this;
    }

    public final <T> RequestOptions addTransformation(Class<T> cls, Transformation<T> transformation) {
        if (this.shouldClone) {
            return clone().addTransformation(cls, transformation);
        }
        ScanHelper.requireNonNull(transformation);
        this.transformations.put(cls, transformation);
        this.flags |= 2048;
        // Adding a transformation turns transformations back on and marks bit 65536, so a later
        // apply carries the re-enabled state.
        this.transformationsEnabled = true;
        this.flags |= 65536;
        checkLocked();
        return this;
    }
}
