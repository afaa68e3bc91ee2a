/*
 * Five stages, Empty through Texture; their ordinals follow declaration order.
 */
package com.garvevo.module.scanmanange;

public enum ScanStep {
	Empty,
	Scan,
	PointCloud,
	Mesh,
	Texture

}
