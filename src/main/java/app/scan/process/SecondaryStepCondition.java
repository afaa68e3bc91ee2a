package app.scan.process;

import java.util.function.Predicate;

/** Condition B of the scan monitor pipeline (PipelineSteps): the complement of condition A. */
public final class SecondaryStepCondition implements Predicate<Integer> {
    @Override
    public boolean test(Integer pointCount) {
        return pointCount <= PrimaryStepCondition.DENSE_POINTS;
    }
}
