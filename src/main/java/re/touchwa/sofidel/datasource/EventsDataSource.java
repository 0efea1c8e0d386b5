/*
 * Stores and reads event records in the SQLite table Event, through a database that
 * eventSQLiteHelper opens. open must run before any other method, because every query goes through
 * the database field it sets, and close releases the helper. insertEvent adds a row only when its
 * ID is new, while updateEvent inserts or overwrites. getEvent reads all listed columns into an
 * Event and then replaces its credits with a value from shared preferences. IsEventUpdated reports
 * whether the stored row's updated_at is at least a given value.
 */
package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import re.touchwa.sofidel.model.Event;
import re.touchwa.sofidel.util.Utils;
import re.touchwa.sofidel.util.eventSQLiteHelper;

public class EventsDataSource {

    private SQLiteDatabase database;
    /**
     * Column order fixes the indexes that getEvent and cursorToEvent read: 0 is content, 3 is ID,
     * 14 is credits, 16 is updated_at and 17 is twitter_hash. company_UUID is written by the
     * insert and update methods but is not listed here, so no read returns it.
     */
    private String[] allColumns = { "content",
                                    "data_fine",
                                    "data_inizio",
                                    "ID",
                                    "introduction",
                                    "latitude",
                                    "location",
                                    "longitude",
                                    "manager",
                                    "name",
                                    "organisation",
                                    "photosmall",
                                    "photobig",
                                    "photosquare",
                                    "credits",
                                    "scientific",
                                    "updated_at",
                                    "twitter_hash"};

    /**
     * Kept only for the shared-preference lookup in getEvent.
     */
    private Context mContext;
    private eventSQLiteHelper dbHelper;

    /**
     * Building the helper opens nothing; the database field stays null until open runs.
     */
    public EventsDataSource(Context context){
        mContext = context;
        dbHelper = new eventSQLiteHelper(context);
    }

    /**
     * Must be called before any data method; until then database is null, and each query would
     * throw a NullPointerException.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    /**
     * Closing the helper also closes the database it handed out, so open must run again before
     * further calls.
     */
    public void close() {
        dbHelper.close();
    }



    /**
     * Adds the event only when no row already has EVENTID, so a repeat call with changed values
     * leaves the stored row as it was. A null Float for latitude or longitude is stored as SQL
     * NULL.
     */
    public Event insertEvent(String CONTENT,
                            String DATA_FINE,
                            String DATA_INIZIO,
                            String EVENTID,
                            String INTRODUCTION,
                            Float LATITUDE,
                            String LOCATION,
                            Float LONGITUDE,
                            String MANAGER,
                            String NAME,
                            String ORGANISATION,
                            String PHOTOSMALL,
                            String PHOTOBIG,
                            String PHOTOSQUARE,
                            String SCIENTIFIC,
                            String CREDITS,
                            String UPDATED_AT,
                            String COMPANY_UUID,
                            String TWITTER_HASH){

        // This lookup is used only for its row count; all columns are fetched but none is read.
        Cursor cursorEventID = database.query("Event", null, "ID = ?", new String[]{EVENTID}, null, null, null);
        if (cursorEventID.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("id", EVENTID);
            values.put("content", CONTENT);
            values.put("data_fine", DATA_FINE);
            values.put("data_inizio", DATA_INIZIO);
            values.put("introduction", INTRODUCTION);
            values.put("latitude", LATITUDE);
            values.put("longitude", LONGITUDE);
            values.put("location", LOCATION);
            values.put("manager", MANAGER);
            values.put("name", NAME);
            values.put("organisation", ORGANISATION);
            values.put("photosmall", PHOTOSMALL);
            values.put("photobig", PHOTOBIG);
            values.put("photosquare", PHOTOSQUARE);
            values.put("scientific", SCIENTIFIC);
            values.put("credits", CREDITS);
            values.put("updated_at", UPDATED_AT);
            values.put("company_UUID", COMPANY_UUID);
            values.put("twitter_hash", TWITTER_HASH);
            // The key is lower-case id while the queries use ID; SQLite column names ignore case,
            // so both name the same column.
            database.insert("Event", null, values);
        }
        cursorEventID.close();

        // Returns null whether or not a row was added.
        return null;
    }



    /**
     * Works as insert-or-overwrite: with no row for EVENTID it adds one, and otherwise it replaces
     * every listed column of the match, writing nulls where null was passed. Returns null in both
     * cases.
     */
    public Event updateEvent(String CONTENT,
                            String DATA_FINE,
                            String DATA_INIZIO,
                            String EVENTID,
                            String INTRODUCTION,
                            Float LATITUDE,
                            String LOCATION,
                            Float LONGITUDE,
                            String MANAGER,
                            String NAME,
                            String ORGANISATION,
                            String PHOTOSMALL,
                            String PHOTOBIG,
                            String PHOTOSQUARE,
                            String SCIENTIFIC,
                            String CREDITS,
                            String UPDATED_AT,
                            String COMPANY_UUID,
                            String TWITTER_HASH){

        ContentValues values = new ContentValues();
        values.put("id", EVENTID);
        values.put("content", CONTENT);
        values.put("data_fine", DATA_FINE);
        values.put("data_inizio", DATA_INIZIO);
        values.put("introduction", INTRODUCTION);
        values.put("latitude", LATITUDE);
        values.put("longitude", LONGITUDE);
        values.put("location", LOCATION);
        values.put("manager", MANAGER);
        values.put("name", NAME);
        values.put("organisation", ORGANISATION);
        values.put("photosmall", PHOTOSMALL);
        values.put("photobig", PHOTOBIG);
        values.put("photosquare", PHOTOSQUARE);
        values.put("scientific", SCIENTIFIC);
        values.put("credits", CREDITS);
        values.put("updated_at", UPDATED_AT);
        values.put("company_UUID", COMPANY_UUID);
        values.put("twitter_hash", TWITTER_HASH);

        // The row count picks the branch: zero means insert, and one or more means the update runs
        // on every row with that ID.
        Cursor cursorEventID = database.query("Event", null, "ID = ?", new String[]{EVENTID}, null, null, null);
        if (cursorEventID.getCount() == 0) {
            database.insert("Event", null, values);
        } else {
            String[] whereArgs = new String[]{EVENTID};
            database.update("Event", values, "ID=?", whereArgs);
        }
        cursorEventID.close();

        return null;
    }

    /**
     * Only the event's ID is used, and a missing row affects zero rows without an error. The log
     * line prints before the delete runs, so it appears even when nothing is removed.
     */
    public void deleteEvent(Event event) {
        String id = event.getEventID();
        System.out.println("Event deleted with id: " + id);
        database.delete("Event", "ID = ?", new String[]{id});
    }

    /**
     * Returns one Event per row in table order, and an empty list for an empty table, because
     * isAfterLast is already true on an empty cursor. Each Event carries only ID and content, as
     * set by cursorToEvent.
     */
    public List<Event> getAllEvents() {
        List<Event> events = new ArrayList<Event>();
        Cursor cursor = database.query("Event",
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Event event = cursorToEvent(cursor);
            events.add(event);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return events;
    }

    /**
     * Reads index 3 and index 0, which allColumns maps to ID and content; every other field of the
     * Event stays unset.
     */
    private Event cursorToEvent(Cursor cursor) {
        Event event = new Event();
        event.setEventID(cursor.getString(3));
        event.setContent(cursor.getString(0));
        return event;
    }

    /**
     * Looks up one row by ID and copies all 18 listed columns into a new Event. With no match it
     * still returns an Event, with none of those setters called, rather than null.
     */
    public Event getEvent(String id){
        Cursor cursor = database.query("Event",
                allColumns, "ID=?", new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor!=null){
            cursor.moveToFirst();
        }
        Event event = new Event();
        // Indexes follow allColumns, where 14 is credits and 15 is scientific, the reverse of the
        // parameter order used when writing.
        if (cursor.getCount() > 0) {
           event.setContent(cursor.getString(0));
           event.setData_fine(cursor.getString(1));
           event.setData_inizio(cursor.getString(2));
           event.setEventID(cursor.getString(3));
           event.setIntroduction(cursor.getString(4));
           event.setLatitude(cursor.getFloat(5));
           event.setLocation(cursor.getString(6));
           event.setLongitude(cursor.getFloat(7));
           event.setManagers(cursor.getString(8));
           event.setName(cursor.getString(9));
           event.setOrganisation(cursor.getString(10));
           event.setPhotosmall(cursor.getString(11));
           event.setPhotobig(cursor.getString(12));
           event.setPhotoSquare(cursor.getString(13));
           event.setCredits(cursor.getString(14));
           event.setScientific(cursor.getString(15));
           event.setUpdated_at(cursor.getString(16));
           event.setTwitter_hash(cursor.getString(17));
        }
        cursor.close();

        // The credits override runs only when a row was found, judged by the ID just read from it.
        if (event.getEventID() != null) {
            // The shared string is parsed as a JSON object, and its credits key replaces the
            // column value. optString gives an empty string when the key is absent, so a stored
            // value can become empty. Any exception while parsing, for example on text that is not
            // valid JSON, is ignored and the column value stays.
            String shared = Utils.getStringFromShared(mContext, "SHARED_EVENT", "KEY_JSON_EVENT");
            try {
                JSONObject jsonObj = new  JSONObject(shared);
                String credits = jsonObj.optString("credits");
                event.setCredits(credits);
            } catch (Exception e) {

            }
        }

        return event;
    }

    /**
     * Returns true when a row for id exists and its updated_at is greater than or equal to
     * EventUpDated_AT. It returns false when the row is absent or its value is smaller. Both
     * arguments are bound as strings, so a stored value exactly equal to the argument counts as
     * updated.
     */
    public boolean IsEventUpdated(String id, String EventUpDated_AT){
        boolean IsEventUpdated = false;
        String sql = "Select ID, updated_at from Event Where ID=? AND updated_at>=?";

        Cursor cursor = database.rawQuery(sql, new String[] {id, EventUpDated_AT});
        if (cursor.getCount()>0) {
            IsEventUpdated = true;
        }
        cursor.close();

        return IsEventUpdated;
    }
}
