/*
 * Keeps a short log of Event records as one JSON array stored through PreferencesHelper under the
 * key events, newest first and capped at fifteen. add reads the whole array through getAll, puts
 * the new event in front, trims it, and writes the array back.
 */
package nl.nl112.android.services.repositories.events;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.services.repositories.events.models.Event;

public class EventRepository implements IEventRepository {

    private static final int MAX_ITEMS = 15;
    private static final String PREF_EVENTS = "events";

    @Override
    public List<Event> getAll() {
        // An absent key yields an empty JSON array, so the first call returns an empty list.
        String eventsArrayJson = PreferencesHelper.getString(Application112nl.getContext(), PREF_EVENTS, "[]");
        Event[] eventsArray = new Gson().fromJson(eventsArrayJson, Event[].class);

        List<Event> result = new ArrayList<>();
        for (Event event : eventsArray) {
            result.add(event);
        }

        return result;
    }

    @Override
    public void add(Event event) {
        List<Event> list = getAll();
        if (list.size() == 0) {
            list.add(event);
        }
        else {
            list.add(0, event);
        }

        maintainList(list);

        String eventsJson = new Gson().toJson(list.toArray());
        PreferencesHelper.setString(Application112nl.getContext(), PREF_EVENTS, eventsJson);
    }

    private void maintainList(List<Event> list) {
        if (list.size() <= MAX_ITEMS) {
            return;
        }

        // Each pass removes index MAX_ITEMS, dropping the oldest entries at the tail. For example,
        // 16 entries after an add lose the last one, leaving 15.
        while (list.size() > MAX_ITEMS) {
            list.remove(MAX_ITEMS);
        }
    }
}
