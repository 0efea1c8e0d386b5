package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import re.touchwa.sofidel.util.eventSQLiteHelper;

/**
 * Data access for the "Posters" table. authors is a comma list ("A,B"). open() must run before
 * any other method.
 */
public class PostersDataSource {

    private SQLiteDatabase database;
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public PostersDataSource(Context context){
        dbHelper = new eventSQLiteHelper(context);
        mContext = context;
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }
    public void close() {
        dbHelper.close();
    }

    private ContentValues posterValues(String posterID, String poster_number, String title, String speakers,
                                       String authors, String city, String document) {
        ContentValues values = new ContentValues();
        values.put("ID", posterID);
        values.put("poster_number", poster_number);
        values.put("title", title);
        values.put("speakers", speakers);
        values.put("authors", authors);
        values.put("city", city);
        values.put("document", document);
        return values;
    }

    /**
     * Insert only; an existing posterID is left as stored.
     */
    public void insertPoster(String posterID, String poster_number, String title, String speakers,
                             String authors, String city, String document) {
        Cursor cursorPosterID = database.query("Posters", null, "ID = ?", new String[]{posterID}, null, null, null);
        if (cursorPosterID.getCount() == 0) {
            database.insert("Posters", null, posterValues(posterID, poster_number, title, speakers, authors, city, document));
        }
        cursorPosterID.close();
    }

    /**
     * Upsert: inserts a new ID, otherwise overwrites every listed column.
     */
    public void updatePoster(String posterID, String poster_number, String title, String speakers,
                             String authors, String city, String document) {
        ContentValues values = posterValues(posterID, poster_number, title, speakers, authors, city, document);
        Cursor cursorPosterID = database.query("Posters", null, "ID = ?", new String[]{posterID}, null, null, null);
        if (cursorPosterID.getCount() == 0) {
            database.insert("Posters", null, values);
        } else {
            database.update("Posters", values, "ID=?", new String[]{posterID});
        }
        cursorPosterID.close();
    }

    /**
     * Every poster, ordered by number. The caller must close the cursor.
     */
    public Cursor getCursorListViewPoster() {
        return database.rawQuery("SELECT ID, poster_number, title, authors FROM Posters ORDER BY poster_number", null);
    }

    /**
     * The row of the given poster ID, with every column; empty when the ID is unknown. The caller
     * must close the cursor.
     */
    public Cursor getCursorPosterById(String posterID) {
        return database.query("Posters", null, "ID = ?", new String[]{posterID}, null, null, null);
    }
}
