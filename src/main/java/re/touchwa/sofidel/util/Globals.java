/*
 * Keeps one process-wide, lazily created holder for the current event's id, name, address, three
 * dates, coordinates and a speaker search text, so screens can share them without passing them
 * along. Each value is null or 0 until set and keeps its last value for the life of the process.
 * Only getInstance is synchronized; the getters and setters are not.
 */
package re.touchwa.sofidel.util;

import java.util.Date;

/**
 Universal Variables class 
 *
 */
public class Globals {

    /**
     * This is created on the first getInstance call and is never replaced afterwards.
     */
    private static Globals instance;

    // Global variable
    private String EventID;
    private String Name;
    private String Address;
    private Date DataInizio;
    private Date DataFine;
    private Date SessionDate;
    /**
     * The coordinates are stored as float, so they keep only about seven significant decimal
     * digits.
     */
    private float longitude;
    private float latitude;
    private CharSequence speakerSearch;

    // restrict the constructor from being instantiated
    private Globals(){}

    public void setEventID(String d){
        this.EventID=d;
    }
    public String getEventID(){
        return this.EventID;
    }

    /**
     * Returns the event id, the same value as getEventID.
     */
    public  String getData(){
        return this.EventID;
    }

    public String getName(){
        return this.Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getAddress() {
        return this.Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public void setDataInizio(Date data_inizio) {
        this.DataInizio = data_inizio;
    }

    public Date getDataInizio() {
        return this.DataInizio;
    }

    public void setDataFine(Date data_fine) {
        this.DataFine = data_fine;
    }

    public Date getDataFine() {
        return this.DataFine;
    }
    public void setSessionDate(Date sessionDate) {
        this.SessionDate = sessionDate;
    }

    public Date getSessionDate() {
        return this.SessionDate;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }
    public void setSpeakerSearch(CharSequence speakerSearch) {
        this.speakerSearch = speakerSearch;
    }

    public CharSequence getSpeakerSearch() {
        return speakerSearch;
    }
    /**
     * Synchronized so that two threads making the first call together cannot create two instances.
     */
    public static synchronized Globals getInstance(){
        if(instance==null){
            instance=new Globals();
        }
        return instance;
    }


}
