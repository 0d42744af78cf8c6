/*
 * Plain data holder for one P2000 push message; InitialMessageLoader fetches these as an array and
 * turns each into a PagerMessage row. Boxed fields, including the cc array, may be null.
 */
package nl.nl112.android.new2018.services.firebase.fcm.models;

public class P2000PushMessageV2 {
    public String ts;
    public String cont;
    public String acc;			// Agency code
    public String reg;			// Regio
    public String strt;
    public String hnr;			// Huisnummer
    public String zip;
    public String smsg;
    public String msg;			// Meldtekst
    public Double lat;
    public Double lon;
    public String prio;
    public Integer priol;
    public String dnst;
    public Integer id;
    public Integer ver;
    public Long[] cc;
    public Boolean ll;
}
