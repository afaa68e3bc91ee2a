// Stand-in for com.syvavel.algo.AlgoInterface (the vendor's scan algorithm SDK, a native library not
// to be had): it counts the depth frames posted while a scan runs and reports the count, and fuse,
// mesh and texture report start and success and write small result files into the project folder
// given to start() ("path"): fuse.ply; mesh writes fuse_mesh.<ply|obj|stl> (export_format), and texture
// writes the textured mesh, fuse_mesh.<ply|obj|stl> with fuse_mesh.jpg.
package com.syvavel.algo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AlgoInterface {
    /** The algorithm's events: a code and its text (a number for counts, distances and progress). */
    public interface JNICall {
        void onCall(int code, String data);
    }

    private static final int MSG_PROGRESS = 0x10000000;
    private static final int MSG_FUSE_SUCCESS = 0x10000001;
    private static final int MSG_FUSE_START = 0x10000003;
    private static final int MSG_MESH_SUCCESS = 0x10000011;
    private static final int MSG_MESH_START = 0x10000013;
    private static final int MSG_TEXTURE_SUCCESS = 0x10000021;
    private static final int MSG_TEXTURE_START = 0x10000023;
    private static final int MSG_FRAME_COUNT = 0x20000001;
    private static final int MSG_RENDER = 0x30000000;

    private final Map<String, String> params = new HashMap<>();
    private JNICall callback;
    private boolean running;
    private int frames;
    private final int[] streamResolution = new int[4];

    public void init(Map<String, String> initParams, JNICall call) {
        params.putAll(initParams);
        callback = call;
    }

    public void setStreamResolution(int depthW, int depthH, int irW, int irH) {
        streamResolution[0] = depthW;
        streamResolution[1] = depthH;
        streamResolution[2] = irW;
        streamResolution[3] = irH;
    }

    public void setFrameTimeStampFlag(int flag) {
    }

    public void start(Map<String, String> startParams) {
        params.putAll(startParams);
        frames = 0;
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void postDepth(byte[] data, int size, int width, int height, int timestamp) {
        if (running) {
            frames++;
            call(MSG_FRAME_COUNT, String.valueOf(frames));
            call(MSG_RENDER, "");
        }
    }

    public void postRGB(byte[] data, int size, int width, int height, int timestamp) {
    }

    public void undo() {
        frames = Math.max(0, frames - 1);
        call(MSG_FRAME_COUNT, String.valueOf(frames));
    }

    public void redo() {
        call(MSG_FRAME_COUNT, String.valueOf(frames));
    }

    public void remove() {
        frames = 0;
        call(MSG_FRAME_COUNT, "0");
    }

    public void fuse() {
        running = false;
        call(MSG_FUSE_START, "");
        write("fuse.ply", ply());
        call(MSG_PROGRESS, "100");
        call(MSG_FUSE_SUCCESS, "");
    }

    public void mesh(boolean fillHoles) {
        call(MSG_MESH_START, "");
        writeMesh();
        call(MSG_PROGRESS, "100");
        call(MSG_MESH_SUCCESS, "");
    }

    /** The textured mesh (the app may texture straight after a fuse): the mesh and its texture image. */
    public void texture() {
        call(MSG_TEXTURE_START, "");
        writeMesh();
        write("fuse_mesh.jpg", "");
        call(MSG_PROGRESS, "100");
        call(MSG_TEXTURE_SUCCESS, "");
    }

    public void setClipPlane(boolean clip) {
    }

    public void setRenderColor(boolean color) {
    }

    public void destroy() {
        running = false;
        callback = null;
    }

    private void call(int code, String data) {
        if (callback != null) {
            callback.onCall(code, data);
        }
    }

    /** The mesh in the export format asked for: fuse_mesh.<ply|obj|stl>. */
    private void writeMesh() {
        String format = params.get("export_format");
        if ("1".equals(format)) {
            write("fuse_mesh.obj", "v 0 0 0\nv 1 0 0\nv 0 1 0\nf 1 2 3\n");
        } else if ("2".equals(format)) {
            write("fuse_mesh.stl", "solid fuse_mesh\nendsolid fuse_mesh\n");
        } else {
            write("fuse_mesh.ply", ply());
        }
    }

    private static String ply() {
        return "ply\nformat ascii 1.0\nelement vertex 3\nproperty float x\nproperty float y\nproperty float z\n"
                + "end_header\n0 0 0\n1 0 0\n0 1 0\n";
    }

    private void write(String name, String text) {
        String path = params.get("path");
        if (path == null) {
            return;
        }
        File file = new File(path, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
