/*
 * The three casting protocols a ProtocolService can report.
 */
package unnamed

enum class Protocol { DLNA, AIRPLAY, MIRACAST }
