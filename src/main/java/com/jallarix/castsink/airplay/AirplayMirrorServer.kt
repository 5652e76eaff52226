/*
 * Receives one mirroring TCP connection on a background thread and turns its frames into H.264
 * Annex B access units for the callback. start launches a daemon thread that binds, accepts one
 * client and runs readLoop until EOF, a bad length or stop. Each frame has a 128-byte header whose
 * first little-endian int is the payload length and whose next 16 bits are the type. Codec frames
 * refresh spsPps, and video frames go through one CTR cipher shared across frames and get spsPps
 * prefixed when they contain an IDR.
 */
package com.jallarix.castsink.airplay

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import unnamed.Logger

/**
 * 镜像数据通道：监听 [port]，接受一个连接后按 128B 帧头读帧；
 * 视频帧 AES-CTR 解密后转 AnnexB，IDR 前拼上 SPS/PPS，回调给 [callback]。
 */
class AirplayMirrorServer(
    private val port: Int,
    private val streamKey: ByteArray,
    private val streamIv: ByteArray,
    private val callback: AirplayMirrorCallback,
) {

    private companion object {
        const val TAG = "AirplayMirror"

        /** 帧头 128B。 */
        const val HEADER_LEN = 128

        /** 帧类型：视频数据（AES-CTR 解密 → AnnexB）。 */
        const val TYPE_VIDEO = 0

        /** 帧类型：SPS/PPS（AVCC，明文，缓存用于 IDR 拼接）。 */
        const val TYPE_CODEC = 1

        /** 负载上限 4 MiB，超出即断开。 */
        const val MAX_PAYLOAD = 4 * 1024 * 1024
    }

    /**
     * readLoop checks running only between frames, so a read already blocked returns only when
     * stop closes the socket.
     */
    @Volatile
    private var running = false

    private var serverSocket: ServerSocket? = null
    /** 已接受的镜像连接；stop() 也关闭它，阻塞中的读线程随之结束。 */
    @Volatile
    private var socket: Socket? = null
    private var thread: Thread? = null

    /** 已收到的解码器配置（AnnexB），用于拼到每个 IDR 前。 */
    private var spsPps: ByteArray? = null

    fun start() {
        // A second start while running is ignored.
        if (running) return
        running = true
        thread = Thread(Runnable { serve() }, "airplay-mirror-rx").apply {
            isDaemon = true
            start()
        }
    }

    fun stop() {
        running = false
        // Closing the listening socket makes an accept in progress throw, which ends serve through
        // its catch block.
        runCatching { serverSocket?.close() }
        serverSocket = null
        runCatching { socket?.close() }
    }

    private fun serve() {
        var ss: ServerSocket? = null
        try {
            // reuseAddress is set before bind, where it takes effect.
            ss = ServerSocket()
            ss.reuseAddress = true
            ss.bind(InetSocketAddress(port))
            serverSocket = ss
            Logger.i("AirPlay: 镜像数据通道监听 :$port")
            // Only one client is ever accepted, and after it disconnects the thread ends.
            val sock = ss.accept().also { socket = it }
            sock.tcpNoDelay = true
            val input = sock.getInputStream().let { it as? BufferedInputStream ?: BufferedInputStream(it, 8192) }
            // use closes the client socket whether readLoop returns or throws.
            sock.use { readLoop(DataInputStream(input)) }
        } catch (e: Exception) {
            // 读失败、绑定失败或被 stop() 关闭：结束通道，监听 socket 一并释放
            runCatching { ss?.close() }
        } finally {
            // This runs after a normal end, an error or stop, so the callback always learns that
            // the channel has closed.
            callback.onClosed()
        }
    }

    /** 阻塞读帧循环：128B 头 → len/type → 读负载 → 分派。 */
    private fun readLoop(input: DataInputStream) {
        val header = ByteArray(HEADER_LEN)
        while (running && readFully(input, header)) {
            // For example, header bytes 10 00 00 00 01 00 give len 16 and type 1.
            val len = leInt(header, 0)
            val type = leInt(header, 4) and 0xFFFF
            // A zero length, a negative one (top bit set) or one over 4 MiB ends the stream.
            if (len <= 0 || len > MAX_PAYLOAD) {
                break
            }
            val payload = ByteArray(len)
            if (!readFully(input, payload)) break
            // Payloads of unknown types are read and dropped, and they never pass through the
            // cipher.
            when (type) {
                TYPE_CODEC -> handleCodecData(payload)
                TYPE_VIDEO -> handleVideo(decryptAes(payload))
                else -> {}
            }
        }
    }

    /** SPS/PPS：转 AnnexB 缓存，并回调分辨率（解析不出时按 1280x720）。 */
    private fun handleCodecData(avcc: ByteArray) {
        // If conversion fails, the frame is ignored and the earlier spsPps stays in use.
        val annexB = AvcC.toAnnexBParameterSets(avcc) ?: return
        spsPps = annexB
        // The 1280x720 fallback still reports codec data after spsPps has already been updated.
        val (w, h) = AvcC.parseResolution(avcc) ?: (1280 to 720)
        callback.onCodecData(w, h)
    }

    /** 视频帧：AVCC → AnnexB，IDR 前拼上缓存的 SPS/PPS，回调 AU。 */
    private fun handleVideo(avcc: ByteArray) {
        val au = AvcC.avccToAnnexB(avcc) ?: return
        val out = if (au.isIdr() && spsPps != null) {
            // The cached parameter sets are prepended to every IDR access unit, not only the
            // first.
            spsPps!! + au
        } else {
            au
        }
        callback.onAccessUnit(out)
    }

    /** 整条流共用一个 AES-CTR 解密器，密钥流跨帧接续。 */
    private val cipher by lazy {
        Cipher.getInstance("AES/CTR/NoPadding").apply {
            init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(streamKey, "AES"),
                IvParameterSpec(streamIv),
            )
        }
    }

    /** AES-CTR 解密；无密钥或解密失败时原样返回。 */
    private fun decryptAes(enc: ByteArray): ByteArray {
        // With an empty key, payloads pass through unchanged and the cipher is never built.
        if (streamKey.isEmpty()) return enc
        // Any exception, including a bad key or IV length on first use, returns the payload
        // unchanged.
        return runCatching { cipher.update(enc) }.getOrElse { enc }
    }

    /** 判 AnnexB AU 是否含 IDR（扫 NALU 类型 5）。 */
    private fun ByteArray.isIdr(): Boolean {
        var i = 0
        // Only four-byte start codes 00 00 00 01 are recognised. The bound i + 4 < size keeps the
        // header byte at i + 4 in range.
        while (i + 4 < size) {
            if (this[i].toInt() == 0 && this[i + 1].toInt() == 0 && this[i + 2].toInt() == 0 && this[i + 3].toInt() == 1) {
                if ((this[i + 4].toInt() and 0x1F) == 5) return true
                i += 4
            } else {
                i++
            }
        }
        return false
    }

    /**
     * b[o] is the least significant byte, so 00 01 00 00 reads as 256.
     */
    private fun leInt(b: ByteArray, o: Int): Int =
        (b[o].toInt() and 0xFF) or ((b[o + 1].toInt() and 0xFF) shl 8) or
            ((b[o + 2].toInt() and 0xFF) shl 16) or ((b[o + 3].toInt() and 0xFF) shl 24)

    /** 循环读满 buf；读满返 true，中途 EOF 返 false。 */
    private fun readFully(input: InputStream, buf: ByteArray): Boolean {
        var off = 0
        val total = buf.size
        while (off < total) {
            // A zero-byte read simply loops again, and only a negative return counts as EOF.
            val n = input.read(buf, off, total - off)
            if (n < 0) return false
            off += n
        }
        return true
    }
}
