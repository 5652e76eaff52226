/*
 * Holds the FairPlay implementation that the engine reads through current, defaulting to
 * Unavailable until install() replaces it.
 */
package com.jallarix.castsink.airplay

/** 把具体的 [AirplayFairPlay] 装配进宿主引擎用的可插拔座。 */
object AirplayFairPlayProvider {

    // 默认：空实现 —— 镜像保持禁用，视频URL投屏仍正常。
    @Volatile
    var current: AirplayFairPlay = Unavailable
        private set

    /** 用真实实现覆盖默认值。 */
    fun install(fp: AirplayFairPlay) { current = fp }

    /** 空 FairPlay：无法启动镜像，视频URL投屏可用。 */
    object Unavailable : AirplayFairPlay {
        /**
         * Reporting false makes the engine leave out the mirror setup hook at start.
         */
        override val isAvailable = false
        /**
         * Every operation returns an empty array instead of throwing.
         */
        override fun pairSetup(request: ByteArray) = ByteArray(0)
        override fun pairVerify(request: ByteArray) = ByteArray(0)
        override fun fpSetup(request: ByteArray) = ByteArray(0)
        override fun deriveStreamAesKey(ekey: ByteArray, eiv: ByteArray) = ByteArray(0)
    }
}
