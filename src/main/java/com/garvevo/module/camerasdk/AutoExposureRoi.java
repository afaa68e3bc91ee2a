package com.garvevo.module.camerasdk;

/**
 * The region the scanner's auto exposure meters on, handed to CameraSdkProcessor.setAutoExposureRoi.
 */
public class AutoExposureRoi {
    public AutoExposureRoi() {
    }
}
