/*
 * Keeps location rows in the SQLite table Locations, opened through eventSQLiteHelper; open must
 * run before any other method and close comes last. Writes stamp FKEventID from the eventId string
 * resource. insertLocation adds only unseen IDs, while updateLocation inserts or overwrites. Reads
 * either build Location objects that hold only ID and name, or hand back a raw cursor for a list
 * view.
 */
package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.model.Location;
import re.touchwa.sofidel.util.Globals;
import re.touchwa.sofidel.util.eventSQLiteHelper;

public class LocationsDataSource {

    private SQLiteDatabase database;

    private String[] allColumns = { "ID",
                                    "name" , "photosmall", "photobig", "photosquare"};

    private Globals g = Globals.getInstance();
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public LocationsDataSource(Context context){
        dbHelper = new eventSQLiteHelper(context);
        mContext = context;
    }

    /**
     * database is null until this runs, so every other data method would throw a
     * NullPointerException.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    public void close() {
        dbHelper.close();
    }

    /**
     * Adds the row only when its ID is new, so a second call for the same ID changes nothing.
     * Always returns null.
     */
    public Location insertLocation(String locationID,
                                String name,
                                String photoSmall,
                                String photoBig,
                                String photoSquare
                                )
    {

        Cursor cursorLocationID = database.query("Locations", null, "ID = ?", new String[]{locationID}, null, null, null);
                if(cursorLocationID.getCount() == 0){
                    ContentValues values = new ContentValues();
                    values.put("id", locationID);
                    values.put("FKEventID", mContext.getResources().getString(R.string.eventId));
                    values.put("name", name);
                    values.put("photosmall", photoSmall);
                    values.put("photobig", photoBig);
                    values.put("photosquare", photoSquare);
                    database.insert("Locations", null, values);
                }
        cursorLocationID.close();

        return null;
    }

    /**
     * Inserts when no row has locationID, and otherwise overwrites every column of each matching
     * row, FKEventID included. Returns null in both cases.
     */
    public Location updateLocation(String locationID,
                                String name,
                                String photoSmall,
                                String photoBig,
                                String photoSquare
                                )
    {

        Cursor cursorLocationID = database.query("Locations", null, "ID = ?", new String[]{locationID}, null, null, null);
        ContentValues values = new ContentValues();
        values.put("id", locationID);
        values.put("FKEventID", mContext.getResources().getString(R.string.eventId));
        values.put("name", name);
        values.put("photosmall", photoSmall);
        values.put("photobig", photoBig);
        values.put("photosquare", photoSquare);
        if(cursorLocationID.getCount() == 0) {
            database.insert("Locations", null, values);
        } else {
            String[] whereArgs = new String[] {locationID};
            database.update("Locations", values, "ID=?", whereArgs);
        }
        cursorLocationID.close();

        return null;

    }

    /**
     * Exceptions from the delete are caught and ignored, so a failure looks the same as deleting
     * nothing.
     */
    public void deleteLocation(String locationID) {
        try {
            String[] whereArgs = new String[] {locationID};
            database.delete("Locations", "ID = ?", whereArgs);
        } catch (Exception e) {
        }
    }

    /**
     * Returns every row regardless of FKEventID, and an empty list for an empty table. The photo
     * columns are fetched, but cursorToLocation reads only ID and name.
     */
    public List<Location> getAllLocations() {
        List<Location> locations = new ArrayList<Location>();
        Cursor cursor = database.query("Locations",
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Location location = cursorToLocation(cursor);
            locations.add(location);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return locations;
    }

    private Location cursorToLocation(Cursor cursor) {
        Location location = new Location();
        location.setLocationID(cursor.getString(0));
        location.setName(cursor.getString(1));
        return location;
    }

    /**
     * Returns an open cursor over all rows in table order, with no FKEventID filter; the caller
     * must close it.
     */
    public Cursor getCursorListViewLocation(){
        String query = "select ID, name, photosmall, " +
                "photobig, photosquare" +
                " from Locations";
        Cursor cursor = database.rawQuery(query, null);
        return cursor;
    }

}
