/*
 * Reads Android system properties by reflection and normalizes raw hardware strings, for example
 * pulling the numeric platform code out of a chip model name.
 */
package app.display

object SocDetector {

    data class PerformanceResult(
        @JvmField val highPerformance: Boolean,
        @JvmField val manufacturerRaw: String,
        @JvmField val socModelRaw: String,
        @JvmField val mediatekPlatformRaw: String,
        @JvmField val vendor: Int,
        @JvmField val matchedRule: String
    )

    @JvmStatic
    fun getSystemProperty(key: String): String {
        return try {
            // Any failure of the reflective lookup or call yields an empty string instead of
            // throwing.
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("get", String::class.java, String::class.java)
                .invoke(null, key, "") as String
        } catch (_: Throwable) {
            ""
        }
    }

    @JvmStatic
    fun normalize(str: String?): String {
        if (str == null || str.isBlank()) return ""
        return str.trim().lowercase()
    }

    @JvmStatic
    fun extractMtCode(raw: String): Int? {
        // 取 "mt" 之后的 4~5 位数字作为平台号
        val match = Regex("mt\\s*(\\d{4,5})", RegexOption.IGNORE_CASE).find(raw) ?: return null
        // The last group is the captured digit run, so "MT 6893" gives 6893.
        return match.groupValues.lastOrNull()?.toIntOrNull()
    }
}
