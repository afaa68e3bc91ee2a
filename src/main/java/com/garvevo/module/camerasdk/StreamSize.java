package com.garvevo.module.camerasdk;

/**
 * Width and height of one of the scanner's streams, as CameraSdkProcessor.getStreamSize reports it.
 */
public class StreamSize {
    private int width;
    private int height;

    public StreamSize() {
    }

    public StreamSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
