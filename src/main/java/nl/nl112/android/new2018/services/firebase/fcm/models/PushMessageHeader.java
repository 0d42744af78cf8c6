/*
 * Holds the ver, cont and msg fields that both push message models also carry.
 */
package nl.nl112.android.new2018.services.firebase.fcm.models;

public class PushMessageHeader {
    public Integer ver;
    public String cont;
    public String msg;
}
