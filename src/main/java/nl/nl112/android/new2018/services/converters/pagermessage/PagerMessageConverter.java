/*
 * Maps compact search records from the web service onto the app's PagerMessage model field by
 * field, scaling coordinates and converting the timestamp; the array overload applies the
 * single-item conversion to each element in order.
 */
package nl.nl112.android.new2018.services.converters.pagermessage;

import android.text.format.Time;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.data.PagerMessage;
import nl.nl112.android.new2018.services.webserviceclient.search.models.P2000MsgSearch;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Convert a P2000MsgSearch object to a PagerMessage object
 */

public class PagerMessageConverter implements IPagerMessageConverter {
    /**
     * The output keeps the input order and size; a null array fails in the loop, and a null
     * element fails inside the single-item convert.
     */
    @Override
    public List<PagerMessage> convert(final P2000MsgSearch[] p2000MsgSearchItems) {
        List<PagerMessage> pagerMessages = new ArrayList<>();
        for (P2000MsgSearch p2000MsgSearch : p2000MsgSearchItems)
        {
            pagerMessages.add(convert(p2000MsgSearch));
        }
        return pagerMessages;
    }

    /**
     * Converts the P2000MsgSearch class coming from the webservice to the PagerMessage class for usage in the app
     */
    public PagerMessage convert(final P2000MsgSearch p2000MsgSearch)
    {
        final PagerMessage pm = new PagerMessage();
        pm.Id = p2000MsgSearch.i;
        pm.Straat = p2000MsgSearch.st;
        pm.Message = p2000MsgSearch.m;
        // Capcodes are boxed and joined with commas, e.g. {1234, 5678} gives "1234,5678".
        pm.CapCodes = StringUtils.join(ArrayUtils.toObject(p2000MsgSearch.c), ",");
        pm.StrippedMessage = p2000MsgSearch.sm;
        pm.Dienst = p2000MsgSearch.d;
        pm.categoryId = p2000MsgSearch.ct;
        pm.geoAccuracy  = p2000MsgSearch.g;
        // coordinates are sent as micro-degrees
        pm.Latitude  = p2000MsgSearch.la / 1000000.0;
        // E.g. 52370216 micro-degrees divided by 1000000.0 gives 52.370216 degrees.
        pm.Longitude  = p2000MsgSearch.ln / 1000000.0;
        pm.HouseNr  = p2000MsgSearch.h;
        pm.Prio  = p2000MsgSearch.p;
        pm.prioLevel  = p2000MsgSearch.pl;
        // The id is cast to int here, so values outside int range would wrap.
        pm.PMEId  = (int)p2000MsgSearch.i;
        pm.Region  = p2000MsgSearch.r;
        Time tm = new Time();
        // t is in seconds; multiplying by 1000L gives the milliseconds Time.set expects in long
        // arithmetic, e.g. 1500000000 becomes 1500000000000.
        tm.set(p2000MsgSearch.t * 1000L);
        pm.TimeStamp  = tm;
        pm.Zip  = p2000MsgSearch.z;
        return pm;
    }
}
