/*
 * Contract for turning web-service search results into PagerMessage objects, one at a time or a
 * whole array as a list.
 */
package nl.nl112.android.new2018.services.converters.pagermessage;

import java.util.List;

import nl.nl112.android.data.PagerMessage;
import nl.nl112.android.new2018.services.webserviceclient.search.models.P2000MsgSearch;

public interface IPagerMessageConverter
{
    PagerMessage convert(final P2000MsgSearch p2000MsgSearch);
    List<PagerMessage> convert(final P2000MsgSearch[] p2000MsgSearchItems);
}
