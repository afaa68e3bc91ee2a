package image.request;

import engine.GlideException;
import engine.Resource;

import load.DataSource;

/**
 * Callback for the outcome of a load: either a failure, or a ready resource with its source.
 */
public interface ImageLoadListener {
    void onLoadFailed(GlideException glideException);

    void onResourceReady(Resource<?> resource, DataSource dataSource);
}
