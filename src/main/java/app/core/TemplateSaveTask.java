/*
 * Writes the manager's full template list to disk; addTemplate and updateTemplate start it on new
 * threads.
 */
package app.core;

public final class TemplateSaveTask implements Runnable {
    public final ScanTemplateManager manager;
    @Override
    public final void run() {
        manager.saveTemplates();//save Templates异步
    }

    public TemplateSaveTask(ScanTemplateManager manager) {
        this.manager = manager;
    }
}
