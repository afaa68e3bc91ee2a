/*
 * Holds MediaPlayer instances by string key in one process-wide HashMap; nothing here creates,
 * releases or locks them.
 */
package app.core;

import android.media.MediaPlayer;

import java.util.HashMap;

public final class MediaPlayerCache
{
    public final String tag = MediaPlayerCache.class.getSimpleName();
    public final HashMap<String, MediaPlayer> players = new HashMap<>();

    public static final class SingletonHolder
    {
        public static final MediaPlayerCache instance = new MediaPlayerCache();
    }
}
