/*
 * Callback pair for an image load: a GlideException on failure, or the Resource and its DataSource
 * on success.
 */
package image.request;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;

public interface ImageLoadListener {
    void onLoadFailed(GlideException glideException);

    void onResourceReady(Resource<?> resource, DataSource dataSource);
}
