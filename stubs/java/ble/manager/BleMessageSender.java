// Stand-in for the sender of the scanner's BLE command link (a device): there is no scanner link
// here, so a message goes nowhere and its answer never comes.
package ble.manager;

public final class BleMessageSender {
    private BleMessageSender() {
    }

    /** Receives the number the scanner answers with. */
    public interface Callback {
        void onAnswer(int value);
    }

    public static void send(BleMessageHead head, Callback callback) {
    }
}
