/*
 * Filename filter that accepts every entry whose name is neither null nor empty.
 */
package app.display;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class NonEmptyNameFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return !TextUtils.isEmpty(name);
    }
}
