/*
 * Advertises the AirPlay and RAOP services over mDNS through one MdnsResponder built from the
 * constructor's address, ports, name and id, with names and TXT records from the Airplay helpers.
 * stop clears the responder, so a later start builds a fresh one.
 */
package com.jallarix.castsink.airplay

import unnamed.Logger

/**
 * AirPlay 广播门面：用 [MdnsResponder] 广播 AirPlay 与 RAOP 服务，
 * TXT 记录与实例名取自 `Airplay`：
 *
 *     start()  开播（异常时静默忽略）
 *     stop()   停播
 */
class AirplayMdns(
    private val localIp: String,
    private val airplayPort: Int,
    private val raopPort: Int,
    private val deviceName: String,
    private val deviceId: String,
) {

    private companion object {
        @Suppress("unused")
        const val TAG = "AirplayMdns"
    }

    private var responder: MdnsResponder? = null

    /** 开播：构造 Airplay 派生的 TXT/实例名并起手广播。 */
    fun start() {
        try {
            // The same prefix gives both the lowercase host name and the RAOP instance name, in
            // the form prefix@deviceName.
            val prefix = Airplay.hex(deviceId)
            responder = MdnsResponder(
                localIp = localIp,
                instanceName = deviceName,
                hostName = prefix.lowercase(),
                airplayPort = airplayPort,
                raopPort = raopPort,
                raopInstanceName = "$prefix@$deviceName",
                airplayTxt = Airplay.txtAirplay(deviceId),
                raopTxt = Airplay.txtRaop(),
            ).also { it.start() }
            Logger.i("AirPlay 广播已注册 $deviceName")
        } catch (t: Exception) {
            // 启动失败时静默忽略
        }
    }

    /** 停播。 */
    fun stop() {
        runCatching { responder?.stop() }
        responder = null
    }
}
