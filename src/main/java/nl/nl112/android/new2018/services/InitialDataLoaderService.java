/*
 * Declares an empty class with no fields or methods.
 */
package nl.nl112.android.new2018.services;

public class InitialDataLoaderService {
}
