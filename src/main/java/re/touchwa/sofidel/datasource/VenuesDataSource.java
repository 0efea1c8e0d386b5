/*
 * Keeps venue rows in the Venues table of the app's SQLite database and reads them back in three
 * forms: as a Venue object, as a cursor for a list, or as the distinct categories, each of which
 * getCursorListViewVenue accepts as its filter. open() fetches a writable connection from the
 * helper and keeps it in database for every later call. insertVenue and updateVenue share
 * venueValues and differ only when the ID already exists.
 */
package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import re.touchwa.sofidel.model.Venue;
import re.touchwa.sofidel.util.eventSQLiteHelper;

/**
 * Data access for the "Venues" table. Photos follow the usual sizes: iphone is photosmall, ipad
 * photobig, square photosquare. open() must run before any other method.
 */
public class VenuesDataSource {

    /**
     * Null until open() runs. close() closes it through the helper, and open() must run again
     * before further use.
     */
    private SQLiteDatabase database;
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public VenuesDataSource(Context context){
        dbHelper = new eventSQLiteHelper(context);
        mContext = context;
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    public void close() {
        dbHelper.close();
    }

    /**
     * Latitude and longitude arrive as float, so each keeps only about seven significant digits. A
     * coordinate such as 12.3456789 comes back only close to that value.
     */
    private ContentValues venueValues(String venueID, String address, String category, String email,
                                      float latitude, float longitude, String name, String phone,
                                      String description, String photosquare, String photosmall,
                                      String photobig) {
        ContentValues values = new ContentValues();
        values.put("ID", venueID);
        values.put("address", address);
        values.put("category", category);
        values.put("email", email);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("name", name);
        values.put("phone", phone);
        values.put("description", description);
        values.put("photosquare", photosquare);
        values.put("photosmall", photosmall);
        values.put("photobig", photobig);
        return values;
    }

    /**
     * Insert only; an existing venueID is left as stored. Always returns null.
     */
    public Venue insertVenue(String venueID,
                             String address,
                             String category,
                             String email,
                             float latitude,
                             float longitude,
                             String name,
                             String phone,
                             String description,
                             String photosquare,
                             String photosmall,
                             String photobig)
    {
        // The lookup's row count decides the path: zero inserts, any other count leaves the stored
        // row untouched, so a second call with new values has no effect.
        Cursor cursorVenueID = database.query("Venues", null, "ID = ?", new String[]{venueID}, null, null, null);
        if (cursorVenueID.getCount() == 0) {
            database.insert("Venues", null, venueValues(venueID, address, category, email, latitude, longitude,
                    name, phone, description, photosquare, photosmall, photobig));
        }
        cursorVenueID.close();

        return null;
    }

    /**
     * Upsert: inserts a new ID, otherwise overwrites every listed column. Always returns null.
     */
    public Venue updateVenue(String venueID,
                             String address,
                             String category,
                             String email,
                             float latitude,
                             float longitude,
                             String name,
                             String phone,
                             String description,
                             String photosquare,
                             String photosmall,
                             String photobig)
    {
        // The values are built once, before the lookup, and the same set feeds whichever branch
        // runs.
        ContentValues values = venueValues(venueID, address, category, email, latitude, longitude,
                name, phone, description, photosquare, photosmall, photobig);

        Cursor cursorVenueID = database.query("Venues", null, "ID = ?", new String[]{venueID}, null, null, null);
        if (cursorVenueID.getCount() == 0) {
            database.insert("Venues", null, values);
        } else {
            // Matches on ID and rewrites every column, ID included with its own value, so the
            // row's key does not change.
            database.update("Venues", values, "ID=?", new String[]{venueID});
        }
        cursorVenueID.close();

        return null;
    }

    /**
     * Exceptions from delete are caught and dropped. An unknown ID affects zero rows.
     */
    public void deleteVenue(String venueID) {
        try {
            database.delete("Venues", "ID = ?", new String[]{venueID});
        } catch (Exception e) {
        }
    }

    /**
     * The whole venue, with latitude and longitude as text. Returns null when no row matches.
     */
    public Venue getVenueById(String venueID) {
        Venue venue = null;
        // The column order here is what the getString indexes below rely on, from 0 for ID through
        // 11 for photobig.
        Cursor cursor = database.rawQuery("SELECT ID, name, category, email, address, phone, description, "
                + "latitude, longitude, photosquare, photosmall, photobig FROM Venues WHERE ID = ?",
                new String[]{venueID});
        // moveToFirst is false on an empty result, which leaves venue null. Only the first
        // matching row is read.
        if (cursor.moveToFirst()) {
            venue = new Venue();
            venue.setID(cursor.getString(0));
            venue.setName(cursor.getString(1));
            venue.setCategory(cursor.getString(2));
            venue.setEmail(cursor.getString(3));
            venue.setAddress(cursor.getString(4));
            venue.setPhone(cursor.getString(5));
            venue.setDescription(cursor.getString(6));
            venue.setLatitude(cursor.getString(7));
            venue.setLongitude(cursor.getString(8));
            venue.setPhotosquare(cursor.getString(9));
            venue.setPhotosmall(cursor.getString(10));
            venue.setPhotobig(cursor.getString(11));
        }
        cursor.close();
        return venue;
    }

    /**
     * The venues of one category by name; a null or empty category lists every venue. Columns
     * carry no coordinates. The caller must close the cursor.
     */
    public Cursor getCursorListViewVenue(String category) {
        // Both branches share this select, so positions 0 to 8 (ID first, phone last) are the same
        // with or without a filter.
        String query = "SELECT ID, name, category, email, photosquare, photosmall, photobig, address, phone"
                + " FROM Venues";
        // Both null and "" skip the WHERE clause, so neither can select venues whose category is
        // empty.
        if (category == null || category.isEmpty()) {
            return database.rawQuery(query + " ORDER BY name", null);
        }
        // The category is bound as an argument, so quotes inside the value need no escaping.
        return database.rawQuery(query + " WHERE category = ? ORDER BY name", new String[]{category});
    }

    /**
     * The distinct categories of the stored venues, in alphabetical order. Empty when no venue is
     * stored.
     */
    public List<String> getCategories() {
        List<String> categories = new ArrayList<String>();
        // DISTINCT folds repeated categories into one entry. Venues with no category add a single
        // null entry, which ORDER BY puts first.
        Cursor cursor = database.rawQuery("SELECT DISTINCT category FROM Venues ORDER BY category", null);
        while (cursor.moveToNext()) {
            categories.add(cursor.getString(0));
        }
        cursor.close();
        return categories;
    }
}
