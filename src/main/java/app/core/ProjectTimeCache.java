/*
 * Holds a mutable map from String keys to Long values, with one shared instance created when
 * TimeCacheHolder is first used.
 */
package app.core;

import java.util.HashMap;

public final class ProjectTimeCache {
    public HashMap<String, Long> projectTimes = new HashMap<>();

    public static final class TimeCacheHolder {
        public static final ProjectTimeCache INSTANCE = new ProjectTimeCache();
    }

    public ProjectTimeCache() {
    }
}
