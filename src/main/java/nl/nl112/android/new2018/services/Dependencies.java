/*
 * Acts as a static service locator. Each getter creates its service lazily, stores it in a static
 * field, and returns that same instance on every later call. Getters call other getters for their
 * constructor arguments, so asking for one service builds its whole dependency chain on demand.
 * For example, getDeviceRegistrationService creates the web service, the HTTP service, the object
 * builder, FCM, the event handler, the message loader, broadcast routing, user preferences, device
 * info, location helper and app settings services as needed. Nothing here clears the fields once
 * they are set.
 */
package nl.nl112.android.new2018.services;

import android.content.Context;

import nl.nl112.android.new2018.services.appsettings.AppSettingsService;
import nl.nl112.android.new2018.services.appsettings.DeviceInfoService;
import nl.nl112.android.new2018.services.appsettings.DeviceRegistrationObjectBuilder;
import nl.nl112.android.new2018.services.appsettings.IAppSettingsService;
import nl.nl112.android.new2018.services.appsettings.IDeviceInfoService;
import nl.nl112.android.new2018.services.appsettings.IDeviceRegistrationObjectBuilder;
import nl.nl112.android.new2018.services.appsettings.IUserPreferencesService;
import nl.nl112.android.new2018.services.appsettings.UserPreferencesService;
import nl.nl112.android.new2018.services.broadcastrouting.BroadcastRoutingService;
import nl.nl112.android.new2018.services.broadcastrouting.IBroadcastRoutingService;
import nl.nl112.android.new2018.services.converters.pagermessage.IPagerMessageConverter;
import nl.nl112.android.new2018.services.converters.pagermessage.PagerMessageConverter;
import nl.nl112.android.new2018.services.deviceregistration.DeviceRegistrationService;
import nl.nl112.android.new2018.services.deviceregistration.IDeviceRegistrationService;
import nl.nl112.android.new2018.services.eventhandler.EventHandlerService;
import nl.nl112.android.new2018.services.eventhandler.IEventHandlerService;
import nl.nl112.android.new2018.services.firebase.fcm.FcmService;
import nl.nl112.android.new2018.services.firebase.fcm.IFcmService;
import nl.nl112.android.new2018.services.http.IHttpService;
import nl.nl112.android.new2018.services.http.OkHttpService;
import nl.nl112.android.new2018.services.initialMessageLoader.IInitialMessageLoader;
import nl.nl112.android.new2018.services.initialMessageLoader.InitialMessageLoader;
import nl.nl112.android.new2018.services.location.ILocationHelperService;
import nl.nl112.android.new2018.services.location.LocationHelperService;
import nl.nl112.android.new2018.services.location2021.ILocation2021Service;
import nl.nl112.android.new2018.services.location2021.Location2021Service;
import nl.nl112.android.new2018.services.webserviceclient.DeviceRegistrationWebService;
import nl.nl112.android.new2018.services.webserviceclient.IDeviceRegistrationWebService;
import nl.nl112.android.new2018.services.webserviceclient.IPushMessageCacheWebService;
import nl.nl112.android.new2018.services.webserviceclient.PushMessageCacheWebService;
import nl.nl112.android.new2018.services.webserviceclient.search.ISearchWebService;
import nl.nl112.android.new2018.services.webserviceclient.search.SearchWebService;
import nl.nl112.android.services.ads.INativeAdLoaderService;
import nl.nl112.android.services.ads.NativeAdLoaderService;

public class Dependencies {
    /**
     * Each static field caches the single instance returned by its getter; null means that
     * instance has not been built yet.
     */
    private static IHttpService httpService;
    private static IPagerMessageConverter _pagerMessageConverter;
    private static ISearchWebService _searchWebService;
    private static IInitialMessageLoader _initialMessageLoader;

    private static IDeviceRegistrationWebService deviceRegistrationWebService;
    private static IPushMessageCacheWebService pushMessageCacheWebService;

    private static IEventHandlerService eventHandlerService;

    private static IDeviceRegistrationObjectBuilder deviceRegistrationObjectBuilder;
    private static IDeviceRegistrationService deviceRegistrationService;

    private static IAppSettingsService appSettingsService;
    private static IUserPreferencesService userPreferencesService;

    private static IFcmService fcmService;
    private static IBroadcastRoutingService broadcastRoutingService;
    private static ILocationHelperService locationService;
    private static IDeviceInfoService deviceInfoService;

    /**
     * Unlike the others, this instance is built from a Context passed to its getter.
     */
    private static INativeAdLoaderService nativeAdLoaderService;

    private static ILocation2021Service location2021Service;


    /**
     * The web-service clients and the location helper all receive this one HTTP service instance.
     */
    public static IHttpService getHttpService(){
        // Because of this check-then-assign, the first caller fixes the instance, and this class
        // offers no way to replace it later.
        if(httpService == null){
            httpService = new OkHttpService();
        }
        return httpService;
    }

    /**
     * Both cache web services wrap the shared HTTP service, and calling either one creates it if
     * no other getter has.
     */
    public static IDeviceRegistrationWebService getDeviceRegistrationWebService(){
        if(deviceRegistrationWebService == null){
            deviceRegistrationWebService = new DeviceRegistrationWebService(getHttpService());
        }
        return deviceRegistrationWebService;
    }

    public static IPushMessageCacheWebService getPushMessageCacheWebService(){
        if(pushMessageCacheWebService == null){
            pushMessageCacheWebService = new PushMessageCacheWebService(getHttpService());
        }
        return pushMessageCacheWebService;
    }

    public static IDeviceRegistrationObjectBuilder getDeviceRegistrationObjectBuilder(){
        if(deviceRegistrationObjectBuilder == null){
            // Building this pulls in four services. getFcmService in turn creates the event
            // handler, initial message loader, app settings and broadcast routing services if they
            // don't exist yet.
            deviceRegistrationObjectBuilder = new DeviceRegistrationObjectBuilder(
                            getFcmService(),
                            getUserPreferencesService(),
                            getDeviceInfoService(),
                            getLocationHelperService());
        }
        return deviceRegistrationObjectBuilder;
    }

    public static IDeviceRegistrationService getDeviceRegistrationService(){
        if(deviceRegistrationService == null){
            // Arguments resolve in order: first the web service (and HTTP service), then the
            // object builder with its own chain, then app settings, which that chain has already
            // created by this point.
            deviceRegistrationService = new DeviceRegistrationService(
                            getDeviceRegistrationWebService(),
                            getDeviceRegistrationObjectBuilder(),
                            getAppSettingsService());
        }
        return deviceRegistrationService;
    }

    /**
     * AppSettingsService takes no arguments, so whichever getter reaches it first creates the
     * instance shared by FCM, the location helper and device registration.
     */
    public static IAppSettingsService getAppSettingsService(){
        if(appSettingsService == null){
            appSettingsService = new AppSettingsService();
        }
        return appSettingsService;
    }

    public static IUserPreferencesService getUserPreferencesService(){
        if(userPreferencesService == null){
            userPreferencesService = new UserPreferencesService();
        }
        return userPreferencesService;
    }

    public static IFcmService getFcmService(){
        if(fcmService == null){
            // Shares the app settings instance with the location helper and the device
            // registration service.
            fcmService = new FcmService(
                            getEventHandlerService(),
                            getAppSettingsService(),
                            getBroadcastRoutingService());
        }
        return fcmService;
    }

    public static IBroadcastRoutingService getBroadcastRoutingService(){
        if(broadcastRoutingService == null){
            broadcastRoutingService = new BroadcastRoutingService();
        }
        return broadcastRoutingService;
    }

    public static ILocationHelperService getLocationHelperService(){
        // Uses the same app settings and HTTP instances as the other services that depend on them.
        if(locationService == null){
            locationService = new LocationHelperService(
                            getAppSettingsService(),
                            getHttpService());
        }
        return locationService;
    }

    public static IDeviceInfoService getDeviceInfoService(){
        if(deviceInfoService == null){
            deviceInfoService = new DeviceInfoService();
        }
        return deviceInfoService;
    }

    /**
     * The loader passed here is the same instance that getInitialMessageLoader returns to every
     * other caller.
     */
    public static IEventHandlerService getEventHandlerService(){
        if(eventHandlerService == null){
            eventHandlerService = new EventHandlerService(getInitialMessageLoader());
        }
        return eventHandlerService;
    }

    /**
     * The context is used only on the first call; later calls ignore their argument and return the
     * instance built with the first context.
     */
    public static INativeAdLoaderService getNativeAdLoaderService(Context context){
        if(nativeAdLoaderService == null){
            nativeAdLoaderService = new NativeAdLoaderService(context);
        }
        return nativeAdLoaderService;
    }

    public static ILocation2021Service getLocation2021Service(){
        if(location2021Service == null){
            location2021Service = new Location2021Service();
        }
        return location2021Service;
    }

    /**
     * The converter is shared with the search web service, which receives it through
     * getSearchWebService.
     */
    public static IPagerMessageConverter getPagerMessageConverter(){
        if(_pagerMessageConverter == null){
            _pagerMessageConverter = new PagerMessageConverter();
        }
        return _pagerMessageConverter;
    }

    /**
     * Creates the HTTP service and the pager message converter first if needed, so a search can be
     * the first use of either.
     */
    public static ISearchWebService getSearchWebService(){
        if(_searchWebService == null){
            _searchWebService = new SearchWebService(
                            getHttpService(),
                            getPagerMessageConverter());
        }
        return _searchWebService;
    }

    public static IInitialMessageLoader getInitialMessageLoader(){
        if(_initialMessageLoader == null){
            _initialMessageLoader = new InitialMessageLoader();
        }
        return _initialMessageLoader;
    }

}
