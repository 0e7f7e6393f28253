package com.camera.latte.camera;

/**
 * 缩放类型
 */
public enum ScaleType {
    /**
     * 让指定的视觉界限完全处于屏幕中，缩放单位相同，其它位置贴近屏幕边缘
     */
    CENTER_INSIDE,

    /**
     * 该模式下视觉界限的中心点跟屏幕中心重合，但图像可能只有部分。
     */
    CENTER_CROP,

    /**
     * 填充整个屏幕。XY方向缩放单位不同。
     */
    FIT_XY,
}
