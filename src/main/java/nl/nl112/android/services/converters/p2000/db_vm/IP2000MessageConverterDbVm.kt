/*
 * Declares the converter contract that turns a Room PagerMessageR row into a
 * P2000MessageViewModel.
 */
package nl.nl112.android.services.converters.p2000.db_vm

import nl.nl112.android.db.room.p2000.PagerMessageR
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

interface IP2000MessageConverterDbVm : IBaseConverter<PagerMessageR, P2000MessageViewModel>
