/*
 * Holds the fixed AirPlay and RAOP advertisement constants and builds the mDNS TXT maps from them.
 * Identity values are derived deterministically. deviceId turns a seed into a MAC-like string, and
 * pseudoPk and pseudoPi hash that id, so the same seed always yields the same TXT records.
 */
package com.jallarix.castsink.airplay

import java.security.MessageDigest
import kotlin.math.absoluteValue

/** AirPlay 接收端的纯数据真值源。 */
object Airplay {

    /** 类型约定——接收端服务以 _airplay 宣告；RAOP(_raop) 为兼容。 */
    const val AIRPLAY_TYPE = "_airplay._tcp.local."
    const val RAOP_TYPE = "_raop._tcp.local."

    /** 在 /info 与 mDNS TXT 中宣告的 Features。 */
    const val FEATURES = "0x5A7FFFF7,0x1E"

    /** 宣告的 flags。 */
    const val FLAGS = "0x4"

    /** 宣告的设备型号。 */
    const val MODEL = "JallarixCast1,1"

    /**
     * Reported as srcvers in the _airplay TXT and as vs in the RAOP TXT.
     */
    const val SRCVERS = "220.68"

    /** _airplay 服务的 mDNS TXT 记录。 */
    fun txtAirplay(deviceId: String): Map<String, String> = mapOf(
        "deviceid" to deviceId,
        "features" to FEATURES,
        "flags" to FLAGS,
        "model" to MODEL,
        "pk" to pseudoPk(deviceId),
        "pi" to pseudoPi(deviceId),
        "srcvers" to SRCVERS,
        "vv" to "2",
    )

    /**
     * RAOP TXT：面向音频通道的发现字段。
     */
    fun txtRaop(): Map<String, String> = mapOf(
        "txtvers" to "1",
        "ch" to "2",
        "cn" to "0,1",
        "et" to "0,1",
        "sr" to "44100",
        "ss" to "16",
        "tp" to "UDP",
        "vn" to "3",
        "vs" to SRCVERS,
        "da" to "true",
        "sv" to "false",
        "sm" to "false",
        "ek" to "1",
        "pw" to "false",
        "am" to MODEL,
    )

    // --- Derived identity (deterministic) ---

    private fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray())

    /** 从种子派生类 MAC 的接收端ID（组播bit清0，本地管理bit置1）。 */
    fun deviceId(seed: String): String {
        // hashCode is an Int, so after toLong and absoluteValue only the low four bytes can be
        // non-zero, and the last two groups are always 00.
        val h = seed.hashCode().toLong().absoluteValue
        // Bytes are taken low byte first.
        val b = ByteArray(6) { i -> ((h shr (i * 8)) and 0xFF).toByte() }
        // Example: h = 0x12345678 gives bytes 78 56 34 12 00 00; 0x78 or 0x02 and 0xFE is 0x7A, so
        // the id is 7A:56:34:12:00:00.
        b[0] = ((b[0].toInt() or 0x02) and 0xFE).toByte() // locally administered, unicast
        return b.joinToString(":") { "%02X".format(it.toInt() and 0xFF) }
    }

    /**
     * Example: 7A:56:34:12:00:00 becomes 7A5634120000.
     */
    fun hex(deviceId: String): String = deviceId.replace(":", "")

    /** 稳定的伪 "pi"（UUID 形式），由设备 ID 派生。 */
    fun pseudoPi(deviceId: String): String {
        // The "pi:" prefix keeps this digest distinct from the pk digest of the same id.
        val h = sha256("pi:$deviceId")
        fun seg(off: Int, n: Int) = (off until off + n).joinToString("") { "%02x".format(h[it].toInt() and 0xFF) }
        // Lays out the first 16 digest bytes as 8-4-4-4-12 hex groups, as in a UUID string.
        return "${seg(0, 4)}-${seg(4, 2)}-${seg(6, 2)}-${seg(8, 2)}-${seg(10, 6)}"
    }

    /** 稳定的伪 "pk"（32 字节，hex），由设备 ID 派生。 */
    fun pseudoPk(deviceId: String): String =
        sha256("pk:$deviceId").joinToString("") { "%02x".format(it.toInt() and 0xFF) }
}
