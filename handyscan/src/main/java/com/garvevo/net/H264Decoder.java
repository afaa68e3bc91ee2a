/*
 * Static wrappers over native H.264 decode functions. The static block loads the native library
 * h264 when the class is first initialized. H264Stream treats a negative DecodeFrame result as
 * failure and any other result as the number of bytes consumed.
 */
package com.garvevo.net;

public class H264Decoder {
    public interface DecodeListener {
        void onImageDecoded(byte[] data, int w, int h, int bpp);
    }

    static {
        System.loadLibrary("h264");
    }

    public static int initDecoder(int w, int h){
        return nativeInitDecoder(w, h);
    }

    public static int deinitDecoder(){
        return nativeDeinitDecoder();
    }

    public static int DecodeFrame(byte[] in_data, int dataLen, byte[] out_image){
        return nativeDecodeFrame(in_data, dataLen, out_image);
    }

    public native static int nativeInitDecoder(int w, int h);

    public native static int nativeDeinitDecoder();

    public native static int nativeDecodeFrame(byte[] in_data, int dataLen, byte[] out_image);


}
