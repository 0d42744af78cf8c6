/*
 * Declares reading all stored events and adding one event.
 */
package nl.nl112.android.services.repositories.events;

import java.util.List;

import nl.nl112.android.services.repositories.events.models.Event;

public interface IEventRepository {
    List<Event> getAll();
    void add(Event event);
}
