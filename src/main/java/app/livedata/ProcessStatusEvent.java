package app.livedata;

import com.garvevo.revoscan.bean.ProcessStatus;

/** Posted on the EventBus when a fuse, mesh or texture step of the model processing succeeds. */
public final class ProcessStatusEvent {
    public final ProcessStatus status;

    public ProcessStatusEvent(ProcessStatus status) {
        this.status = status;
    }
}
