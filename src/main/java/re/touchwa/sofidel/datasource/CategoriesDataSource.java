package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import re.touchwa.sofidel.model.Category;
import re.touchwa.sofidel.util.eventSQLiteHelper;

/**
 * Data access for the "Categories" table. selected is "S" when the sessions list shows the
 * category, "N" when the user hid it. open() must run before any other method.
 */
public class CategoriesDataSource {

    private SQLiteDatabase database;
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public CategoriesDataSource(Context context){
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
     * Insert only; an existing categoryID is left as stored. Always returns null.
     */
    public Category insertCategory(String categoryID, String name, String color, String selected) {
        Cursor cursorCategoryID = database.query("Categories", null, "ID = ?", new String[]{categoryID}, null, null, null);
        if (cursorCategoryID.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("ID", categoryID);
            values.put("name", name);
            values.put("color", color);
            values.put("selected", selected);
            database.insert("Categories", null, values);
        }
        cursorCategoryID.close();

        return null;
    }

    /**
     * Upsert. selected is written only for a new category: an existing one keeps the user's
     * choice. Always returns null.
     */
    public Category updateCategory(String categoryID, String name, String color, String selected) {
        ContentValues values = new ContentValues();
        values.put("ID", categoryID);
        values.put("name", name);
        values.put("color", color);

        Cursor cursorCategoryID = database.query("Categories", null, "ID = ?", new String[]{categoryID}, null, null, null);
        if (cursorCategoryID.getCount() == 0) {
            values.put("selected", selected);
            database.insert("Categories", null, values);
        } else {
            database.update("Categories", values, "ID=?", new String[]{categoryID});
        }
        cursorCategoryID.close();

        return null;
    }

    /**
     * Exceptions from delete are caught and dropped. An unknown ID affects zero rows.
     */
    public void deleteCategory(String categoryID) {
        try {
            database.delete("Categories", "ID = ?", new String[]{categoryID});
        } catch (Exception e) {
        }
    }

    /**
     * Stores the selection flag ("S" or "N") of one category.
     */
    public void updateCatSelected(String categoryID, String selected) {
        ContentValues values = new ContentValues();
        values.put("selected", selected);
        database.update("Categories", values, "ID=?", new String[]{categoryID});
    }

    /**
     * Every category by name, ignoring case. Columns by position: 0 ID, 1 name, 2 color,
     * 3 selected. The caller must close the cursor.
     */
    public Cursor getCursorListViewCategory() {
        return database.rawQuery("SELECT ID, name, color, selected FROM Categories ORDER BY name COLLATE NOCASE", null);
    }
}
