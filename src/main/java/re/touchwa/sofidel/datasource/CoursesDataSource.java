package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import re.touchwa.sofidel.model.Course;
import re.touchwa.sofidel.util.eventSQLiteHelper;

/**
 * Data access for the "Courses" table and its links to moderators ("CourseModerators") and
 * speakers ("CourseSpeakers"). open() must run before any other method.
 */
public class CoursesDataSource {

    private SQLiteDatabase database;
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public CoursesDataSource(Context context){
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
     * Links a moderator (a speaker id) to a course. A pair already stored is not stored again,
     * so the link can be written on every update.
     */
    public void setModeratorForCourse(String courseID, String moderatorID) {
        insertLink(database, "CourseModerators", "moderator_id", courseID, moderatorID);
    }

    /**
     * Links a speaker to a course, once per pair. SpeakersDataSource.setCourseForSpeaker writes the
     * same table.
     */
    public void insertCourseSpeaker(String courseID, String speakerID) {
        insertLink(database, "CourseSpeakers", "speaker_id", courseID, speakerID);
    }

    /**
     * Stores the pair (courseID, otherID) in a course link table unless it is already there.
     */
    static void insertLink(SQLiteDatabase database, String table, String column, String courseID, String otherID) {
        Cursor cursorLink = database.query(table, null, "course_id = ? AND " + column + " = ?",
                new String[]{courseID, otherID}, null, null, null);
        if (cursorLink.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("course_id", courseID);
            values.put(column, otherID);
            database.insert(table, null, values);
        }
        cursorLink.close();
    }

    private ContentValues courseValues(String courseID, String description, String course_date,
                                       String location, String name, String photobig, String photosmall,
                                       String pdf_url, String time_start, String time_end,
                                       String category, String speakers, String president) {
        ContentValues values = new ContentValues();
        values.put("ID", courseID);
        values.put("description", description);
        values.put("course_date", course_date);
        values.put("location", location);
        values.put("name", name);
        values.put("photobig", photobig);
        values.put("photosmall", photosmall);
        values.put("pdf_url", pdf_url);
        values.put("time_start", time_start);
        values.put("time_end", time_end);
        values.put("category", category);
        values.put("speakers", speakers);
        values.put("president", president);
        return values;
    }

    /**
     * Insert only; an existing courseID is left as stored. photobig takes the ipad photo and
     * photosmall the iphone one. Always returns null.
     */
    public Course insertCourse(String courseID,
                               String description,
                               String course_date,
                               String location,
                               String name,
                               String favorites,
                               String photobig,
                               String photosmall,
                               String pdf_url,
                               String time_start,
                               String time_end,
                               String category,
                               String speakers,
                               String president)
    {
        Cursor cursorCourseID = database.query("Courses", null, "ID = ?", new String[]{courseID}, null, null, null);
        if (cursorCourseID.getCount() == 0) {
            ContentValues values = courseValues(courseID, description, course_date, location, name, photobig,
                    photosmall, pdf_url, time_start, time_end, category, speakers, president);
            values.put("favorites", favorites);
            database.insert("Courses", null, values);
        }
        cursorCourseID.close();

        return null;
    }

    /**
     * Upsert. favorites is written only for a new course: an existing course keeps the user's
     * choice, which the server does not know. Always returns null.
     */
    public Course updateCourse(String courseID,
                               String description,
                               String course_date,
                               String location,
                               String name,
                               String favorites,
                               String photobig,
                               String photosmall,
                               String pdf_url,
                               String time_start,
                               String time_end,
                               String category,
                               String speakers,
                               String president)
    {
        ContentValues values = courseValues(courseID, description, course_date, location, name, photobig,
                photosmall, pdf_url, time_start, time_end, category, speakers, president);

        Cursor cursorCourseID = database.query("Courses", null, "ID = ?", new String[]{courseID}, null, null, null);
        if (cursorCourseID.getCount() == 0) {
            values.put("favorites", favorites);
            database.insert("Courses", null, values);
        } else {
            database.update("Courses", values, "ID=?", new String[]{courseID});
        }
        cursorCourseID.close();

        return null;
    }

    /**
     * Exceptions from delete are caught and dropped. An unknown ID affects zero rows.
     */
    public void deleteCourse(String courseID) {
        try {
            database.delete("Courses", "ID = ?", new String[]{courseID});
        } catch (Exception e) {
        }
    }

    /**
     * The course with its category name (catname), its location name (locationname, null when the
     * location is unknown) and the location's small photo (photosmall). Returns null when no row
     * matches.
     */
    public Course getCourseById(String courseID) {
        Course course = null;
        String query = "SELECT c.ID, c.name, c.description, c.course_date, c.time_start, c.time_end, "
                + "c.favorites, c.speakers, c.pdf_url, c.president, cat.name AS catname, "
                + "l.name AS locationname, IFNULL(l.photosmall, '') AS locationphoto"
                + " FROM Courses c"
                + " LEFT JOIN Categories cat ON cat.ID = c.category"
                + " LEFT JOIN Locations l ON l.ID = c.location"
                + " WHERE c.ID = ?";
        Cursor cursor = database.rawQuery(query, new String[]{courseID});
        if (cursor.moveToFirst()) {
            course = new Course();
            course.setCourseID(cursor.getString(0));
            course.setName(cursor.getString(1));
            course.setDescription(cursor.getString(2));
            course.setCourse_date(cursor.getString(3));
            course.setTimeStart(cursor.getString(4));
            course.setTimeEnd(cursor.getString(5));
            course.setFavorites(cursor.getString(6));
            course.setSpeakers(cursor.getString(7));
            course.setPdfUrl(cursor.getString(8));
            course.setPresident(cursor.getString(9));
            course.setCatname(cursor.getString(10));
            course.setLocationname(cursor.getString(11));
            course.setPhotosmall(cursor.getString(12));
        }
        cursor.close();
        return course;
    }

    /**
     * Number of moderators linked to the course; 0 when none.
     */
    public int getModeratorsCount(String courseID) {
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM CourseModerators WHERE course_id = ?",
                new String[]{courseID});
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Stores "S" for a favourite course, "N" otherwise.
     */
    public void setFavoriteById(String courseID, boolean favorite) {
        ContentValues values = new ContentValues();
        values.put("favorites", favorite ? "S" : "N");
        database.update("Courses", values, "ID=?", new String[]{courseID});
    }

    // The list columns: _id (for list adapters), ID, name, date and times, favorites, category id,
    // its name (catname) and colour (color).
    private static final String LIST_QUERY = "SELECT c.ID AS _id, c.ID, c.name, c.course_date, c.time_start, "
            + "c.time_end, c.favorites, c.category, cat.name AS catname, cat.color AS color"
            + " FROM Courses c"
            + " LEFT JOIN Categories cat ON cat.ID = c.category";
    private static final String LIST_ORDER = " ORDER BY CAST(c.course_date AS INTEGER), CAST(c.time_start AS INTEGER)";

    /**
     * Courses in time order (course_date, then time_start, compared as numbers) with the list
     * columns. With favoritesOnly the favourite courses, otherwise the courses of the selected
     * categories. The caller must close the cursor.
     */
    public Cursor getCursorListViewCourse(boolean favoritesOnly) {
        String query = LIST_QUERY
                + (favoritesOnly ? " WHERE UPPER(c.favorites) = ?" : " WHERE cat.selected = ?")
                + LIST_ORDER;
        return database.rawQuery(query, new String[]{"S"});
    }

    /**
     * The courses linked to a speaker in CourseSpeakers, in time order, with the list columns. The
     * caller must close the cursor.
     */
    public Cursor getCursorListViewSpeakerCourse(String speakerID) {
        String query = LIST_QUERY
                + " WHERE c.ID IN (SELECT course_id FROM CourseSpeakers WHERE speaker_id = ?)"
                + LIST_ORDER;
        return database.rawQuery(query, new String[]{speakerID});
    }
}
