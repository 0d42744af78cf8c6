/*
 * Keeps a short history of events as a JSON array stored in preferences under the key "events",
 * newest first. Each add reads the whole list back, puts the new event at the front, trims it to
 * 15 entries and writes the whole list out again, so no copy of the list is held between calls.
 */
package nl.nl112.android.services.repositories;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import nl.nl112.android.Application112nl;
import nl.nl112.android.data.PreferencesHelper;
import nl.nl112.android.models.Event;

public class EventRepository implements IEventRepository {

	private final static int MAX_ITEMS = 15;
	
	public List<Event> getAll() {
		List<Event> eventList = new ArrayList<Event>();
		
		// A missing key falls back to "[]", so a first call yields an empty list rather than
		// failing.
		String eventListAsJson = PreferencesHelper.getString(Application112nl.getContext(), "events", "[]");
		Gson gson = new Gson();
		Event[] events = gson.fromJson(eventListAsJson, Event[].class);
		
		for (Event event : events) {
			eventList.add(event);
		}
		
		return eventList;
	}
	
	public void add(Event event) {
		List<Event> events = getAll();
		
		// Both branches place the new event at index 0, keeping the newest entry first.
		if (events.size() == 0) {
			events.add(event);
		} else {
			events.add(0, event);
		}
		
		maintainList(events);
		
		Gson gson = new Gson();
		String eventListAsJson = gson.toJson(events.toArray());
		PreferencesHelper.setString(Application112nl.getContext(), "events", eventListAsJson);
	}
	
	private void maintainList(List<Event> events) {
		if (events.size() <= MAX_ITEMS) {
			return;
		}
		
		while (events.size() > MAX_ITEMS) {
			// Removing at index MAX_ITEMS drops the oldest tail entry each pass; 16 stored events
			// lose index 15 once, leaving 15.
			events.remove(MAX_ITEMS);
		}
	}

}
