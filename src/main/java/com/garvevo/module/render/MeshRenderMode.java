/*
 * Mesh drawing modes; getMode maps an ordinal to its mode, so 2 gives MESH_WIREFRAME and 3 gives
 * null.
 */
package com.garvevo.module.render;

public enum MeshRenderMode {
    MESH,
    WIREFRAME,
    MESH_WIREFRAME;

    public static MeshRenderMode getMode(int type) {
        MeshRenderMode[] modes = MeshRenderMode.values();
        if (type < modes.length && type >= 0) {
            return modes[type];
        }
        return null;
    }
}
