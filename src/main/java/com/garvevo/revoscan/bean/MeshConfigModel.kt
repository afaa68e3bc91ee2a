/*
 * Holds the meshing options picked in the UI and turns them into the numbers passed to the mesh
 * SDK. Companion functions derive grid edge lengths and fast-mode fill-hole diameter bounds from
 * the device point pitch. When the pitch is missing, non-finite or not positive, they fall back to
 * a 0.3 mm default. They also recover the high-quality fill ratio from a stored percent setting.
 * seedFillHoleParams repairs a config's fill fields in place. The instance methods map the enums
 * to SDK integers and build the fill parameter and a log line.
 */
package com.garvevo.revoscan.bean

import device.DeviceModels
import app.common.LogUtil
import app.common.SettingsStore
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import java.util.Locale
import kotlin.math.abs

/**
 * enableHoleFill's default is read from SettingsStore each time an instance is built without that
 * argument, so two defaults may differ if the setting changes.
 */
data class MeshConfigModel(
    var mode: MeshMode = MeshMode.FAST,
    var optimizeLevel: OptimizeLevel = OptimizeLevel.LOW,
    var gridEdgeLength: Double = DEFAULT_GRID_EDGE_LENGTH,
    var enableHoleFill: Boolean = SettingsStore.getBoolean("isFillHole"),
    /** Fill-hole diameter (mm) used in fast mode. */
    var fastFillHoleDiameterMm: Double = 0.0,
    /** Fill-hole ratio used in high-quality mode. */
    var hqFillHoleRatio: Double = HQ_FILL_HOLE_RATIO_DEFAULT,
) {
    enum class MeshMode { FAST, HIGH_QUALITY }

    enum class OptimizeLevel { HIGH, LOW, NONE }

    companion object {
        const val MIN_GRID_EDGE_LENGTH = 0.1
        const val MAX_GRID_EDGE_LENGTH = 2.0
        const val GRID_EDGE_STEP = 0.1
        const val DEFAULT_GRID_EDGE_LENGTH = 0.1
        private const val HQ_MESH_QUALITY_MIN = 1.0
        private const val HQ_MESH_QUALITY_MAX = 8.0

        const val HQ_FILL_HOLE_RATIO_MIN = 0.01
        const val HQ_FILL_HOLE_RATIO_MAX = 1.0
        const val HQ_FILL_HOLE_RATIO_DEFAULT = 0.3

        /**
         * Approximate pi, used to convert between a fill hole's diameter and its perimeter.
         */
        const val HOLE_PI = 3.14

        const val DEFAULT_POINT_PITCH_MM = 0.3

        fun clampGridEdgeLength(value: Double): Double =
            value.coerceIn(MIN_GRID_EDGE_LENGTH, MAX_GRID_EDGE_LENGTH)

        fun normalizedPointPitch(pointPitchMm: Double): Double =
            if (pointPitchMm.isInfinite() || pointPitchMm.isNaN() || pointPitchMm <= 0.0) {
                DEFAULT_POINT_PITCH_MM
            } else {
                pointPitchMm
            }

        /**
         * The pitch itself is the recommended edge, kept within 0.1–2.0: 0.3 gives 0.3, 5.0 gives
         * 2.0, and NaN gives 0.1.
         */
        fun recommendedGridEdgeFromPointPitch(pointPitchMm: Double): Double =
            clampGridEdgeLength(
                if (pointPitchMm.isInfinite() || pointPitchMm.isNaN() || pointPitchMm <= 0.0) {
                    DEFAULT_GRID_EDGE_LENGTH
                } else {
                    pointPitchMm
                }
            )

        fun fetchRecommendedGridEdgeLengthMm(pointCloudId: String): Double {
            // Result is parsed as text, so a non-numeric or non-positive value leads to the 0.3 mm
            // default pitch.
            val resolvedId = DeviceModels.getPointPitch(pointCloudId)
            // Falls back to the default point pitch when the value is missing or invalid.
            val pointPitch =
                resolvedId.toDoubleOrNull()?.takeIf { it.isFinite() && it > 0.0 }
                    ?: DEFAULT_POINT_PITCH_MM
            return recommendedGridEdgeFromPointPitch(pointPitch)
        }

        fun maxFastFillHoleDiameterForPointPitch(pointPitchMm: Double): Double {
            val pitch = normalizedPointPitch(pointPitchMm)
            val byPercent = pitch * 100.0
            val bySteps = pitch * 10.0
            // For any positive pitch, byPercent is ten times bySteps, so it always wins: pitch 0.3
            // gives 30 / 3.14 ≈ 9.55 mm.
            return maxOf(byPercent, bySteps) / HOLE_PI
        }

        /**
         * Pitch 0.3 gives 3 / 3.14 ≈ 0.955 mm, which makes the matching perimeter exactly ten
         * times the pitch.
         */
        fun minFastFillHoleDiameterForPointPitch(pointPitchMm: Double): Double =
            normalizedPointPitch(pointPitchMm) * 10.0 / HOLE_PI

        fun recommendedFastFillHoleDiameterForPointPitch(pointPitchMm: Double): Double =
            minFastFillHoleDiameterForPointPitch(pointPitchMm)

        fun fastFillHolePerimeterMmForPointPitch(pointPitchMm: Double): Double =
            recommendedFastFillHoleDiameterForPointPitch(pointPitchMm) * HOLE_PI

        /**
         * With pitch 0.3, a value of 20 becomes about 9.55 and 0.5 becomes about 0.955.
         */
        fun clampFastFillHoleDiameter(value: Double, pointPitchMm: Double): Double =
            value.coerceIn(
                minFastFillHoleDiameterForPointPitch(pointPitchMm),
                maxFastFillHoleDiameterForPointPitch(pointPitchMm),
            )

        fun resolveHqFillHoleRatio(value: Double): Double {
            // Finite ratios of at least 0.01 are kept, capped at 1.0, so 1.5 becomes 1.0.
            if (value > 0.0 && value.isFinite() && value >= HQ_FILL_HOLE_RATIO_MIN) {
                return value.coerceIn(HQ_FILL_HOLE_RATIO_MIN, HQ_FILL_HOLE_RATIO_MAX)
            }
            // Fall back to the stored percent setting.
            val legacyPercent = SettingsStore.getInt(
                (HQ_FILL_HOLE_RATIO_DEFAULT * 100).toInt(),
                "fillHoleRatio",
            )
            val ratio = legacyPercent / 100.0
            // Out-of-range stored percents, such as 0 or 150, fall back to 0.3 rather than being
            // clamped.
            return if (ratio < HQ_FILL_HOLE_RATIO_MIN || ratio > HQ_FILL_HOLE_RATIO_MAX) {
                HQ_FILL_HOLE_RATIO_DEFAULT
            } else {
                ratio
            }
        }

        /**
         * Returns true for every name.
         */
        fun supportNewMeshPanel(name: String): Boolean = true

        /** Picks the quality whose mesh edge length is closest to the target. */
        fun meshQualityForTargetGridEdgeLength(meshLenM: Double): Double {
            // Stays at 5.5 only if no difference compares below Double.MAX_VALUE, for example when
            // every difference is NaN.
            var bestQuality = 5.5
            var bestDiff = Double.MAX_VALUE
            var q = HQ_MESH_QUALITY_MIN
            // Steps quality from 1.0 to 6.9 by 0.1. The small tolerance keeps 6.9 in range despite
            // floating-point drift from repeated addition.
            while (q <= 6.9 + 0.000001) {
                val diff =
                    abs(ModelProcessSdkProcessor.getMeshTriangleEdgeLength(q) - meshLenM)
                // Strict comparison keeps the lowest quality when two candidates are equally
                // close.
                if (diff < bestDiff) {
                    bestDiff = diff
                    bestQuality = q
                }
                q += 0.1
            }
            return bestQuality
        }

        fun seedFillHoleParams(config: MeshConfigModel, pointPitchMm: Double) {
            val pitch = normalizedPointPitch(pointPitchMm)
            // A positive finite diameter is clamped to the pitch's bounds; zero, negative or
            // non-finite values are replaced by the recommended (minimum) diameter.
            config.fastFillHoleDiameterMm =
                if (config.fastFillHoleDiameterMm > 0.0 && config.fastFillHoleDiameterMm.isFinite()) {
                    clampFastFillHoleDiameter(config.fastFillHoleDiameterMm, pitch)
                } else {
                    recommendedFastFillHoleDiameterForPointPitch(pitch)
                }
            config.hqFillHoleRatio = resolveHqFillHoleRatio(config.hqFillHoleRatio)
        }

        fun meshQualityForHQGridEdgeLengthAlignedWithPC(gridEdgeLengthMm: Double): Double {
            val raw = ModelProcessSdkProcessor.meshQualityForHQGridEdgeLengthAlignedWithPC(
                gridEdgeLengthMm
            )
            // Raw qualities above 8 are cut to 8, and those below 1 are raised to 1.
            val clamped = raw.coerceIn(
                HQ_MESH_QUALITY_MIN,
                HQ_MESH_QUALITY_MAX,
            )
            LogUtil.info(
                "[MeshVerify][Solve] HQ-PC gridEdge=${"%.2f".format(Locale.US, gridEdgeLengthMm)} " +
                    "-> raw=${"%.3f".format(Locale.US, raw)} clamp(1.0-8.0)=${"%.3f".format(Locale.US, clamped)}",
            )
            // Only logs a warning. A raw value of 7.5 is still returned as 7.5, while 9 is
            // returned as 8.
            if (raw > 7.0001) {
                LogUtil.info(
                    "[MeshVerify][Solve] WARN quality=${"%.3f".format(Locale.US, raw)} > 7.0 " +
                        "(align PC LAN_MESH_LEVEL_EXCESSIVE; Poisson may fail \u2014 try larger gridEdge to verify)",
                )
            }
            return clamped
        }

        /**
         * Builds a throwaway config with the recommended diameter, so in FAST mode the result is
         * ten times the pitch (0.3 gives 3.0). In HIGH_QUALITY mode hqRatio is returned as given.
         */
        fun effectiveFillParameter(mode: MeshMode, enabled: Boolean, hqRatio: Double, pointPitchMm: Double): Double =
            MeshConfigModel(
                mode = mode,
                enableHoleFill = enabled,
                fastFillHoleDiameterMm = recommendedFastFillHoleDiameterForPointPitch(pointPitchMm),
                hqFillHoleRatio = hqRatio,
            )
                .effectiveFillParameterWithPointPitch(pointPitchMm)

        fun defaultConfigWithRecommendedGridEdgeLength(pointPitchMm: Double): MeshConfigModel =
            MeshConfigModel(
                mode = MeshMode.FAST,
                optimizeLevel = OptimizeLevel.LOW,
                gridEdgeLength = recommendedGridEdgeFromPointPitch(pointPitchMm),
                enableHoleFill = SettingsStore.getBoolean("isFillHole"),
                fastFillHoleDiameterMm = recommendedFastFillHoleDiameterForPointPitch(
                    normalizedPointPitch(pointPitchMm)
                ),
                hqFillHoleRatio = HQ_FILL_HOLE_RATIO_DEFAULT,
            )
    }

    /**
     * Integers are the SDK's mesh mode codes: FAST 0, HIGH_QUALITY 1.
     */
    fun sdkMeshMode(): Int =
        when (mode) {
            MeshMode.FAST -> 0
            MeshMode.HIGH_QUALITY -> 1
        }

    /**
     * Explicit mapping, not ordinal: HIGH is sent as 3, and no member maps to 2.
     */
    fun sdkOptimizeLevel(): Int =
        when (optimizeLevel) {
            OptimizeLevel.NONE -> 0
            OptimizeLevel.LOW -> 1
            OptimizeLevel.HIGH -> 3
        }

    fun legacyMeshLevelValue(): Double =
        if (mode == MeshMode.HIGH_QUALITY) {
            gridEdgeLength
        } else {
            // Uses declaration order, so HIGH 0, LOW 1, NONE 2. This differs from sdkOptimizeLevel
            // and changes if the enum is reordered.
            optimizeLevel.ordinal.toDouble()
        }

    fun effectiveFillParameterWithPointPitch(pointPitchMm: Double): Double {
        // Disabled hole filling yields 0.0 in both modes.
        if (!enableHoleFill) return 0.0
        return when (mode) {
            MeshMode.HIGH_QUALITY -> hqFillHoleRatio
            // FAST mode sends a perimeter, not a diameter: with pitch 0.3, a stored 20 mm is
            // clamped to about 9.55 and multiplied back to about 30.0.
            MeshMode.FAST -> clampFastFillHoleDiameter(fastFillHoleDiameterMm, pointPitchMm) * HOLE_PI
        }
    }

    /**
     * Prints both UI enum names and the SDK integers so the two mappings can be compared in logs.
     */
    fun meshVerifyLogSummary(): String {
        val modeText = if (mode == MeshMode.HIGH_QUALITY) "HQ" else "Fast"
        val uiOpt = when (optimizeLevel) {
            OptimizeLevel.NONE -> "none"
            OptimizeLevel.LOW -> "low"
            OptimizeLevel.HIGH -> "high"
        }
        return "[MeshVerify][UI] mode=$modeText uiOptimize=$uiOpt " +
            "sdkMeshMode=${sdkMeshMode()} sdkOptimize=${sdkOptimizeLevel()} " +
            "gridEdge=${"%.2f".format(Locale.US, gridEdgeLength)} " +
            "fillHole=${if (enableHoleFill) 1 else 0} " +
            "fastDiam=${"%.2f".format(Locale.US, fastFillHoleDiameterMm)} " +
            "hqRatio=${"%.2f".format(Locale.US, hqFillHoleRatio)}"
    }
}
