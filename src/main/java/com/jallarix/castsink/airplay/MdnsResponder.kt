/*
 * Advertises an AirPlay and a RAOP service on the local network over multicast DNS, both by
 * answering queries and by announcing on a timer. start() opens and joins a multicast socket and
 * builds one response packet holding PTR, SRV, TXT, A and NSEC records. It hands that packet to
 * two daemon threads: one resends it whenever an incoming query names one of our names, the other
 * repeats it on a schedule. Both threads and stop() share the socket field and the running flag.
 * stop() clears the flag, sends the same records with TTL zero, and closes the socket.
 */
package com.jallarix.castsink.airplay

import java.io.ByteArrayOutputStream
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface

class MdnsResponder(
    private val localIp: String,
    private val instanceName: String,
    private val hostName: String,
    private val airplayPort: Int,
    private val raopPort: Int,
    private val raopInstanceName: String,
    private val airplayTxt: Map<String, String>,
    private val raopTxt: Map<String, String>
) {
    private val airplayService = "_airplay._tcp.local"
    private val raopService = "_raop._tcp.local"
    private val airplayInstance = "$instanceName.$airplayService"
    private val raopInstance = "$raopInstanceName.$raopService"
    private val host = "$hostName.local"

    /**
     * These are the names an incoming question must match, compared after lowercasing. The service
     * type names are included, so a plain browse for the type also triggers a reply.
     */
    private val ownNames = setOf(
        airplayService.lowercase(), raopService.lowercase(),
        airplayInstance.lowercase(), raopInstance.lowercase(), host.lowercase()
    )

    /**
     * start() and stop() write this on the caller's thread while both worker threads read it,
     * hence volatile.
     */
    @Volatile private var running = false
    private var socket: MulticastSocket? = null
    private var rxThread: Thread? = null
    private var announceThread: Thread? = null

    fun start() {
        try {
            val group = InetAddress.getByName(MDNS_ADDR)
            // If the local IP cannot be mapped to an interface, iface is null and the socket uses
            // the default interface for joining and sending.
            val iface = runCatching { NetworkInterface.getByInetAddress(InetAddress.getByName(localIp)) }.getOrNull()
            // Each option is set inside runCatching, so a platform that rejects one still gets a
            // working socket. Only a failing constructor reaches the catch below.
            socket = MulticastSocket(MDNS_PORT).apply {
                runCatching { reuseAddress = true }
                if (iface != null) runCatching { networkInterface = iface }
                runCatching { timeToLive = 255 }
                runCatching {
                    if (iface != null) joinGroup(InetSocketAddress(group, MDNS_PORT), iface)
                    else joinGroup(group)
                }
            }
            // running must be true before the threads start, because both loops exit as soon as
            // they see it false.
            running = true
            // -1 selects the normal TTLs. Both threads share this same byte array and only read
            // it.
            val announce = buildResponse(-1)
            rxThread = Thread({ receiveLoop(announce) }, "mdns-rx").apply { isDaemon = true; start() }
            announceThread = Thread({ announceLoop(announce) }, "mdns-announce").apply { isDaemon = true; start() }
        } catch (e: Exception) {
            // Tears down whatever was already opened, leaving the responder as if it had never
            // started.
            stop()
        }
    }

    private fun receiveLoop(announce: ByteArray) {
        val buf = ByteArray(2048)
        // A later start() opens a new socket; this loop ends with the one it began on.
        val own = socket
        while (running) {
            // Ends the loop when stop() nulls the field or a later start() replaces it, so this
            // thread never reads from another socket.
            val s = socket?.takeIf { it === own } ?: break
            try {
                val pkt = DatagramPacket(buf, buf.size)
                s.receive(pkt)
                // 仅当查询的问题名命中本机时才立即应答
                if (queryHitsUs(buf, pkt.length)) sendMulticast(announce)
            } catch (_: Exception) {
                // An error while running is ignored and receive is retried. Once stop() has closed
                // the socket, the resulting exception ends the loop.
                if (!running) break
            }
        }
    }

    /** 解析 DNS 报文：答复报文(QR=1) 时忽略；否则扫 QDCOUNT 个问题名看是否命中本机 */
    private fun queryHitsUs(buf: ByteArray, len: Int): Boolean {
        // 12 bytes is the fixed DNS header, so anything shorter cannot hold a question.
        if (len < 12) return false
        var hit = false
        try {
            val flags = ((buf[2].toInt() and 0xFF) shl 8) or (buf[3].toInt() and 0xFF)
            if ((flags and 0x8000) != 0) return false            // QR=1 → 是应答报文，不理
            val qdcount = ((buf[4].toInt() and 0xFF) shl 8) or (buf[5].toInt() and 0xFF)
            var off = 12
            var found = false
            for (i in 0 until qdcount) {
                if (off >= len) break
                val (qname, end) = readName(buf, off, len)
                // This works even when a name ends in a pointer, because readName returns the
                // offset just past the pointer, not the pointer's target.
                off = end + 4                                    // 跳过 qtype(2)+qclass(2)
                // One matching question is enough; the loop continues only to step past the rest.
                if (qname.lowercase() in ownNames) found = true
            }
            hit = found                                          // 解析中途出错则视为未命中
        } catch (_: Exception) {}
        return hit
    }

    /** 读一个 DNS 名字（支持 RFC1035 标签压缩），返回 (名, 下一个偏移) */
    private fun readName(buf: ByteArray, start: Int, len: Int): Pair<String, Int> {
        val parts = StringBuilder()
        var off = start
        // Holds the offset just past the first compression pointer. Once set, it becomes the
        // returned offset in place of wherever the pointer chain ended.
        var jumped = -1
        // Caps label and pointer steps at 128 so a pointer cycle cannot loop forever. A name cut
        // short this way is returned partially.
        var hops = 0
        while (off < len && hops++ < 128) {
            val l = buf[off].toInt() and 0xFF
            if (l == 0) { off++; break }
            if ((l and 0xC0) == 0xC0) {                          // 标签压缩：指针
                // The pointer is the low 14 bits of two bytes, an offset from the packet start.
                // For example, bytes C0 0C point to offset 12, the first question name.
                val ptr = ((l and 0x3F) shl 8) or (buf[off + 1].toInt() and 0xFF)
                if (jumped < 0) jumped = off + 2
                off = ptr
            } else {
                off++
                if (off + l > len) break
                if (parts.isNotEmpty()) parts.append('.')
                parts.append(String(buf, off, l))
                off += l
            }
        }
        // Example: a name of one label "x" followed by the pointer C0 0C at offset 30 gives jumped
        // = 34. The function then returns 34, whatever the pointed-to name's length.
        if (jumped >= 0) off = jumped
        return parts.toString() to off
    }

    fun stop() {
        // Cleared first, so the threads treat the coming close as shutdown rather than as an error
        // to retry.
        running = false
        try { socket?.let { s ->
            if (!s.isClosed) {
                // TTL 0 on every record is the mDNS goodbye, telling listeners to drop the cached
                // records.
                val bye = buildResponse(0)
                s.send(DatagramPacket(bye, bye.size, InetAddress.getByName(MDNS_ADDR), MDNS_PORT))
            }
        } } catch (_: Throwable) {}
        try { socket?.close() } catch (_: Throwable) {}
        // Wakes the announce thread from its sleep. The receive thread ends through the closed
        // socket instead.
        announceThread?.interrupt()
        socket = null; rxThread = null; announceThread = null
    }

    private fun announceLoop(packet: ByteArray) {
        var i = 0
        while (running) {
            sendMulticast(packet)
            // Sends go out at 0, 1, 2 and 3 seconds and then every 25 seconds, because ++i reaches
            // 4 after the fourth send.
            val wait = if (++i < 4) 1000L else 25000L
            try { Thread.sleep(wait) } catch (_: InterruptedException) { break }
        }
    }

    private fun sendMulticast(packet: ByteArray) {
        try {
            // The field is read at each send, so sends after stop() nulls it are dropped.
            val s = socket ?: return
            s.send(DatagramPacket(packet, packet.size, InetAddress.getByName(MDNS_ADDR), MDNS_PORT))
        } catch (_: Throwable) {}
    }

    /**
     * A negative ttlOverride keeps the defaults: 4500 for the PTR records and 120 for all the
     * others. Zero or more replaces both, as stop() does with 0.
     */
    private fun buildResponse(ttlOverride: Int = -1): ByteArray {
        val ttl = if (ttlOverride >= 0) ttlOverride else 4500
        val shortTtl = if (ttlOverride >= 0) ttlOverride else 120
        val answers = mutableListOf<ByteArray>()
        answers += rec(airplayService, TYPE_PTR, CLASS_IN, ttl, nameRdata(airplayInstance))
        answers += rec(airplayInstance, TYPE_SRV, CLASS_IN_FLUSH, shortTtl, srvRdata(airplayPort, host))
        answers += rec(airplayInstance, TYPE_TXT, CLASS_IN_FLUSH, shortTtl, txtRdata(airplayTxt))
        answers += rec(raopService, TYPE_PTR, CLASS_IN, ttl, nameRdata(raopInstance))
        answers += rec(raopInstance, TYPE_SRV, CLASS_IN_FLUSH, shortTtl, srvRdata(raopPort, host))
        answers += rec(raopInstance, TYPE_TXT, CLASS_IN_FLUSH, shortTtl, txtRdata(raopTxt))
        answers += rec(host, TYPE_A, CLASS_IN_FLUSH, shortTtl, aRdata(localIp))
        val nsec = mutableListOf<ByteArray>()
        // Each NSEC lists the types that exist for a name: A for the host, and TXT and SRV for
        // each instance. Listeners can then treat other types as absent.
        nsec += rec(host, TYPE_NSEC, CLASS_IN_FLUSH, shortTtl, nsecRdata(host, intArrayOf(TYPE_A)))
        nsec += rec(airplayInstance, TYPE_NSEC, CLASS_IN_FLUSH, shortTtl, nsecRdata(airplayInstance, intArrayOf(TYPE_TXT, TYPE_SRV)))
        nsec += rec(raopInstance, TYPE_NSEC, CLASS_IN_FLUSH, shortTtl, nsecRdata(raopInstance, intArrayOf(TYPE_TXT, TYPE_SRV)))
        val out = ByteArrayOutputStream()
        // Header: id 0, flags 0x8400 (response, authoritative), no questions, the answers, no
        // authority records, and the NSEC records counted as additional.
        u16(out, 0); u16(out, 0x8400); u16(out, 0); u16(out, answers.size); u16(out, 0); u16(out, nsec.size)
        for (a in answers) out.write(a); for (n in nsec) out.write(n)
        return out.toByteArray()
    }

    /**
     * Writes length-prefixed labels and a zero terminator, with no compression. Empty labels from
     * leading, trailing or doubled dots are skipped.
     */
    private fun name(out: ByteArrayOutputStream, fqdn: String) {
        for (label in fqdn.split(".")) {
            if (label.isEmpty()) continue
            val b = label.toByteArray()
            out.write(b.size and 0xFF); out.write(b)
        }
        out.write(0)
    }

    private fun nameRdata(t: String): ByteArray { val o = ByteArrayOutputStream(); name(o, t); return o.toByteArray() }
    private fun srvRdata(port: Int, target: String): ByteArray { val o = ByteArrayOutputStream(); u16(o, 0); u16(o, 0); u16(o, port); name(o, target); return o.toByteArray() }
    private fun txtRdata(map: Map<String, String>): ByteArray {
        // An empty map still yields one zero-length string, since TXT data may not be empty.
        val o = ByteArrayOutputStream(); if (map.isEmpty()) { o.write(0); return o.toByteArray() }
        for ((k, v) in map) { val e = "$k=$v".toByteArray(); o.write(e.size and 0xFF); o.write(e) }
        return o.toByteArray()
    }
    /**
     * Each dotted decimal part of the IPv4 text becomes one byte, in order.
     */
    private fun aRdata(ip: String): ByteArray = ip.split(".").map { it.toInt() and 0xFF }.map { it.toByte() }.toByteArray()
    /**
     * Builds the window 0 bitmap: type t sets bit t % 8, counted from the top, of byte t / 8. The
     * width comes from the highest type: TXT 16 and SRV 33 give width 5, with 0x80 in byte 2 and
     * 0x40 in byte 4.
     */
    private fun nsecRdata(nm: String, present: IntArray): ByteArray { val o = ByteArrayOutputStream(); name(o, nm); val w = present.max() / 8 + 1; val b = ByteArray(w); for (t in present) b[t / 8] = (b[t / 8].toInt() or (0x80 ushr (t % 8))).toByte(); o.write(0); o.write(w); o.write(b); return o.toByteArray() }
    /**
     * Record layout: name, type, class, 32-bit TTL, rdata length, then the rdata.
     */
    private fun rec(nm: String, type: Int, clazz: Int, ttl: Int, rdata: ByteArray): ByteArray { val o = ByteArrayOutputStream(); name(o, nm); u16(o, type); u16(o, clazz); u32(o, ttl.toLong()); u16(o, rdata.size); o.write(rdata); return o.toByteArray() }
    private fun u16(o: ByteArrayOutputStream, v: Int) { o.write((v ushr 8) and 0xFF); o.write(v and 0xFF) }
    private fun u32(o: ByteArrayOutputStream, v: Long) { o.write(((v ushr 24) and 0xFF).toInt()); o.write(((v ushr 16) and 0xFF).toInt()); o.write(((v ushr 8) and 0xFF).toInt()); o.write((v and 0xFF).toInt()) }

    private companion object {
        private const val MDNS_ADDR = "224.0.0.251"
        private const val MDNS_PORT = 5353
        private const val TYPE_A = 1; private const val TYPE_PTR = 12; private const val TYPE_TXT = 16
        private const val TYPE_SRV = 33; private const val TYPE_NSEC = 47
        /**
         * 0x8001 is class IN with the cache-flush bit set, used on the records this host alone
         * owns.
         */
        private const val CLASS_IN = 1; private const val CLASS_IN_FLUSH = 0x8001
        private const val TAG = "MdnsResponder"
    }
}
