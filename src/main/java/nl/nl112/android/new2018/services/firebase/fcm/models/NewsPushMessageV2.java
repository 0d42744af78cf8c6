/*
 * Plain data holder for one news push message, with public fields that InitialMessageLoader
 * receives as an array and passes, one at a time, to NewsMessage.insertToDatabase. Numeric and
 * flag fields use boxed types, so an absent value stays null rather than 0 or false.
 */
package nl.nl112.android.new2018.services.firebase.fcm.models;

public class NewsPushMessageV2 {
    public String ts;
    public String col;
    public String msg;
    public String bd;
    public String addr;
    public String sid;
    public String ld;
    public String url;
    public Double lat;
    public Double lon;
    public String ai;
    public String hsh;
    public Boolean el;
    public String sn;
    public String ir;
    public Integer ver;
    public Integer id;
    public String vu;
    public Boolean me;
    public String cont;
    public String lt;
    public String reg;		// Regio
    public String hnr;		// Huisnummer
    public String str;	    // Straatnaam
}
