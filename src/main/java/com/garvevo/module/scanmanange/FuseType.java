package com.garvevo.module.scanmanange;

/**
 * 重建方式
 */
public enum FuseType {

    /**
     * 贴合方式融合
     */
    FUSE_TYPE_FIT,

    /**
     * 网格重采样
     */
    FUSE_TYPE_GRID,

    /**
     * TSDF融合
     */
    FUSE_TYPE_TSDF
}
