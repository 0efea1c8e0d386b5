/*
 * Stores and reads sponsor rows in the Sponsors table of the app's SQLite database, through one
 * writable connection that open() fetches from the helper. The constructor only builds the helper,
 * so the database field stays null until open() runs. insertSponsor and updateSponsor share
 * sponsorValues for the column mapping and differ only in what happens when the ID is already
 * stored. getAllSponsors turns the table into Sponsor objects, sorted for display.
 */
package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import re.touchwa.sofidel.model.Sponsor;
import re.touchwa.sofidel.util.eventSQLiteHelper;

/**
 * Data access for the "Sponsors" table. Photos: iphone is photosmall, ipad photobig, square
 * photosquare. open() must run before any other method.
 */
public class SponsorDataSource {

    /**
     * Null until open() runs. close() closes it through the helper, and open() must run again
     * before any further call.
     */
    private SQLiteDatabase database;
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public SponsorDataSource(Context context){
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
     * Builds one row keyed by the column names of Sponsors. A null level is stored as SQL NULL.
     * Because ID is among the values, an update also rewrites the key with the same value.
     */
    private ContentValues sponsorValues(String sponsorID, String name, Integer level, String label,
                                        String website, String photosmall, String photosquare, String photobig) {
        ContentValues values = new ContentValues();
        values.put("ID", sponsorID);
        values.put("name", name);
        values.put("level", level);
        values.put("label", label);
        values.put("website", website);
        values.put("photosmall", photosmall);
        values.put("photosquare", photosquare);
        values.put("photobig", photobig);
        return values;
    }

    /**
     * Insert only; an existing sponsorID is left as stored.
     */
    public void insertSponsor(String sponsorID, String name, Integer level, String label, String website,
                              String photosmall, String photosquare, String photobig) {
        // getCount runs the lookup, and only a count of zero inserts. Calling twice with one ID
        // stores one row that keeps the first call's values.
        Cursor cursorSponsorID = database.query("Sponsors", null, "ID = ?", new String[]{sponsorID}, null, null, null);
        if (cursorSponsorID.getCount() == 0) {
            database.insert("Sponsors", null, sponsorValues(sponsorID, name, level, label, website,
                    photosmall, photosquare, photobig));
        }
        cursorSponsorID.close();
    }

    /**
     * Upsert: inserts a new ID, otherwise overwrites every listed column.
     */
    public void updateSponsor(String sponsorID, String name, Integer level, String label, String website,
                              String photosmall, String photosquare, String photobig) {
        ContentValues values = sponsorValues(sponsorID, name, level, label, website, photosmall, photosquare, photobig);
        Cursor cursorSponsorID = database.query("Sponsors", null, "ID = ?", new String[]{sponsorID}, null, null, null);
        if (cursorSponsorID.getCount() == 0) {
            database.insert("Sponsors", null, values);
        } else {
            database.update("Sponsors", values, "ID=?", new String[]{sponsorID});
        }
        cursorSponsorID.close();
    }

    /**
     * Exceptions from delete are caught and dropped. An unknown ID affects zero rows.
     */
    public void deleteSponsor(String sponsorID) {
        try {
            database.delete("Sponsors", "ID = ?", new String[]{sponsorID});
        } catch (Exception e) {
        }
    }

    /**
     * Every sponsor with what its row and its page need, by level (1 is the top tier), then name.
     */
    public List<Sponsor> getAllSponsors() {
        List<Sponsor> sponsors = new ArrayList<Sponsor>();
        // Only five columns are read, so level, photosmall and photobig stay unset on each
        // Sponsor. Rows sort by ascending level, then by name in SQLite's default order. A NULL
        // level sorts before level 1.
        Cursor cursor = database.query("Sponsors", new String[]{"ID", "name", "label", "website", "photosquare"},
                null, null, null, null, "level, name");
        while (cursor.moveToNext()) {
            Sponsor sponsor = new Sponsor();
            // Indexes 0 to 4 follow the column array above, so the array and these reads must
            // change together.
            sponsor.setId(cursor.getString(0));
            sponsor.setName(cursor.getString(1));
            sponsor.setLabel(cursor.getString(2));
            sponsor.setWebsite(cursor.getString(3));
            sponsor.setPhotosquare(cursor.getString(4));
            sponsors.add(sponsor);
        }
        cursor.close();
        return sponsors;
    }
}
