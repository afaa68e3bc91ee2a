package app.model;

/**
 * Carries the project bean of a model load to ScanProcessor.openProject, which logs it.
 */
public final class ProjectHolder {

    public final Object data;

    public ProjectHolder(Object data) {
        this.data = data;
    }
}
