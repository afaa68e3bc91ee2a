/*
 * Mutable holder for a project's name, path and validity flag.
 */
package dalnomex.scan;

public final class ProjectInfo2 {
    public String name = "";
    public String path = "";
    public boolean valid = false;
}
