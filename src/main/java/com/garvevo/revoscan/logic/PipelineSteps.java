package com.garvevo.revoscan.logic;

import app.scan.process.PrimaryStepCondition;
import app.scan.process.SecondaryStepCondition;

import java.util.ArrayList;
import java.util.function.Predicate;

import monitor.ClipInfo;

/**
 * Class: PipelineSteps
 * Description: Ordered collection of pipeline steps.
 * Each step holds a condition and two callbacks.
 */
public final class PipelineSteps {

    /**
     * Class: Step
     * Description: Defines a single pipeline step with entry and exit callbacks.
     */
    public final class Step {
        public Predicate<Integer> condition;
        public Runnable onEnter;
        public Runnable onExit;
        /**
         * The counters start at zero and the step starts inactive. Nothing in this class changes
         * them.
         */
        public int enterCount = 0;
        public int exitCount = 0;
        public boolean active = false;

        /**
         * Takes a raw Predicate and stores it unchecked as Predicate<Integer>.
         */
        public Step(Predicate condition, Runnable onEnter, Runnable onExit) {
            this.condition = condition;
            this.onEnter = onEnter;
            this.onExit = onExit;
        }
    }

    /**
     * Steps run in insertion order: the primary condition step first, then the secondary one. The
     * list is public and mutable, so callers can change that order.
     */
    public final ArrayList<Step> steps = new ArrayList<>();

    /**
     * The owner is told each threshold crossing: 0 when a step is entered, 1 when it is left
     * (condition A is the high threshold, condition B the low one).
     */
    public PipelineSteps(ClipInfo owner) {
        steps.add(new Step(new PrimaryStepCondition(), () -> owner.onThresholdHigh(0), () -> owner.onThresholdHigh(1)));
        steps.add(new Step(new SecondaryStepCondition(), () -> owner.onThresholdLow(0), () -> owner.onThresholdLow(1)));
    }

    public interface StepHost {
        void onStateChanged(int state);
    }

}
