/*
 * Copies one video frame into a buffer shared with a consumer and uses the byte at offset
 * width*height*3/2 as a ready flag. send first polls that flag and waits 1 ms per try. It drops
 * the frame if the flag stays set. When the flag is clear, it copies the frame, adds four trailing
 * bytes for some device types, and then sets the flag to 1.
 */
package com.garvevo.handyscan;

import com.garvevo.utils.DeviceType;
import com.garvevo.utils.Logger;

class SendH264Data {
    private String TAG = getClass().getSimpleName();
    private byte[] mBuffer = null;
    private DeviceType deviceType;

    /**
     * Returns 0 once the frame is copied and flagged, or -1 when the buffer stayed busy. Example:
     * 640x480 puts the flag at index 460800, so the buffer must hold at least 460801 bytes.
     */
    int send(byte[] frame, int width, int height){
        int count = 0;

        // the byte after the frame data is set to 1 while the buffer still holds an unsent frame
        while (mBuffer[width * height * 3 / 2] == 1) {
            try {
                Thread.sleep(1);
                count++;
                // The count rises only after a sleep completes, so an interrupted sleep is not
                // counted; the 11th completed sleep with the flag still set drops the frame.
                if(count > 10){
                    Logger.i(TAG,"send buffer timeout, drop frame");
                    return -1;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (deviceType == DeviceType.POP2 ||
            deviceType == DeviceType.MINI ||
            deviceType == DeviceType.OME ||
            deviceType == DeviceType.RANGE) {
            // These device types also get the frame's last four bytes placed in the four slots
            // just before the flag, before the frame itself is copied from index 0.
            mBuffer[width * height * 3 / 2 - 1] = frame[frame.length - 1];
            mBuffer[width * height * 3 / 2 - 2] = frame[frame.length - 2];
            mBuffer[width * height * 3 / 2 - 3] = frame[frame.length - 3];
            mBuffer[width * height * 3 / 2 - 4] = frame[frame.length - 4];
            System.arraycopy(frame, 0, mBuffer, 0, frame.length);
        } else {
            System.arraycopy(frame, 0, mBuffer, 0, width * height * 3 / 2);
        }
        // Set only after the copy is done, so the flag marks a fully written frame.
        mBuffer[width * height * 3 / 2] = 1;

        return 0;
    }


    SendH264Data(DeviceType deviceType, byte[] buffer){
        this.deviceType = deviceType;
        mBuffer = buffer;
    }
}
