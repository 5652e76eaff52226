/*
 * Four media kinds: video, audio, image and mirrored screen.
 */
package unnamed

enum class MediaKind { VIDEO, AUDIO, IMAGE, MIRROR_SCREEN }
