/*
 * Decodes a raw H.264 file from external storage with the native H264Decoder and writes every
 * decoded frame to an output file. The decoder is set up for 1280×800 in onCreate and released in
 * onDestroy. All decoding runs synchronously in onStart on the main thread, so it depends on
 * initDecoder having already run. Input is read in 4 MiB chunks, and each chunk is fed to
 * DecodeFrame repeatedly, moving forward by the bytes each call reports as consumed.
 */
package com.garvevo.handyscan;

import android.os.Bundle;

import com.garvevo.net.H264Decoder;
import com.garvevo.utils.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class H264TestActivity extends BaseActivity {
    public final String TAG = getClass().getSimpleName();
    public final String H264FileName = "/sdcard/test.h264";
    public final String DecodedFileName = "/sdcard/test.rgb";
    public final int decoderW = 1280;
    public final int decoderH = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG,"onCreate ...");
        setContentView(R.layout.activity_h264_test);

        //初始化解码器
        H264Decoder.initDecoder(decoderW, decoderH);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger.i(TAG,"onStart ...");
        //打开待解码文件
        File file_in = new File(H264FileName);
        File file_out = new File(DecodedFileName);
        // An unreadable input file ends onStart before any output file is opened.
        if(false == file_in.canRead())
        {
            Logger.i(TAG, "/sdcard/butterfly.h264 can not read!");
            return;
        }
        FileInputStream bufferedInputStream = null;
        int bytes_in;
        FileOutputStream bufferedOutputStream;
        // 4 × 1024 × 1024 = 4,194,304 bytes per read.
        byte[] data_in = new byte[4*1024*1024];
        try
        {
            bufferedInputStream = new FileInputStream(file_in);
            bufferedOutputStream = new FileOutputStream(file_out);
        }

        catch (FileNotFoundException e)
        {
            Logger.i(TAG, e.getMessage());
            // If opening the input failed, the stream is still null, which closeQuietly ignores.
            closeQuietly(bufferedInputStream);
            return;
        }

        try
        {
            //读一段H264码流，解码，输出像素码流至文件
            while((bytes_in = bufferedInputStream.read(data_in)) > 0)
            {
                Logger.i(TAG, "inputStream.read bytes " + bytes_in);
                // Example: a read of 10,000 bytes whose first call consumes 6,000 leaves
                // executed_bytes 6,000 and remain_bytes 4,000, so the next call starts at offset
                // 6,000.
                int executed_bytes = 0, remain_bytes = bytes_in;
                while(remain_bytes > 0)
                {
                    //返回值为消耗的码流字节数，<0 表示失败
                    //data_out[0] 为 1 表示有帧数据，其后为帧数据
                    byte[] data_out = new byte[1536001];
                    // Copies from the current offset to the buffer end; remain_bytes tells the
                    // decoder how much of that copy is valid input.
                    byte[] data_in_current = Arrays.copyOfRange(data_in, executed_bytes, data_in.length);
                    int consumed = H264Decoder.DecodeFrame(data_in_current, remain_bytes, data_out);
                    Logger.i(TAG, "executed_bytes:" + executed_bytes + ", remain_bytes:" + remain_bytes + ", consumed_bytes:" + consumed + ", HasFrame:" + data_out[0]);
                    if(consumed < 0)
                    {
                        // Leaves only the inner loop; the rest of this chunk is skipped and the
                        // outer loop reads the next chunk.
                        break;
                    }
                    executed_bytes += consumed;
                    remain_bytes -= consumed;
                    if(data_out[0] == 1)
                    {
                        // Offset 1 skips the flag byte, so only the 1,536,000 frame bytes reach
                        // the file.
                        bufferedOutputStream.write(data_out, 1, 1536000);
                    }
                }
            }
            //关闭输入输出文件
            bufferedInputStream.close();
            bufferedOutputStream.close();
        }

        catch (IOException e)
        {
            Logger.i(TAG, e.getMessage());
            closeQuietly(bufferedInputStream);
            closeQuietly(bufferedOutputStream);
            return;
        }

    }

    /**
     * Closes a non-null stream and swallows any IOException, for cleanup on the error paths.
     */
    private static void closeQuietly(Closeable c)
    {
        if(c != null)
        {
            try
            {
                c.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(TAG,"onStop ...");

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Logger.i(TAG,"onPause ...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(TAG,"onDestroy ...");

        //反初始化解码器
        H264Decoder.deinitDecoder();
    }
}
