package nl.nl112.android.services.crypto

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

class CryptoService:ICryptoService {
    override fun sha1(text: String): String {
        val sha: MessageDigest = MessageDigest.getInstance("SHA-1")
        // ISO-8859-1 encodes each char as one byte, with unmappable ones as '?', so text.length
        // equals the byte count.
        sha.update(text.toByteArray(StandardCharsets.ISO_8859_1), 0, text.length)
        val sha1hash = sha.digest()
        return convertToHex(sha1hash) //convert the byte to hex format
    }

    // Appends two hex characters per byte, the high half of the byte first
    private fun convertToHex(data: ByteArray): String {
        val buf = StringBuffer()
        val len = data.size
        for (i in 0 until len) {
            val halfByte = (data[i].toInt() ushr 4) and 0x0F
            // SHA-1 gives 20 bytes, so the result is 40 lowercase hex characters.
            if (halfByte in 0..9) buf.append(('0'.code + halfByte).toChar()) else buf.append(('a'.code + (halfByte - 10)).toChar())
            val lowHalfByte = data[i].toInt() and 0x0F
            if (lowHalfByte in 0..9) buf.append(('0'.code + lowHalfByte).toChar()) else buf.append(('a'.code + (lowHalfByte - 10)).toChar())
        }
        return buf.toString()
    }
}
