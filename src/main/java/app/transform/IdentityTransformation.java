/*
 * A Glide transformation that returns the input resource unchanged whatever the requested size,
 * with one shared INSTANCE for callers.
 */
package app.transform;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T>
{
    public static final IdentityTransformation INSTANCE = new IdentityTransformation<>();

    @Override
    public final Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight)
    {
        return resource;
    }

    /**
     * Writes nothing into the disk cache key, since the output always equals the input.
     */
    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest)
    {

    }
}
