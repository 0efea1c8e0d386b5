package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import re.touchwa.sofidel.util.eventSQLiteHelper;

/**
 * Data access for the "News" table, the cached press releases. Photos: iphone is photosmall,
 * ipad photobig, square photosquare. open() must run before any other method.
 */
public class NewsDataSource {

    private SQLiteDatabase database;
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public NewsDataSource(Context context){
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
     * Empties the table before a fresh list is stored.
     */
    public void deleteAll() {
        database.delete("News", null, null);
    }

    /**
     * Insert only; an existing newsID is left as stored. data_pubblicazione is Unix seconds as
     * text.
     */
    public void insertNew(String newsID,
                          String description,
                          String data_pubblicazione,
                          String featured,
                          String title,
                          String photosmall,
                          String photobig,
                          String photosquare)
    {
        Cursor cursorNewsID = database.query("News", null, "ID = ?", new String[]{newsID}, null, null, null);
        if (cursorNewsID.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("ID", newsID);
            values.put("description", description);
            values.put("data_pubblicazione", data_pubblicazione);
            values.put("featured", featured);
            values.put("title", title);
            values.put("photosmall", photosmall);
            values.put("photobig", photobig);
            values.put("photosquare", photosquare);
            database.insert("News", null, values);
        }
        cursorNewsID.close();
    }

    /**
     * Rows of the news list: ID, title, data_pubblicazione and photosquare, featured news first,
     * then the newest. The caller must close the cursor.
     */
    public Cursor getCursorListViewNews() {
        String query = "select ID, title, data_pubblicazione, photosquare from News" +
                " order by featured desc, cast(data_pubblicazione as integer) desc";
        return database.rawQuery(query, null);
    }

    /**
     * The news with the given ID (title, description, data_pubblicazione, photobig), or no row.
     * The caller must close the cursor.
     */
    public Cursor getCursorNews(String newsID) {
        return database.query("News", new String[]{"title", "description", "data_pubblicazione", "photobig"},
                "ID = ?", new String[]{newsID}, null, null, null);
    }
}
