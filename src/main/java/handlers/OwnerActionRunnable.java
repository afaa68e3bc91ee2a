package handlers;

import com.garvevo.revoscan.logic.PipelineSteps;

/** A callback of a PipelineSteps step: tells the pipeline's owner the state number it was made with. */
public final class OwnerActionRunnable implements Runnable {
    public final PipelineSteps.StepHost owner;
    public final int state;

    public OwnerActionRunnable(PipelineSteps.StepHost owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        owner.onStateChanged(state);
    }
}
