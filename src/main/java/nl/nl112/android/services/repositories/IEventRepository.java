/*
 * Contract for reading stored events and adding one to them.
 */
package nl.nl112.android.services.repositories;

import java.util.List;

import nl.nl112.android.models.Event;

public interface IEventRepository {
	public List<Event> getAll();
	public void add(Event event);
}
