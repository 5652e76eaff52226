/*
 * Each pairing or setup call maps request bytes to reply bytes; deriveStreamAesKey turns ekey and
 * eiv into key bytes.
 */
package com.jallarix.castsink.airplay

/** FairPlay 接缝：配对、握手与流密钥派生。仓库内只有不可用实现（[AirplayFairPlayProvider.Unavailable]）。 */
interface AirplayFairPlay {
    val isAvailable: Boolean
    fun pairSetup(request: ByteArray): ByteArray
    fun pairVerify(request: ByteArray): ByteArray
    fun fpSetup(request: ByteArray): ByteArray
    fun deriveStreamAesKey(ekey: ByteArray, eiv: ByteArray): ByteArray
}
