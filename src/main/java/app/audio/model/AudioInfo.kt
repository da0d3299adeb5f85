/*
 * Immutable description of one audio track; toString labels audioId as audio.
 */
package app.audio.model

data class AudioInfo(val audioId: String, val duration: Int, val title: String, val author: String) {
    override fun toString(): String =
        "Audio(audio=$audioId, duration=$duration, title=$title, author=$author)"
}
