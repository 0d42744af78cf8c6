/*
 * Fakes the Maps SDK's internals with reflection proxies that answer calls by method name,
 * returning recorded state or a zero-like default. The factory delegates are installed once, when
 * the companion loads. From then on, every CameraUpdate or BitmapDescriptor carries a list of the
 * call's name and arguments, which move and Marker unwrap. Each map handed out is appended to the
 * static maps list, which tests read for the latest instance.
 */
package nl.nl112.android

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzah
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.VisibleRegion
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.math.pow

/**
 * Stand-in for the device's map renderer, which belongs to Google Play services and can't run
 * here. With [ShadowSupportMapFragment] registered, getMapAsync hands the app's callback (later,
 * on the main thread, as the renderer does) a GoogleMap whose delegate is a recording proxy: it
 * keeps the markers added, a camera that the camera updates move and the listeners set, so that a
 * test can read the markers and act as the user on the map ([fire]). The camera updates and
 * bitmap descriptors the app makes hold the factory call that made them, e.g. ["zzg", bitmap] for
 * BitmapDescriptorFactory.fromBitmap. Tied to play-services-maps 19.0.0, whose internal
 * interfaces have obfuscated names.
 */
class MapStandIn {
    /**
     * Inner, so the delegate can look up this marker's index in the owning map's markers list.
     */
    inner class Marker(val options: MarkerOptions) {
        var tag: Any? = null
        /**
         * Starts from the icon in the options, unwrapped to its recorded factory call, or null
         * when none was set.
         */
        var icon: List<*>? = options.icon?.zza()?.let { unwrap(it) as List<*> }
        /**
         * Index 1 is the first argument of the recorded call, so this is a Bitmap only for icons
         * built from one; other icons give null.
         */
        val iconBitmap get() = icon?.get(1) as? Bitmap
        /**
         * Set when the app removes the marker; the marker stays in markers.
         */
        var removed = false
        /**
         * Answers by name from options, tag, icon and removed, and any unlisted name gets
         * defaultOf's value. One name answers "m" plus the marker's index, so the third marker
         * gives "m2". Another compares its argument with this same proxy.
         */
        val delegate: zzah = proxy(zzah::class.java) { method, args ->
            when (method.name) {
                "zzj" -> options.position
                "zzw" -> options.position(args[0] as LatLng)
                "zzk" -> "m${markers.indexOf(this)}"
                "zzl" -> options.snippet
                "zzm" -> options.title
                "zzi" -> tag?.let { ObjectWrapper.wrap(it) }
                "zzz" -> { tag = unwrap(args[0]) }
                "zzt" -> { icon = unwrap(args[0]) as List<*> }
                "zzo" -> { removed = true }
                "zzE" -> args[0] === this.delegate
                "zzg" -> hashCode()
                else -> defaultOf(method)
            }
        }
    }

    /**
     * Every marker from addMarker, in order; removed ones stay in the list with removed set.
     */
    val markers = mutableListOf<Marker>()
    /**
     * Every camera update passed to the map, including ones move doesn't handle.
     */
    val cameraUpdates = mutableListOf<List<*>>()
    /**
     * Starts at (0, 0), zoom 2; only move changes it.
     */
    var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
    /**
     * Keyed by setter name and holding the parameter type with the listener. A later call to the
     * same setter replaces the entry, and a null argument leaves the old one in place.
     */
    private val listeners = mutableMapOf<String, Pair<Class<*>, Any>>()

    /** Calls the listener the app gave [setter] (e.g. "setOnCameraIdleListener"), as the map does. */
    fun fire(setter: String, vararg args: Any?) {
        // getValue throws NoSuchElementException when the app never set that listener.
        val (type, listener) = listeners.getValue(setter)
        // Invokes the one method the listener type declares itself, e.g. onCameraIdle for
        // "setOnCameraIdleListener"; if the type declares several, single() throws.
        type.methods.single { it.declaringClass == type }.invoke(listener, *args)
    }

    /**
     * addMarker returns the new marker's own proxy, so the app's later calls on that marker reach
     * it.
     */
    val delegate: IGoogleMapDelegate = proxy(IGoogleMapDelegate::class.java) { method, args ->
        when (method.name) {
            "addMarker" -> Marker(args[0] as MarkerOptions).also { markers += it }.delegate
            "getCameraPosition" -> camera
            "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" ->
                move(unwrap(args[0]) as List<*>)
            "getProjection" -> proxy(IProjectionDelegate::class.java) { m, _ -> if (m.name == "getVisibleRegion") visibleRegion() else null }
            "getUiSettings" -> proxy(IUiSettingsDelegate::class.java) { m, _ -> defaultOf(m) }
            else -> {
                // Every one-argument set… call with a non-null value is recorded, whatever its
                // parameter type.
                if (method.name.startsWith("set") && args.size == 1 && args[0] != null) listeners[method.name] = method.parameterTypes[0] to args[0]!!
                // The setter's own return value is the default for its type, e.g. false for a
                // boolean.
                defaultOf(method)
            }
        }
    }

    private fun move(update: List<*>) {
        // Recorded before the camera changes, so tests also see updates that move doesn't handle.
        cameraUpdates += update
        // For example, ["newLatLngZoom", (52, 5), 12f] sets target (52, 5) and zoom 12. Bearing
        // and tilt always become 0, and unknown updates leave the camera as it was.
        camera = when (update[0]) {
            "newLatLngZoom" -> CameraPosition(update[1] as LatLng, update[2] as Float, 0f, 0f)
            "newLatLng" -> CameraPosition(update[1] as LatLng, camera.zoom, 0f, 0f)
            "newLatLngBounds" -> CameraPosition((update[1] as LatLngBounds).center, camera.zoom, 0f, 0f)
            "zoomTo" -> CameraPosition(camera.target, update[1] as Float, 0f, 0f)
            else -> camera
        }
    }

    /** About a screen's width around the camera's target. */
    private fun visibleRegion(): VisibleRegion {
        // The half-span halves with each zoom level: zoom 0 gives 180 degrees, zoom 2 gives 45,
        // and zoom 10 gives about 0.18.
        val half = 180 / 2.0.pow(camera.zoom.toDouble())
        val target = camera.target
        // A square 2 × half degrees on a side, centred on the target.
        val bounds = LatLngBounds(LatLng(target.latitude - half, target.longitude - half), LatLng(target.latitude + half, target.longitude + half))
        // The corners follow VisibleRegion's order: near-left, near-right, far-left, far-right,
        // then the bounds.
        return VisibleRegion(bounds.southwest, LatLng(bounds.southwest.latitude, bounds.northeast.longitude),
            LatLng(bounds.northeast.latitude, bounds.southwest.longitude), bounds.northeast, bounds)
    }

    companion object {
        /** The maps handed out since the test started, newest last. */
        val maps = mutableListOf<MapStandIn>()

        /**
         * Runs when the class first initialises, before any map is built, and installs the
         * recording delegates for the whole process.
         */
        init {
            // Wraps [method name, arguments…], so newLatLng(p) yields a CameraUpdate holding
            // ["newLatLng", p].
            val recordCall = { method: Method, args: Array<Any?> -> ObjectWrapper.wrap(listOf(method.name, *args)) }
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate::class.java, recordCall))
            BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zzi::class.java, recordCall))
        }

        /**
         * args is null for calls without arguments, so answer receives an empty array instead.
         */
        private fun <T> proxy(type: Class<T>, answer: (Method, Array<Any?>) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method, args ?: arrayOf()) })

        /**
         * Throws ClassCastException for anything that isn't an IObjectWrapper.
         */
        private fun unwrap(wrapper: Any?): Any? = ObjectWrapper.unwrap(wrapper as IObjectWrapper)

        /**
         * A proxy can't return null for a primitive type, so booleans, ints and floats get false,
         * 0 and 0f; the rest get null.
         */
        private fun defaultOf(method: Method): Any? = when (method.returnType) {
            Boolean::class.javaPrimitiveType -> false
            Int::class.javaPrimitiveType -> 0
            Float::class.javaPrimitiveType -> 0f
            else -> null
        }
    }
}

@Implements(SupportMapFragment::class)
class ShadowSupportMapFragment {
    /**
     * Replaces SupportMapFragment.getMapAsync in tests that list this shadow.
     */
    @Implementation
    fun getMapAsync(callback: OnMapReadyCallback) {
        // Creates a new MapStandIn on each call and appends it, so tests can take maps.last().
        val map = MapStandIn().also { MapStandIn.maps += it }
        // Posted rather than called at once, so the callback runs only when a test pumps the main
        // looper, e.g. through settle.
        Handler(Looper.getMainLooper()).post { callback.onMapReady(GoogleMap(map.delegate)) }
    }
}
