package app.scan.process;

import java.io.File;
import java.io.FilenameFilter;

/**
 * .dalnomex 文件扩展名过滤器。
 */
public final class DalnomexFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        // Case-sensitive, so ".DALNOMEX" is rejected. dir is not consulted.
        return name.endsWith(".dalnomex");
    }
}
