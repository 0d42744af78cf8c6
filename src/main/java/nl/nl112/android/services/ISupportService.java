/*
 * Declares one call that opens a support e-mail.
 */
package nl.nl112.android.services;

public interface ISupportService {
    void sendEmail();
}
