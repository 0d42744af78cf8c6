/*
 * Contract for converting a P2000MessageViewModel into the PagerMessageR row that the Room
 * database layer stores.
 */
package nl.nl112.android.services.converters.p2000.vm_db

import nl.nl112.android.db.room.p2000.PagerMessageR
import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel

interface IP2000MessageConverterVmDb : IBaseConverter<P2000MessageViewModel, PagerMessageR>
