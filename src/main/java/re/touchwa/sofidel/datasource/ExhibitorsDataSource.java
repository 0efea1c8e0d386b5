/*
 * Manages exhibitor rows in the SQLite table Exhibitor, through a database opened from
 * eventSQLiteHelper; open must come before every other call and close releases it. Writes tag each
 * row with FKEventID, taken from the eventId string resource. insertExhibitor only adds new IDs,
 * while updateExhibitor inserts or overwrites. Reads come in three shapes: getAllExhibitors
 * returns partly filled objects for every row, getExhibitorById returns one fully read Exhibitor
 * or null, and the two list methods return open cursors filtered by the event id and sorted by
 * name.
 */
package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.model.Exhibitor;
import re.touchwa.sofidel.util.Globals;
import re.touchwa.sofidel.util.eventSQLiteHelper;

public class ExhibitorsDataSource {

    private SQLiteDatabase database;
    /**
     * Order drives cursorToExhibitor: 0 is ID and 10 is country. Description and map columns are
     * absent, so getAllExhibitors leaves them unset, while getExhibitorById reads them.
     */
    private String[] allColumns = { "ID",
                                    "email", "name", "photosmall", "photobig", "photosquare", "phone", "stand", "page_url", "sector", "country"};
    private Globals g = Globals.getInstance();
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    /**
     * Building the helper does not open the database; that waits for open.
     */
    public ExhibitorsDataSource(Context context){
        dbHelper = new eventSQLiteHelper(context);
        mContext = context;

    }

    /**
     * Until this runs database is null, so every query method would throw a NullPointerException.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    public void close() {
        dbHelper.close();
    }

    /**
     * Inserts only when no Exhibitor row has exhibitorID, so a repeat call with new values leaves
     * the stored row untouched, and it always returns null. Arguments must follow the declared
     * order, with photobig before photosmall, which differs from the order the columns are written
     * in.
     */
    public Exhibitor insertExhibitor(String exhibitorID,
                                  String email,
                                  String name,
                                  String phone,
                                  String description,
                                  String photobig,
                                  String photosmall,
                                  String photosquare,
                                  String mapsmall,
                                  String mapbig,
                                  String mapsquare,
                                  String stand,
                                  String page_url,
                                  String sector,
                                  String country)
    {

        Cursor cursorExhibitorID = database.query("Exhibitor", null, "ID = ?", new String[]{exhibitorID}, null, null, null);
        if (cursorExhibitorID.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("id", exhibitorID);
            // Every row written here is tied to the single event id held in resources, which the
            // two list queries later filter on.
            values.put("FKEventID", mContext.getResources().getString(R.string.eventId));
            values.put("email", email);
            values.put("name", name);
            values.put("phone", phone);
            values.put("description", description);
            values.put("photosmall", photosmall);
            values.put("photobig", photobig);
            values.put("photosquare", photosquare);
            values.put("mapsmall", mapsmall);
            values.put("mapbig", mapbig);
            values.put("mapsquare", mapsquare);
            values.put("stand", stand);
            values.put("page_url", page_url);
            values.put("sector", sector);
            values.put("country", country);

            database.insert("Exhibitor", null, values);
        }
        cursorExhibitorID.close();

        return null;
    }

    /**
     * Insert-or-overwrite for one exhibitor: with no row for exhibitorID it inserts, and otherwise
     * it replaces every column, FKEventID included, on each row with that ID. Returns null either
     * way.
     */
    public Exhibitor updateExhibitor(String exhibitorID,
                                  String email,
                                  String name,
                                  String phone,
                                  String description,
                                  String photobig,
                                  String photosmall,
                                  String photosquare,
                                  String mapsmall,
                                  String mapbig,
                                  String mapsquare,
                                  String stand,
                                  String page_url,
                                  String sector,
                                  String country)
    {

        Cursor cursorExhibitorID = database.query("Exhibitor", null, "ID = ?", new String[]{exhibitorID}, null, null, null);
        ContentValues values = new ContentValues();
        values.put("id", exhibitorID);
        values.put("FKEventID", mContext.getResources().getString(R.string.eventId));
        values.put("email", email);
        values.put("name", name);
        values.put("phone", phone);
        values.put("description", description);
        values.put("photosmall", photosmall);
        values.put("photobig", photobig);
        values.put("photosquare", photosquare);
        values.put("mapsmall", mapsmall);
        values.put("mapbig", mapbig);
        values.put("mapsquare", mapsquare);
        values.put("stand", stand);
        values.put("page_url", page_url);
        values.put("sector", sector);
        values.put("country", country);
        // A zero count from the earlier lookup chooses insert; that cursor serves only for this
        // count.
        if (cursorExhibitorID.getCount() == 0) {
            database.insert("Exhibitor", null, values);
        } else {
            String[] whereArgs = new String[]{exhibitorID};
            database.update("Exhibitor", values, "ID=?", whereArgs);
        }
        cursorExhibitorID.close();

        return null;
    }

    /**
     * Any exception from the delete is caught and dropped, so a caller cannot tell a failure from
     * a delete of zero rows.
     */
    public void deleteExhibitor(String exhibitorID) {
        try {
            String[] whereArgs = new String[]{exhibitorID};
            database.delete("Exhibitor", "ID = ?", whereArgs);
        } catch (Exception e) {
        }

    }

    /**
     * Unlike the list cursors, this reads every row, with no FKEventID filter and no ordering. An
     * empty table gives an empty list, because isAfterLast is true on an empty cursor.
     */
    public List<Exhibitor> getAllExhibitors() {
        List<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
        Cursor cursor = database.query("Exhibitor",
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Exhibitor exhibitor = cursorToExhibitor(cursor);
            exhibitors.add(exhibitor);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return exhibitors;
    }

    /**
     * Indexes follow allColumns, so phone is read at 6 here but at 3 in getExhibitorById, whose
     * column list is ordered differently.
     */
    private Exhibitor cursorToExhibitor(Cursor cursor) {
        Exhibitor exhibitor = new Exhibitor();
        exhibitor.setExhibitorID(cursor.getString(0));
        exhibitor.setEmail(cursor.getString(1));
        exhibitor.setName(cursor.getString(2));
        exhibitor.setPhotosmall(cursor.getString(3));
        exhibitor.setPhotobig(cursor.getString(4));
        exhibitor.setPhotosquare(cursor.getString(5));
        exhibitor.setPhone(cursor.getString(6));
        exhibitor.setStand(cursor.getString(7));
        exhibitor.setPage_url(cursor.getString(8));
        exhibitor.setSector(cursor.getString(9));
        exhibitor.setCountry(cursor.getString(10));
        return exhibitor;
    }

    /**
     * Returns an open cursor over the exhibitors of the resource event id, ordered by name, with
     * ID in column 0 and name in column 1. The caller must close it. The event id is placed
     * directly in the SQL text, inside quotes.
     */
    public Cursor getCursorListViewExhibitor(){
        String query = "SELECT ID, name, stand, photosmall, photobig, photosquare, page_url, sector, country" +
                " FROM Exhibitor WHERE FKEventID = '" + mContext.getResources().getString(R.string.eventId) + "' ORDER BY name";

        Cursor cursor = database.rawQuery(query, null);
        return cursor;
    }

    /**
     * Returns null when no row has exhibitorId. Otherwise it returns one Exhibitor filled from all
     * 15 columns in cols, including description and the three map columns that allColumns omits.
     * When several rows match, only the first is read.
     */
    public Exhibitor getExhibitorById(String exhibitorId) {
        Exhibitor exhibitor = null;
        SQLiteQueryBuilder _QB = new SQLiteQueryBuilder();
        String[] cols = {
                "ID",
                "email",
                "name",
                "phone",
                "photosmall",
                "photobig",
                "photosquare",
                "stand",
                "mapsmall",
                "mapbig",
                "mapsquare",
                "description",
                "page_url",
                "sector",
                "country"};
        _QB.setTables("Exhibitor");
        String _where = "ID = ?";
        Cursor cursor = _QB.query(database, cols, _where,
                 new String[] { exhibitorId }, null, null, null);
        if (cursor != null)
        {
            // moveToFirst is false on an empty result, which leaves exhibitor null.
            if (cursor.moveToFirst())
            {
                exhibitor = new Exhibitor();
                exhibitor.setExhibitorID(cursor.getString(0));
                exhibitor.setEmail(cursor.getString(1));
                exhibitor.setName(cursor.getString(2));
                exhibitor.setPhone(cursor.getString(3));
                exhibitor.setPhotosmall(cursor.getString(4));
                exhibitor.setPhotobig(cursor.getString(5));
                exhibitor.setPhotosquare(cursor.getString(6));
                exhibitor.setStand(cursor.getString(7));
                exhibitor.setMapsmall(cursor.getString(8));
                exhibitor.setMapbig(cursor.getString(9));
                exhibitor.setMapsquare(cursor.getString(10));
                exhibitor.setDescription(cursor.getString(11));
                exhibitor.setPage_url(cursor.getString(12));
                exhibitor.setSector(cursor.getString(13));
                exhibitor.setCountry(cursor.getString(14));
            }
            cursor.close();
        }
        return exhibitor;
    }

    /**
     * Searches for a substring of name: a query of "pap" becomes "%pap%" and matches any name that
     * contains those letters, with ASCII case ignored by SQLite's LIKE. A percent sign or
     * underscore in query also acts as a wildcard. An empty query gives "%%", which matches every
     * non-null name of the event. The caller must close the returned cursor.
     */
    public Cursor getCursorListViewExhibitorsWithQuery(String query){
        String searchQuery = "SELECT ID, name, stand, photosmall, photobig, photosquare, page_url, sector, country" +
                " FROM Exhibitor"
                + " WHERE name LIKE ?"
                + " AND FKEventID = ?"
                + " ORDER BY name ASC";

        Cursor cursor = database.rawQuery(searchQuery,
                new String[] { "%" + query + "%", mContext.getResources().getString(R.string.eventId) });
        return cursor;
    }
}
