/*
 * Builds the app's services, converters, web services and repositories once and exposes each as a
 * property of one shared object, so callers reach their collaborators through Dependencies instead
 * of constructing them. Kotlin initializes the object on first access and runs the property
 * initializers from top to bottom, so each constructor receives instances that were created on
 * earlier lines. The sections therefore run from standalone helpers to converters, web services
 * and repositories, and end with the services that tie them together. Most properties are typed by
 * their interface, and an instance such as keyValueRepository or userPreferencesService is one
 * object shared by every consumer it is passed to.
 */
package nl.nl112.android.services

import nl.nl112.android.services.ads.banners.AdMobBannerManager
import nl.nl112.android.services.ads.banners.IAdMobBannerManager
import nl.nl112.android.services.appVersion.AppVersionService
import nl.nl112.android.services.appVersion.IAppVersionService
import nl.nl112.android.services.batteryOptimization.BatteryOptimization
import nl.nl112.android.services.batteryOptimization.IBatteryOptimization
import nl.nl112.android.services.broadcastRoutingService.BroadcastRoutingService
import nl.nl112.android.services.broadcastRoutingService.IBroadcastRoutingService
import nl.nl112.android.services.converters.capCodeMonitor.db_vm.CapCodeMonitorConverterDbVm
import nl.nl112.android.services.converters.capCodeMonitor.db_vm.ICapCodeMonitorConverterDbVm
import nl.nl112.android.services.converters.capCodeMonitor.vm_db.CapCodeMonitorConverterVmDb
import nl.nl112.android.services.converters.capCodeMonitor.vm_db.ICapCodeMonitorConverterVmDb
import nl.nl112.android.services.converters.devLog.db_vm.DevLogConverterDbVm
import nl.nl112.android.services.converters.devLog.db_vm.IDevLogConverterDbVm
import nl.nl112.android.services.converters.devLog.vm_db.DevLogConverterVmDb
import nl.nl112.android.services.converters.devLog.vm_db.IDevLogConverterVmDb
import nl.nl112.android.services.converters.locationMonitor.db_vm.ILocationMonitorConverterDbVm
import nl.nl112.android.services.converters.locationMonitor.db_vm.LocationMonitorConverterDbVm
import nl.nl112.android.services.converters.locationMonitor.vm_db.ILocationMonitorConverterVmDb
import nl.nl112.android.services.converters.locationMonitor.vm_db.LocationMonitorConverterVmDb
import nl.nl112.android.services.converters.news.db_vm.INewsMessageConverterDbVm
import nl.nl112.android.services.converters.news.db_vm.INewsMessageImageConverter
import nl.nl112.android.services.converters.news.db_vm.NewsMessageConverterDbVm
import nl.nl112.android.services.converters.news.db_vm.NewsMessageImageConverter
import nl.nl112.android.services.converters.news.push_vm.INewsMessageConverterPushVm
import nl.nl112.android.services.converters.news.push_vm.NewsMessageConverterPushVm
import nl.nl112.android.services.converters.p2000.db_vm.IP2000MessageConverterDbVm
import nl.nl112.android.services.converters.p2000.db_vm.P2000MessageConverterDbVm
import nl.nl112.android.services.converters.p2000.push_vm.IP2000MessageConverterPushVm
import nl.nl112.android.services.converters.p2000.push_vm.P2000MessageConverterPushVm
import nl.nl112.android.services.converters.p2000.search_vm.IP2000MessageConverterSearchVm
import nl.nl112.android.services.converters.p2000.search_vm.P2000MessageConverterSearchVm
import nl.nl112.android.services.converters.p2000.vm_db.IP2000MessageConverterVmDb
import nl.nl112.android.services.converters.p2000.vm_db.P2000MessageConverterVmDb
import nl.nl112.android.services.converters.serverDeviceRegistration.IServerDeviceRegistrationConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.ServerDeviceRegistrationConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.record.IServerDeviceRegistrationRecordConverter
import nl.nl112.android.services.converters.serverDeviceRegistration.record.ServerDeviceRegistrationRecordConverter
import nl.nl112.android.services.crypto.CryptoService
import nl.nl112.android.services.crypto.ICryptoService
import nl.nl112.android.services.date.DateFormatter
import nl.nl112.android.services.date.DateService
import nl.nl112.android.services.deviceInfo.DeviceInfoService
import nl.nl112.android.services.deviceInfo.IDeviceInfoService
import nl.nl112.android.services.dialogHelper.DialogHelper
import nl.nl112.android.services.events.IPrimaryApplicationEventHandler
import nl.nl112.android.services.events.PrimaryApplicationEventHandler
import nl.nl112.android.services.initialData.locationSettings.IInitialMonitorSettingsLoader
import nl.nl112.android.services.initialData.locationSettings.InitialMonitorSettingsLoader
import nl.nl112.android.services.initialData.messages.IInitialMessageLoader
import nl.nl112.android.services.initialData.messages.InitialMessageLoader
import nl.nl112.android.services.legacy.MigratorService
import nl.nl112.android.services.legacy.userpreferences.ILegacyUserPreferencesService
import nl.nl112.android.services.legacy.userpreferences.LegacyUserPreferencesService
import nl.nl112.android.services.legacy.userpreferences.converter.UserPreferencesConverter
import nl.nl112.android.services.location.ActualLocationCacheService
import nl.nl112.android.services.location.LocationCalculator
import nl.nl112.android.services.location.LocationFormatter
import nl.nl112.android.services.location.background.BackgroundLocationService
import nl.nl112.android.services.location.background.IBackgroundLocationService
import nl.nl112.android.services.location.geocoding.GeocoderService
import nl.nl112.android.services.location.geocoding.IGeocoderService
import nl.nl112.android.services.location.service.ILocationService
import nl.nl112.android.services.location.service.LocationService
import nl.nl112.android.services.notification.INotificationService
import nl.nl112.android.services.notification.NotificationService
import nl.nl112.android.services.notification.channels.INotificationChannelService
import nl.nl112.android.services.notification.channels.NotificationChannelService
import nl.nl112.android.services.notification.news.INewsNotificationController
import nl.nl112.android.services.notification.news.NewsNotificationController
import nl.nl112.android.services.notification.p2000.IP2000NotificationController
import nl.nl112.android.services.notification.p2000.P2000NotificationController
import nl.nl112.android.services.rating.AppRater
import nl.nl112.android.services.repositories.devLog.DevLogRepository
import nl.nl112.android.services.repositories.devLog.IDevLogRepository
import nl.nl112.android.services.repositories.keyValue.IKeyValueRepository
import nl.nl112.android.services.repositories.keyValue.KeyValueRepository
import nl.nl112.android.services.repositories.news.INewsMessageRepository
import nl.nl112.android.services.repositories.news.NewsMessageRepository
import nl.nl112.android.services.repositories.p2000.IP2000MessageRepository
import nl.nl112.android.services.repositories.p2000.P2000MessageRepository
import nl.nl112.android.services.repositories.settings.capcodes.CapCodeMonitorRepository
import nl.nl112.android.services.repositories.settings.capcodes.ICapCodeMonitorRepository
import nl.nl112.android.services.repositories.settings.locations.ILocationMonitorRepository
import nl.nl112.android.services.repositories.settings.locations.LocationMonitorRepository
import nl.nl112.android.services.repositories.veiligheidsregio.IVeiligheidsregioRepository
import nl.nl112.android.services.repositories.veiligheidsregio.VeiligheidsregioRepository
import nl.nl112.android.services.ringtone.IRingtoneInstaller
import nl.nl112.android.services.ringtone.RingtoneInstaller
import nl.nl112.android.services.share.content.IShareContentService
import nl.nl112.android.services.share.content.ShareContentService
import nl.nl112.android.services.share.navigation.ShareNavigationService
import nl.nl112.android.services.share.streetview.IShareStreetViewService
import nl.nl112.android.services.share.streetview.ShareStreetViewService
import nl.nl112.android.services.share.url.IShareUrlService
import nl.nl112.android.services.share.url.ShareUrlService
import nl.nl112.android.services.support.ISupportService
import nl.nl112.android.services.support.SupportService
import nl.nl112.android.services.ui.AnimationService
import nl.nl112.android.services.ui.IAnimationService
import nl.nl112.android.services.userPreferences.IUserPreferencesService
import nl.nl112.android.services.userPreferences.UserPreferencesService
import nl.nl112.android.services.view.AndroidViewService
import nl.nl112.android.services.view.IAndroidViewService
import nl.nl112.android.services.web.capcode.CapCodeWebService
import nl.nl112.android.services.web.capcode.ICapCodeWebService
import nl.nl112.android.services.web.deviceregistration.DeviceRegistrationWebservice
import nl.nl112.android.services.web.deviceregistration.IDeviceRegistrationWebservice
import nl.nl112.android.services.web.deviceregistration.service.DeviceRegistrationService
import nl.nl112.android.services.web.deviceregistration.service.IDeviceRegistrationService
import nl.nl112.android.services.web.news.cache.INewsMessageCacheWebservice
import nl.nl112.android.services.web.news.cache.NewsMessageCacheWebservice
import nl.nl112.android.services.web.p2000.cache.IP2000MessageCacheWebService
import nl.nl112.android.services.web.p2000.cache.P2000MessageCacheWebService
import nl.nl112.android.services.web.p2000.search.IP2000SearchWebService
import nl.nl112.android.services.web.p2000.search.P2000SearchWebService
import nl.nl112.android.services.web.voertuignummer.IVoertuigWebService
import nl.nl112.android.services.web.voertuignummer.VoertuigWebService
import nl.nl112.android.services_kt.consent.AdMobConsentService
import nl.nl112.android.services_kt.consent.IConsentService
import nl.nl112.android.services_kt.converters.news.vm_db.INewsMessageConverterVmDb
import nl.nl112.android.services_kt.converters.news.vm_db.NewsMessageConverterVmDb
import nl.nl112.android.services_kt.string.IStringNormalizer
import nl.nl112.android.services_kt.string.StringNormalizer
import nl.nl112.android.services_kt.voertuignummer.finder.IVoertuignummerFinder
import nl.nl112.android.services_kt.voertuignummer.finder.VoertuignummerFinder

/**
 * As a Kotlin object, its initializer runs once, on the first access to any property, and the JVM
 * makes other threads wait until it finishes. If any constructor below throws, initialization of
 * the whole object fails with ExceptionInInitializerError and later accesses fail as well, so one
 * failing constructor makes every property here unreachable, not just its own.
 */
object Dependencies {
    /**
     * Instances that take no constructor arguments can sit anywhere in the list. A line that
     * passes another property must stay below that property's declaration, or the consumer is
     * built before its dependency exists.
     */
    val batteryOptimization: IBatteryOptimization = BatteryOptimization()
    val ringtoneInstaller: IRingtoneInstaller = RingtoneInstaller()
    val voertuignummerFinder: IVoertuignummerFinder = VoertuignummerFinder()
    /**
     * This single instance goes to NotificationService, P2000NotificationController and
     * DeviceRegistrationService, so all three work with the same object.
     */
    val userPreferencesService: IUserPreferencesService = UserPreferencesService()
    /**
     * Declared with its concrete type rather than an interface, as are dateService, dateFormatter,
     * locationCalculator, locationFormatter, actualLocationCacheService and
     * shareNavigationService, so callers depend on those classes directly.
     */
    val appRater = AppRater()
    val consentService: IConsentService = AdMobConsentService()
    val dialogHelper: DialogHelper = DialogHelper()
    val stringNormalizer: IStringNormalizer = StringNormalizer()
    val dateService = DateService()
    val dateFormatter = DateFormatter();
    val locationCalculator = LocationCalculator()
    /**
     * LocationFormatter receives the locationCalculator from the line above, so both properties
     * refer to one calculator and the order of these two lines must be kept.
     */
    val locationFormatter = LocationFormatter(locationCalculator)
    val actualLocationCacheService =  ActualLocationCacheService()
    val geocoderService: IGeocoderService = GeocoderService()
    val deviceInfoService: IDeviceInfoService = DeviceInfoService()
    /**
     * AdMobBannerManager is built with the deviceInfoService declared just above.
     * DeviceRegistrationService later receives that same instance.
     */
    val adMobBannerManager: IAdMobBannerManager = AdMobBannerManager(deviceInfoService)
    val cryptoService: ICryptoService = CryptoService()
    val androidViewService: IAndroidViewService = AndroidViewService()
    val notificationChannelService: INotificationChannelService = NotificationChannelService()
    /**
     * NotificationService gets the shared userPreferencesService through a named argument. The two
     * notification controllers below then reach this notificationService instance.
     */
    val notificationService: INotificationService = NotificationService(userPreferencesService = userPreferencesService)
    val broadcastRoutingService: IBroadcastRoutingService = BroadcastRoutingService()
    val supportService: ISupportService = SupportService()
    /**
     * NewsNotificationController wraps the notificationService above, and
     * P2000NotificationController is given the same one, so both controllers go through a single
     * notification service.
     */
    val newsNotifcationController: INewsNotificationController = NewsNotificationController(notificationService)
    /**
     * This controller gets userPreferencesService directly and also sits on a notificationService
     * that was built with it. Both paths lead to the same instance.
     */
    val p2000NotificationController: IP2000NotificationController = P2000NotificationController(userPreferencesService, notificationService)
    /**
     * The stringNormalizer passed here is the same instance that NewsMessageConverterPushVm
     * receives further down.
     */
    val shareContentService: IShareContentService = ShareContentService(stringNormalizer = stringNormalizer)
    val shareUrlService: IShareUrlService = ShareUrlService()
    val shareStreetViewService: IShareStreetViewService = ShareStreetViewService()
    val shareNavigationService = ShareNavigationService()
    val locationService: ILocationService = LocationService()
    val backgroundLocationService: IBackgroundLocationService = BackgroundLocationService()

    /**
     * Within this object, only UserPreferencesConverter receives this legacy service.
     */
    val legacyUserPreferencesService: ILegacyUserPreferencesService = LegacyUserPreferencesService()

    ///////////////////////////
    // Converters
    ///////////////////////////

    val newsMessageImageConverter: INewsMessageImageConverter = NewsMessageImageConverter()

    // DB - VM
    val newsMessageConverterDbVm: INewsMessageConverterDbVm = NewsMessageConverterDbVm(
            newsMessageImageConverter = newsMessageImageConverter
    )
    /**
     * The P2000 DB-to-VM converter takes no arguments. The news DB-to-VM converter above, by
     * contrast, needs newsMessageImageConverter to be declared first.
     */
    val p2000MessageConverterDbVm: IP2000MessageConverterDbVm = P2000MessageConverterDbVm()

    /**
     * The cap-code and location monitor converters come in DB-to-VM and VM-to-DB pairs. Each pair
     * is handed to its repository in the Repositories section by named arguments.
     */
    val capCodeMonitorConverterDbVm: ICapCodeMonitorConverterDbVm = CapCodeMonitorConverterDbVm()
    val capCodeMonitorConverterVmDb: ICapCodeMonitorConverterVmDb = CapCodeMonitorConverterVmDb()
    val locationMonitorConverterDbVm: ILocationMonitorConverterDbVm = LocationMonitorConverterDbVm()
    val locationMonitorConverterVmDb: ILocationMonitorConverterVmDb = LocationMonitorConverterVmDb()

    /**
     * One instance is shared by P2000MessageCacheWebService, NewsMessageCacheWebservice and
     * DeviceRegistrationService, so changing its construction affects all three.
     */
    val serverDeviceRegistrationConverter: IServerDeviceRegistrationConverter = ServerDeviceRegistrationConverter()
    /**
     * This converter is constructed with cryptoService, so it must stay below that property.
     * DeviceRegistrationService receives it alongside serverDeviceRegistrationConverter.
     */
    val serverDeviceRegistrationRecordConverter: IServerDeviceRegistrationRecordConverter = ServerDeviceRegistrationRecordConverter(cryptoService = cryptoService)

    // Push - VM
    val p2000MessageConverterPushVm: IP2000MessageConverterPushVm = P2000MessageConverterPushVm()
    /**
     * Shares newsMessageImageConverter with newsMessageConverterDbVm and stringNormalizer with
     * shareContentService. InitialMessageLoader is the only consumer of this converter in this
     * object.
     */
    val newsMessageConverterPushVm: INewsMessageConverterPushVm = NewsMessageConverterPushVm(
            newsMessageImageConverter = newsMessageImageConverter,
            stringNormalizer = stringNormalizer
    )

    // VM - DB
    val p2000MessageConverterVmDb: IP2000MessageConverterVmDb = P2000MessageConverterVmDb()
    /**
     * NewsMessageRepository receives this as its converterVmDb.
     * Renaming either side means updating the named argument too.
     */
    val newsMessageConverterVmDb: INewsMessageConverterVmDb = NewsMessageConverterVmDb()

    // Search - VM
    val p2000MessageConverterSearchVm: IP2000MessageConverterSearchVm = P2000MessageConverterSearchVm()

    // DevLog
    val devLogConverterDbVm: IDevLogConverterDbVm = DevLogConverterDbVm()
    /**
     * The repositories take their converters as named arguments, so the DB-to-VM and VM-to-DB
     * converters can be listed in either order. P2000MessageRepository and DevLogRepository list
     * them VM-to-DB first, while the news and monitor repositories list them the other way round.
     */
    val devLogConverterVmDb: IDevLogConverterVmDb = DevLogConverterVmDb()


    ///////////////////////////
    // Web Services
    ///////////////////////////
    val capCodeService: ICapCodeWebService = CapCodeWebService()
    /**
     * The vehicle and device registration web services take no constructor arguments. In this
     * object, deviceRegistrationWebservice is consumed only by DeviceRegistrationService.
     */
    val voertuigWebService: IVoertuigWebService = VoertuigWebService()
    /**
     * This line must stay above the App services section, because DeviceRegistrationService is
     * handed this instance by name.
     */
    val deviceRegistrationWebservice: IDeviceRegistrationWebservice = DeviceRegistrationWebservice()
    /**
     * Receives p2000MessageConverterSearchVm, which has no other consumer in this object.
     */
    val p2000SearchWebservice: IP2000SearchWebService = P2000SearchWebService(p2000MessageConverterSearchVm = p2000MessageConverterSearchVm)
    /**
     * The P2000 and news cache web services are each constructed with the same
     * serverDeviceRegistrationConverter, and InitialMessageLoader receives both of them.
     */
    val p2000MessageCacheWebService: IP2000MessageCacheWebService = P2000MessageCacheWebService(serverDeviceRegistrationConverter = serverDeviceRegistrationConverter)
    val newsMessageCacheWebService: INewsMessageCacheWebservice = NewsMessageCacheWebservice(serverDeviceRegistrationConverter = serverDeviceRegistrationConverter)

    ///////////////////////////
    // Repositories
    ///////////////////////////
    val p2000MessageRepository: IP2000MessageRepository = P2000MessageRepository(converterVmDb = p2000MessageConverterVmDb, converterDbVm = p2000MessageConverterDbVm)
    /**
     * NewsMessageRepository's DB-to-VM converter was itself built with newsMessageImageConverter,
     * so the repository and newsMessageConverterPushVm rely on one image converter instance.
     */
    val newsMessageRepository: INewsMessageRepository = NewsMessageRepository(converterDbVm = newsMessageConverterDbVm, converterVmDb = newsMessageConverterVmDb)
    /**
     * Has no dependencies, so its place in the Repositories section has no effect on construction
     * order.
     */
    val animationService: IAnimationService = AnimationService()

    /**
     * The same capCodeMonitorRepository and locationMonitorRepository instances go to
     * DeviceRegistrationService, MigratorService and InitialMonitorSettingsLoader, so all three
     * see each other's changes to them.
     */
    val capCodeMonitorRepository: ICapCodeMonitorRepository = CapCodeMonitorRepository(converterDbVm = capCodeMonitorConverterDbVm, converterVmDb = capCodeMonitorConverterVmDb)
    val locationMonitorRepository: ILocationMonitorRepository = LocationMonitorRepository(converterDbVm = locationMonitorConverterDbVm, converterVmDb = locationMonitorConverterVmDb)
    /**
     * VeiligheidsregioRepository takes no constructor arguments and is not passed to any other
     * constructor in this object.
     */
    val veiligheidsregioRepository: IVeiligheidsregioRepository = VeiligheidsregioRepository()
    /**
     * This is the most widely shared instance here: DeviceRegistrationService, AppVersionService,
     * MigratorService, InitialMessageLoader and InitialMonitorSettingsLoader all receive it.
     * Whatever one of them stores through it is held by the same object the others read from.
     */
    val keyValueRepository: IKeyValueRepository = KeyValueRepository()
    /**
     * Built from the two devLog converters declared above. It is first passed on only at the end,
     * to PrimaryApplicationEventHandler.
     */
    val devLogRepository: IDevLogRepository = DevLogRepository(converterVmDb = devLogConverterVmDb, converterDbVm = devLogConverterDbVm)


    ///////////////////////////
    // App services
    ///////////////////////////
    val deviceRegistrationService: IDeviceRegistrationService = DeviceRegistrationService(
            serverDeviceRegistrationConverter = serverDeviceRegistrationConverter,
            serverDeviceRegistrationRecordConverter = serverDeviceRegistrationRecordConverter,
            deviceInfoService = deviceInfoService,
            keyValueRepository = keyValueRepository,
            locationMonitorRepository = locationMonitorRepository,
            capCodeMonitorRepository = capCodeMonitorRepository,
            userPreferencesService = userPreferencesService,
            deviceRegistrationWebservice = deviceRegistrationWebservice
    )

    /**
     * Built with keyValueRepository. It must precede UserPreferencesConverter and
     * PrimaryApplicationEventHandler, which both take this instance.
     */
    val appVersionService: IAppVersionService = AppVersionService(keyValueRepository = keyValueRepository)
    /**
     * Combines legacyUserPreferencesService, geocoderService and appVersionService. It is declared
     * with its concrete type and has only one consumer here, MigratorService.
     */
    val userPreferencesConverter: UserPreferencesConverter = UserPreferencesConverter(
            legacyUserPreferencesService = legacyUserPreferencesService,
            geocoderService = geocoderService,
            appVersionService = appVersionService
    )
    /**
     * MigratorService receives the user preferences converter plus the same monitor repositories
     * and key-value repository that the loaders and DeviceRegistrationService use.
     */
    val migratorService: MigratorService = MigratorService(
            userPreferencesConverter = userPreferencesConverter,
            locationMonitorRepository = locationMonitorRepository,
            capCodeMonitorRepository = capCodeMonitorRepository,
            keyValueRepository = keyValueRepository
    )
    /**
     * Takes nine collaborators, all declared earlier: routing, key-value storage, device
     * registration, the two cache web services, the two message repositories and the two push
     * converters. Its deviceRegistrationService is the instance PrimaryApplicationEventHandler
     * also gets.
     */
    val initialMessageLoader: IInitialMessageLoader = InitialMessageLoader(
            broadcastRoutingService = broadcastRoutingService,
            keyValueRepository = keyValueRepository,
            deviceRegistrationService = deviceRegistrationService,
            p2000MessageCacheWebservice = p2000MessageCacheWebService,
            newsMessageCacheWebservice = newsMessageCacheWebService,
            p2000MessageRepository = p2000MessageRepository,
            newsMessageRepository = newsMessageRepository,
            p2000MessageConverterPushVm = p2000MessageConverterPushVm,
            newsMessageConverterPushVm = newsMessageConverterPushVm
    )
    /**
     * This is the only constructor here that receives actualLocationCacheService. It shares
     * keyValueRepository and both monitor repositories with DeviceRegistrationService and
     * MigratorService.
     */
    val initialMonitorSettingsLoader: IInitialMonitorSettingsLoader = InitialMonitorSettingsLoader(
            keyValueRepository = keyValueRepository,
            capCodeMonitorRepository = capCodeMonitorRepository,
            locationMonitorRepository = locationMonitorRepository,
            actualLocationCacheService = actualLocationCacheService
    )
    /**
     * Declared last because it depends on both loaders, deviceRegistrationService,
     * appVersionService, migratorService and devLogRepository. Any new collaborator it needs must
     * be declared above this line. Reading this property constructs the whole object first, like
     * reading any other property does.
     */
    val primaryApplicationEventHandler: IPrimaryApplicationEventHandler = PrimaryApplicationEventHandler(
            initialMessageLoader = initialMessageLoader,
            deviceRegistrationService = deviceRegistrationService,
            initialMonitorSettingsLoader = initialMonitorSettingsLoader,
            appVersionService = appVersionService,
            migratorService = migratorService,
            devLogRepository = devLogRepository
    )
}
