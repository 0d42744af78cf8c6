/*
 * Declares the converter contract that turns a P2000PushMessageV2 push payload into a
 * P2000MessageViewModel.
 */
package nl.nl112.android.services.converters.p2000.push_vm

import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.fcm.models.P2000PushMessageV2
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

interface IP2000MessageConverterPushVm : IBaseConverter<P2000PushMessageV2, P2000MessageViewModel>
