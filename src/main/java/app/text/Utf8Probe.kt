/*
 * Copies at most the first 64 bytes into a separate buffer, so the source is not consumed. It then
 * decodes up to 16 code points and rejects the data at the first control character.
 */
package app.text

import java.io.EOFException

import okio.Buffer

/**
 * A quick check that the start of the buffer holds no obvious binary data.
 */
object Utf8Probe {
    @JvmStatic
    fun isProbablyUtf8(source: Buffer): Boolean {
        return try {
            val head = Buffer()
            val prefix = if (source.size > 64L) 64L else source.size
            source.copyTo(head, 0L, prefix)
            var scanned = 0
            // Sixteen code points of at most four bytes each fit inside the 64-byte prefix.
            while (scanned < 16 && !head.exhausted()) {
                val cp = head.readUtf8CodePoint()
                // A tab or newline passes as whitespace, while a NUL byte returns false.
                if (Character.isISOControl(cp) && !Character.isWhitespace(cp)) {
                    return false
                }
                scanned++
            }
            true
        } catch (e: EOFException) {
            false
        }
    }
}
