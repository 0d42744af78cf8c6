/*
 * Contract for a device summary text, screen width in dp and a banner ad size.
 */
package nl.nl112.android.services.deviceInfo

import android.content.Context
import com.google.android.gms.ads.AdSize

interface IDeviceInfoService {
    fun getUserFriendlyDeviceInfo():String
    fun getScreenWidth(context: Context): Int
    fun getAdSize(context: Context): AdSize
}
