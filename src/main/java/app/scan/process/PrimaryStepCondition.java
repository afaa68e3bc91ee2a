package app.scan.process;

import java.util.function.Predicate;

/**
 * Condition A of the scan monitor pipeline (PipelineSteps): the frame's point cloud holds more
 * than DENSE_POINTS points. SecondaryStepCondition is its complement.
 */
public final class PrimaryStepCondition implements Predicate<Integer> {
    public static final int DENSE_POINTS = 5000;

    @Override
    public boolean test(Integer pointCount) {
        return pointCount > DENSE_POINTS;
    }
}
