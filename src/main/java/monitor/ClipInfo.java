package monitor;

/** Receives the point-count monitor's threshold crossings; value 0 is the entering edge. */
public interface ClipInfo {
    void onThresholdHigh(int value);

    void onThresholdLow(int value);
}
