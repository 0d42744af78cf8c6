/*
 * Copies bundled sound resources into the device's audio media store as ringtones, and skips the
 * work when the first one is already present. installRingtones delegates to a private routine that
 * throws on Samsung devices. Otherwise it probes for an existing copy through up to three checks
 * in turn, then inserts each sound. On Android 10 and later each insert writes its bytes under a
 * pending flag and clears the flag afterwards. Separate helpers check and request the
 * write-settings access, which setting the default ringtone needs.
 */
package nl.nl112.android.services.ringtone

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings

import java.io.File
import java.io.IOException

import nl.nl112.android.R

import timber.log.Timber

class RingtoneInstaller : IRingtoneInstaller {
    override fun installRingtones(context: Context): Boolean {
        return installRegularRingtones(context)
    }

    /**
     * Install regular (non-Samsung) ringtones.
     */
    private fun installRegularRingtones(context: Context): Boolean {
        // Callers must check isSamsung first, because on a Samsung device installRingtones throws
        // a plain Exception instead of returning false.
        if(isSamsung()) {
            throw Exception("Samsung not supported")
        }

        // Only the first name is probed. If it is found, false signals that nothing was done and
        // the other six are not checked.
        if (isRingtoneInstalled(context, "112 NL - Beep 1")) {
            Timber.d("Regular ringtones are already installed")
            return false
        }

        Timber.i("Installing Regular ringtones")
        installRingtone(context, R.raw.nl112beep1, "112 NL - Beep 1")
        installRingtone(context, R.raw.nl112beep2, "112 NL - Beep 2")
        installRingtone(context, R.raw.nl112talk1, "112 NL - Talk 1")
        installRingtone(context, R.raw.nl112talk2, "112 NL - Talk 2")
        installRingtone(context, R.raw.nl112talk3, "112 NL - Talk 3")
        installRingtone(context, R.raw.nl112sirene1kort, "112 NL - Sirene Kort")
        installRingtone(context, R.raw.nl112sirene1lang, "112 NL - Sirene Lang")
        // True is returned once all seven inserts have been attempted; their individual results
        // are not checked.
        return true
    }

    /**
     * Check if device is a Samsung phone.
     */
    override fun isSamsung(): Boolean {
        // The comparison ignores case, so "Samsung" and "SAMSUNG" both match.
        return Build.MANUFACTURER.equals("samsung", ignoreCase = true)
    }

    /**
     * Check if a ringtone is already installed on the device.
     */
    fun isRingtoneInstalled(context: Context, ringtoneName: String): Boolean {
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DISPLAY_NAME
        )

        // Check by querying all available media volumes
        val mediaVolumeUris = listOf(
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL),
            MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_INTERNAL),
        )

        // A row must have IS_RINGTONE = 1 and match on title or display name, exactly or by
        // prefix. For "112 NL - Beep 1" the LIKE patterns are "112 NL - Beep 1%" and "112 NL -
        // Beep 1%.mp3", so a copy whose name gained a suffix still counts.
        val selection = "${MediaStore.Audio.Media.IS_RINGTONE} = ? AND (${MediaStore.Audio.Media.TITLE} = ? OR ${MediaStore.Audio.Media.TITLE} LIKE ? OR ${MediaStore.Audio.Media.DISPLAY_NAME} = ? OR ${MediaStore.Audio.Media.DISPLAY_NAME} LIKE ?)"
        val selectionArgs = arrayOf("1", ringtoneName, "$ringtoneName%", "$ringtoneName.mp3", "$ringtoneName%.mp3")

        // Volumes are tried in order and the first non-empty result returns true. A query that
        // throws is logged and the next volume is tried.
        for (uri in mediaVolumeUris) {
            try {
                context.contentResolver.query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    null
                )?.use { cursor ->
                    if (cursor.count > 0) {
                        return true
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error querying $uri: ${e.message}")
            }
        }

        // Fallback: check using RingtoneManager
        try {
            // Reached only when no volume matched. It walks the system ringtone list and tests
            // each title, where startsWith already covers the exact match.
            val ringtoneManager = RingtoneManager(context)
            ringtoneManager.setType(RingtoneManager.TYPE_RINGTONE)
            val cursor = ringtoneManager.cursor
            while (cursor.moveToNext()) {
                val ringtone = ringtoneManager.getRingtone(cursor.position)
                val title = ringtone.getTitle(context)
                // Check for exact match or if the title starts with our ringtone name
                if (title == ringtoneName || title.startsWith(ringtoneName)) {
                    return true
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error checking RingtoneManager: ${e.message}")
        }

        // Fallback: check Ringtones folder
        // Not applicable on Android 10+
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            try {
                val ringtonesPath = Environment.getExternalStorageDirectory().toString() + "/Ringtones"
                val ringtonesDir = File(ringtonesPath)
                if (ringtonesDir.exists() && ringtonesDir.isDirectory) {
                    val files = ringtonesDir.listFiles()
                    // A file counts if its base name equals the ringtone name or its name starts
                    // with it. A null listing is skipped.
                    files?.forEach { file ->
                        if (file.name == "$ringtoneName.mp3") {
                            return true
                        }
                        if (file.nameWithoutExtension == ringtoneName) {
                            return true
                        }
                        if (file.name.startsWith(ringtoneName)) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error checking file system: ${e.message}")
            }
        }

        return false
    }

    /**
     * Install a single ringtone from a raw resource into the device's media store (scoped storage compatible).
     *
     * @return The URI of the inserted ringtone, or null if it could not be inserted
     */
    private fun installRingtone(context: Context, resourceId: Int, ringtoneName: String): Uri? {
        var uri: Uri? = null
        try {
            // Read the resource file
            context.resources.openRawResource(resourceId).use { input ->

                val bytes = ByteArray(input.available())
                // The resource is read fully into memory before any media store row exists, so a
                // read failure leaves no row behind.
                input.read(bytes)
                // Prepare ContentValues for the new ringtone
                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, "$ringtoneName.mp3")
                    put(MediaStore.MediaColumns.TITLE, ringtoneName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
                    put(MediaStore.Audio.Media.IS_RINGTONE, true)
                    put(MediaStore.Audio.Media.IS_NOTIFICATION, false)
                    put(MediaStore.Audio.Media.IS_ALARM, false)
                    put(MediaStore.Audio.Media.IS_MUSIC, false)

                    // Mark as pending on Android 10+
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // While IS_PENDING is 1, other apps do not see the new item until the flag
                        // is cleared after writing.
                        put(MediaStore.Audio.Media.IS_PENDING, 1)
                    }
                }

                // Insert into the primary external volume
                val collectionUri = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                // If the insert returns null, the method returns null and nothing is written.
                val item = context.contentResolver.insert(collectionUri, values) ?: return null
                // The URI is kept so that, if writing throws an IOException, the catch path still
                // returns the already-inserted row.
                uri = item

                // Write the file
                context.contentResolver.openOutputStream(item)?.use { out ->
                    out.write(bytes)
                }

                // Mark as ready (remove pending flag)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The values are cleared so the update changes only IS_PENDING and does not
                    // resend the other columns.
                    values.clear()
                    values.put(MediaStore.Audio.Media.IS_PENDING, 0)
                    context.contentResolver.update(item, values, null, null)
                }

                return item
            }
        } catch (e: IOException) {
            Timber.e(e, "Error adding ringtone")
        }
        return uri
    }


    fun checkWriteSettingsPermission(context: Context): Boolean {
        // Reports whether the user has granted this app the special write-settings access.
        return if (!Settings.System.canWrite(context)) {
            false
        } else {
            true
        }
    }

    fun openWriteSettingsPermission(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
            // The package URI opens the system settings screen at this app's own entry.
            data = Uri.parse("package:${context.packageName}")
        }
        context.startActivity(intent)
    }

    fun setAsDefaultRingtone(
        context: Context,
        uri: Uri
    ) {
        // Without write-settings access the call does nothing and reports nothing, so callers
        // should first check or request it with the two helpers above.
        if (checkWriteSettingsPermission(context)) {
            RingtoneManager.setActualDefaultRingtoneUri(
                context,
                RingtoneManager.TYPE_RINGTONE,
                uri
            )
        }
    }
}
