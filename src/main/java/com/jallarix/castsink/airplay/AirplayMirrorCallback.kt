/*
 * Every method returns nothing, so an implementation only consumes what the server reports.
 */
package com.jallarix.castsink.airplay

/** [AirplayMirrorServer] 的回调：编码参数、Annex-B 访问单元、连接关闭。 */
interface AirplayMirrorCallback {
    fun onCodecData(width: Int, height: Int)
    fun onAccessUnit(annexB: ByteArray)
    fun onClosed()
}
