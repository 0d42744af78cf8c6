/*
 * Contract for starting the initial message load; load takes no arguments and returns nothing.
 */
package nl.nl112.android.new2018.services.initialMessageLoader;

public interface IInitialMessageLoader {
    public void load();
}
