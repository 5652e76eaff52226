/*
 * Converts H.264 data from AVCC form, where each NAL unit carries a big-endian length prefix, into
 * Annex-B form, which puts a four-byte start code before each unit. avccToAnnexB handles one
 * frame, and toAnnexBParameterSets extracts SPS and PPS from an avcC configuration record. Both
 * return null when an exception is thrown.
 */
package com.jallarix.castsink.airplay

/** AVCC(长度前缀) → Annex-B(00 00 00 01) 转换。 */
object AvcC {
    private val START = byteArrayOf(0, 0, 0, 1)

    /** 暂不解析分辨率,始终返回 null。 */
    fun parseResolution(avcc: ByteArray): Pair<Int, Int>? {
        return null
    }

    /** 把一帧 AVCC 转 Annex-B;nal 长度前缀依 nalUnitLengthSize,这里固定 4。 */
    fun avccToAnnexB(frame: ByteArray): ByteArray? = runCatching {
        val out = ArrayList<Byte>(frame.size + 16)
        var i = 0
        // For example, bytes 00 00 00 03 followed by three payload bytes become 00 00 00 01 plus
        // the same three bytes.
        while (i + 4 <= frame.size) {
            val len = ((frame[i].toInt() and 0xFF) shl 24) or
                ((frame[i + 1].toInt() and 0xFF) shl 16) or
                ((frame[i + 2].toInt() and 0xFF) shl 8) or
                (frame[i + 3].toInt() and 0xFF)
            i += 4
            // A zero length, a negative value from a set top bit, or a length that runs past the
            // end stops the loop; units already converted are kept.
            if (len <= 0 || i + len > frame.size) break
            out.addAll(START.toList()); out.addAll(frame.copyOfRange(i, i + len).toList())
            i += len
        }
        // Returns null when not a single complete unit was found.
        if (out.isEmpty()) null else out.toByteArray()
    }.getOrNull()

    /** 从 avcC 配置抽出 SPS/PPS(→ 仅 Annex-B)。 */
    fun toAnnexBParameterSets(avcc: ByteArray): ByteArray? = runCatching {
        val out = ArrayList<Byte>()
        // The SPS count is the low five bits of byte 5. Entries start at offset 6, each stored as
        // a 16-bit length followed by data, and the PPS count byte follows the last SPS.
        val spsCount = avcc[5].toInt() and 0x1F
        var o = 6
        for (i in 0 until spsCount) {
            val len = u16(avcc, o); o += 2
            out.addAll(START.toList()); out.addAll(avcc.copyOfRange(o, o + len).toList()); o += len
        }
        val ppsCount = avcc[o].toInt() and 0xFF; o++
        for (i in 0 until ppsCount) {
            val len = u16(avcc, o); o += 2
            out.addAll(START.toList()); out.addAll(avcc.copyOfRange(o, o + len).toList()); o += len
        }
        // A record that runs short throws inside runCatching and yields null; zero counts give an
        // empty array rather than null.
        out.toByteArray()
    }.getOrNull()

    /**
     * Reads a big-endian unsigned 16-bit value at offset o.
     */
    private fun u16(b: ByteArray, o: Int) = ((b[o].toInt() and 0xFF) shl 8) or (b[o + 1].toInt() and 0xFF)
}
