/*
 * Contract for turning a P2000MsgSearch search result into a P2000MessageViewModel, with
 * IBaseConverter giving the source and destination types.
 */
package nl.nl112.android.services.converters.p2000.search_vm

import nl.nl112.android.services.converters.base.IBaseConverter
import nl.nl112.android.services.repositories.p2000.models.P2000MessageViewModel
import nl.nl112.android.services.web.p2000.search.model.P2000MsgSearch

interface IP2000MessageConverterSearchVm : IBaseConverter<P2000MsgSearch, P2000MessageViewModel>
