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
        Cursor cursorLink = database.query("CourseSpeakers", null, "course_id = ? AND speaker_id = ?",
                new String[]{courseID, speakerID}, null, null, null);
        if (cursorLink.getCount() == 0) {
            ContentValues values = new ContentValues();
            values.put("course_id", courseID);
            values.put("speaker_id", speakerID);
            database.insert("CourseSpeakers", null, values);
        }
        cursorLink.close();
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
}
