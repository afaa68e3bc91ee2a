package callback;

/**
 * Result of BleManager's Bluetooth check (permissions, adapter, location).
 */
public interface BleLink {
    /**
     * @param status a string resource id telling what is missing, or 0
     * @param ok     true when scanning can start
     */
    void onResult(int status, boolean ok);
}
