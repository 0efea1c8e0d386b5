/*
 * Creates and upgrades the app's SQLite file. On the first open of a missing file, onCreate runs
 * every statement in TABLES in order. When DATABASE_VERSION rises above the stored version,
 * onUpgrade drops each table listed in TABLE_NAMES and calls onCreate to build them again.
 * SQLiteOpenHelper runs both callbacks inside a transaction, so a failing statement leaves the
 * file as it was.
 */
package re.touchwa.sofidel.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one SQLite database of the app, shared by every data source. The key column is declared
 * as ID in every table, because cursors match column names case-sensitively and SQLite labels a
 * column with its declared name. Dates and times are Unix seconds stored as text.
 */
public class eventSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "event.db";
    /**
     * Raising this value makes the next open run onUpgrade, which deletes every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * One CREATE TABLE statement per table, 14 in all. A new table needs a statement here and its
     * name in TABLE_NAMES. Without the name, an upgrade keeps the old table and onCreate then
     * fails with "table already exists".
     */
    private static final String[] TABLES = {
            "CREATE TABLE Event (ID TEXT PRIMARY KEY, content TEXT, data_fine TEXT, data_inizio TEXT, "
                    + "introduction TEXT, latitude REAL, location TEXT, longitude REAL, manager TEXT, name TEXT, "
                    + "organisation TEXT, photosmall TEXT, photobig TEXT, photosquare TEXT, credits TEXT, "
                    + "scientific TEXT, updated_at TEXT, company_UUID TEXT, twitter_hash TEXT)",
            "CREATE TABLE Exhibitor (ID TEXT PRIMARY KEY, FKEventID TEXT, email TEXT, name TEXT, phone TEXT, "
                    + "description TEXT, photosmall TEXT, photobig TEXT, photosquare TEXT, mapsmall TEXT, "
                    + "mapbig TEXT, mapsquare TEXT, stand TEXT, page_url TEXT, sector TEXT, country TEXT)",
            "CREATE TABLE Locations (ID TEXT PRIMARY KEY, FKEventID TEXT, name TEXT, photosmall TEXT, "
                    + "photobig TEXT, photosquare TEXT)",
            "CREATE TABLE Courses (ID TEXT PRIMARY KEY, description TEXT, course_date TEXT, location TEXT, "
                    + "name TEXT, favorites TEXT, photobig TEXT, photosmall TEXT, pdf_url TEXT, time_start TEXT, "
                    + "time_end TEXT, category TEXT, speakers TEXT, president TEXT)",
            "CREATE TABLE CourseModerators (ID INTEGER PRIMARY KEY AUTOINCREMENT, course_id TEXT, moderator_id TEXT)",
            "CREATE TABLE CourseSpeakers (ID INTEGER PRIMARY KEY AUTOINCREMENT, course_id TEXT, speaker_id TEXT)",
            "CREATE TABLE Speakers (ID TEXT PRIMARY KEY, bio TEXT, contacts TEXT, linkedin TEXT, twitter TEXT, "
                    + "name TEXT, surname TEXT, title TEXT, photosmall TEXT, photobig TEXT, photosquare TEXT, "
                    + "bannerbig TEXT, bannersmall TEXT)",
            "CREATE TABLE Venues (ID TEXT PRIMARY KEY, address TEXT, category TEXT, email TEXT, latitude REAL, "
                    + "longitude REAL, name TEXT, phone TEXT, description TEXT, photosquare TEXT, "
                    + "photosmall TEXT, photobig TEXT)",
            "CREATE TABLE Sponsors (ID TEXT PRIMARY KEY, name TEXT, level INTEGER, label TEXT, website TEXT, "
                    + "photosmall TEXT, photosquare TEXT, photobig TEXT)",
            "CREATE TABLE Posters (ID TEXT PRIMARY KEY, poster_number TEXT, title TEXT, speakers TEXT, "
                    + "authors TEXT, city TEXT, document TEXT)",
            "CREATE TABLE Polls (ID TEXT PRIMARY KEY, title TEXT, question TEXT, start_date TEXT, end_date TEXT, "
                    + "total_votes TEXT, replies_id TEXT, voted TEXT)",
            "CREATE TABLE Replies (ID TEXT PRIMARY KEY, content TEXT, votes TEXT, statistic TEXT)",
            "CREATE TABLE News (ID TEXT PRIMARY KEY, description TEXT, data_pubblicazione TEXT, featured TEXT, "
                    + "title TEXT, photosmall TEXT, photobig TEXT, photosquare TEXT)",
            "CREATE TABLE Categories (ID TEXT PRIMARY KEY, name TEXT, color TEXT, selected TEXT)"
    };

    /**
     * Must name exactly the tables created by TABLES. The order does not matter, because no table
     * declares a foreign key constraint.
     */
    private static final String[] TABLE_NAMES = { "Event", "Exhibitor", "Locations", "Courses",
            "CourseModerators", "CourseSpeakers", "Speakers", "Venues", "Sponsors", "Posters", "Polls",
            "Replies", "News", "Categories" };

    /**
     * The null factory gives the default cursors. The file is created or opened only on the first
     * getReadableDatabase or getWritableDatabase call, not here.
     */
    public eventSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Executed in array order. No statement depends on another, so a failure is caused only by
        // its own SQL.
        for (String table : TABLES) {
            db.execSQL(table);
        }
    }

    /**
     * The data is a copy of the server's, so an upgrade drops every table and starts again; the
     * next event load fills them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF EXISTS lets the drop pass for a table that an older file never had.
        for (String table : TABLE_NAMES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // Rebuilds the now empty schema in the same transaction as the drops.
        onCreate(db);
    }
}
