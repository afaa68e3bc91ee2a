/*
 * Starts with None, then gives each stage three constants in the same order: in progress, success,
 * failed.
 */
package com.garvevo.revoscan.bean;

/**
 * 处理流程：融合、meshing、纹理.
 */
public enum ProcessStatus {

    None,

    /***
     * 融合
     */
    Fusing,
    FuseSuccess,
    FuseFailed,

    /***
     * meshing
     */
    Meshing,
    MeshSuccess,
    MeshFailed,

    /***
     * 纹理
     */
    Texturing,
    TextureSuccess,
    TextureFailed,
}
