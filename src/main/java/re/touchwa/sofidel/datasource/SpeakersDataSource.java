package re.touchwa.sofidel.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import re.touchwa.sofidel.util.eventSQLiteHelper;

/**
 * Data access for the "Speakers" table and, from the speaker's side, the "CourseSpeakers" links.
 * Photos: iphone is photosmall, ipad photobig, square photosquare; banners: ipad is bannerbig,
 * iphone bannersmall. open() must run before any other method.
 */
public class SpeakersDataSource {

    // Roles of getCursorListViewSpeaker.
    public static final String MODERATORS = "moderators";
    public static final String SPEAKERS = "speakers";
    public static final String PRESIDENT = "president";

    private SQLiteDatabase database;
    private eventSQLiteHelper dbHelper;
    private Context mContext;

    public SpeakersDataSource(Context context){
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
     * Links a course to a speaker in the table CoursesDataSource.insertCourseSpeaker writes. A
     * pair already stored is not stored again.
     */
    public void setCourseForSpeaker(String speakerID, String courseID) {
        CoursesDataSource.insertLink(database, "CourseSpeakers", "speaker_id", courseID, speakerID);
    }

    private ContentValues speakerValues(String speakerID, String bio, String contacts, String linkedin,
                                        String twitter, String name, String surname, String title,
                                        String photosmall, String photobig, String photosquare,
                                        String bannerbig, String bannersmall) {
        ContentValues values = new ContentValues();
        values.put("ID", speakerID);
        values.put("bio", bio);
        values.put("contacts", contacts);
        values.put("linkedin", linkedin);
        values.put("twitter", twitter);
        values.put("name", name);
        values.put("surname", surname);
        values.put("title", title);
        values.put("photosmall", photosmall);
        values.put("photobig", photobig);
        values.put("photosquare", photosquare);
        values.put("bannerbig", bannerbig);
        values.put("bannersmall", bannersmall);
        return values;
    }

    /**
     * Insert only; an existing speakerID is left as stored.
     */
    public void insertSpeaker(String speakerID,
                              String bio,
                              String contacts,
                              String linkedin,
                              String twitter,
                              String name,
                              String surname,
                              String title,
                              String photosmall,
                              String photobig,
                              String photosquare,
                              String bannerbig,
                              String bannersmall)
    {
        Cursor cursorSpeakerID = database.query("Speakers", null, "ID = ?", new String[]{speakerID}, null, null, null);
        if (cursorSpeakerID.getCount() == 0) {
            database.insert("Speakers", null, speakerValues(speakerID, bio, contacts, linkedin, twitter, name,
                    surname, title, photosmall, photobig, photosquare, bannerbig, bannersmall));
        }
        cursorSpeakerID.close();
    }

    /**
     * Upsert: inserts a new ID, otherwise overwrites every listed column.
     */
    public void updateSpeaker(String speakerID,
                              String bio,
                              String contacts,
                              String linkedin,
                              String twitter,
                              String name,
                              String surname,
                              String title,
                              String photosmall,
                              String photobig,
                              String photosquare,
                              String bannerbig,
                              String bannersmall)
    {
        ContentValues values = speakerValues(speakerID, bio, contacts, linkedin, twitter, name,
                surname, title, photosmall, photobig, photosquare, bannerbig, bannersmall);

        Cursor cursorSpeakerID = database.query("Speakers", null, "ID = ?", new String[]{speakerID}, null, null, null);
        if (cursorSpeakerID.getCount() == 0) {
            database.insert("Speakers", null, values);
        } else {
            database.update("Speakers", values, "ID=?", new String[]{speakerID});
        }
        cursorSpeakerID.close();
    }

    /**
     * Exceptions from delete are caught and dropped. An unknown ID affects zero rows.
     */
    public void deleteSpeaker(String speakerID) {
        try {
            database.delete("Speakers", "ID = ?", new String[]{speakerID});
        } catch (Exception e) {
        }
    }

    /**
     * The speakers of a course in one role, by surname: MODERATORS (CourseModerators links),
     * SPEAKERS (the course's comma list of speaker ids) or PRESIDENT (the course's president id).
     * Columns: _id, ID, name, surname, title, photosquare. The caller must close the cursor.
     */
    public Cursor getCursorListViewSpeaker(String courseID, String role) {
        String where;
        if (SPEAKERS.equals(role)) {
            where = "(SELECT ',' || speakers || ',' FROM Courses WHERE ID = ?) LIKE '%,' || ID || ',%'";
        } else if (PRESIDENT.equals(role)) {
            where = "ID = (SELECT president FROM Courses WHERE ID = ?)";
        } else {
            where = "ID IN (SELECT moderator_id FROM CourseModerators WHERE course_id = ?)";
        }
        return database.rawQuery("SELECT ID AS _id, ID, name, surname, title, photosquare FROM Speakers WHERE "
                + where + " ORDER BY surname COLLATE NOCASE, name COLLATE NOCASE", new String[]{courseID});
    }

    /**
     * One speaker with every column of the Speakers table, or an empty cursor for an unknown ID.
     * The caller must close the cursor.
     */
    public Cursor getCursorSpeakerById(String speakerID) {
        return database.query("Speakers", null, "ID = ?", new String[]{speakerID}, null, null, null);
    }
}
