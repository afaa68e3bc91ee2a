package app.scan.util;

/**
 * Outcome of ScanHelper.convertProject: on success outputPath is what gets sent, otherwise
 * message says why.
 */
public final class ConvertResult {
    public boolean success;
    public String message;
    public String outputPath;
}
