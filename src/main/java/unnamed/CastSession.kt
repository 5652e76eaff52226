/*
 * Exposes a read-only id, the requesting AuthRequest and its MediaKind.
 */
package unnamed

interface CastSession {
    val id: String
    val source: AuthRequest
    val mediaType: MediaKind
}
