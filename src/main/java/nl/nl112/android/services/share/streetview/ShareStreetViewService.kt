/*
 * Builds a Maps URL that opens a street-level panorama at the given coordinates, then starts it as
 * a view intent.
 */
package nl.nl112.android.services.share.streetview

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens Google Maps' street view at the position.
 */
class ShareStreetViewService : IShareStreetViewService {
    override fun share(context: Context, latitude: Double, longitude: Double) {
        // Coordinates are joined by an encoded comma, e.g. viewpoint=52.37%2C4.89. Heading, pitch
        // and field of view are fixed.
        val url = "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=$latitude%2C$longitude&heading=-45&pitch=38&fov=80"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // NEW_TASK lets callers pass an application context as well as an activity. The system
        // picks whichever app handles the https link.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
