/*
 * Downloads one event's JSON document through a Volley request queue and mirrors it into local
 * storage and the shared Globals singleton. getEvent reads the stored event row. With no stored
 * event it fetches the full document, and parseData inserts the event plus courses, speakers,
 * locations, venues, exhibitors, posters, sponsors, polls, categories and Realm infos. With a
 * stored event it sends that row's updated_at, and parseUpdatedData removes the listed deleted
 * ids, then rewrites the event and updates each section. Each section opens and closes its own
 * data source, and most failures are caught and logged or ignored, so one broken section leaves
 * the others to run.
 */
package re.touchwa.sofidel.request;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.CategoriesDataSource;
import re.touchwa.sofidel.datasource.CoursesDataSource;
import re.touchwa.sofidel.datasource.EventsDataSource;
import re.touchwa.sofidel.datasource.ExhibitorsDataSource;
import re.touchwa.sofidel.datasource.InfosDataSource;
import re.touchwa.sofidel.datasource.LocationsDataSource;
import re.touchwa.sofidel.datasource.PollsDataSource;
import re.touchwa.sofidel.datasource.PostersDataSource;
import re.touchwa.sofidel.datasource.SpeakersDataSource;
import re.touchwa.sofidel.datasource.SponsorDataSource;
import re.touchwa.sofidel.datasource.VenuesDataSource;
import re.touchwa.sofidel.model.Category;
import re.touchwa.sofidel.model.Event;
import re.touchwa.sofidel.model.Info;
import re.touchwa.sofidel.util.Globals;
import re.touchwa.sofidel.util.Router;
import re.touchwa.sofidel.util.SessionManager;
import re.touchwa.sofidel.util.Utils;

/**
 * Has only a private constructor, so callers go through getInstance, and every method works on the
 * static context and event data source below.
 */
public class TWREventRequest {

    private static TWREventRequest mInstance = null;
    /**
     * Static and written only by the constructor, so it keeps the context from the first
     * getInstance call for as long as the class is loaded. All resource lookups, Router calls and
     * queue calls below use it.
     */
    private static Context mContext;
    /**
     * Event table access shared by getEvent, both parsers, openDb and closeDb. It is created once
     * with the instance and is opened and closed around each getEvent rather than held open.
     */
    private static EventsDataSource dataSource;

    private TWREventRequest(Context context)
    {
        mContext = context;
    }

    /**
     * Creates the instance and the event data source on the first call only. Later calls ignore
     * their context argument and return the same object, still bound to the first context.
     */
    public static TWREventRequest getInstance(Context context) {
        if(mInstance == null) {
            mInstance = new TWREventRequest(context);
            dataSource = new EventsDataSource(context);
        }
        return mInstance;
    }


    /**
     * Returns the event named by R.string.eventId. It downloads the full document when nothing
     * usable is stored and otherwise asks for changes since the stored updated_at. The calling
     * thread waits on the network for up to 30 seconds per request. It can return null when the
     * first download fails or its reply cannot be parsed.
     */
    public Event getEvent(){
        // Opened here and closed inside parseData or parseUpdatedData once the event row is
        // written, or below when the download fails. Data source calls in between rely on this.
        openDb();
        // A null event ID is treated as no stored event, which selects the full download. Any
        // other value selects the incremental update, built from the row just read.
        Event mEvent = dataSource.getEvent(mContext.getResources().getString(R.string.eventId));
        if (mEvent.getEventID() == null) {
            mEvent = loadEvent();
        } else {
            mEvent = updateEvent(mEvent);
        }
        closeDb();
        return mEvent;
    }

    /**
     * Performs the first full download. It builds the getEvent URL from string resources, queues a
     * GET on the shared request queue, blocks for the reply and passes its "event" object to
     * parseData. It returns null when the wait fails or times out, or when parsing throws, for
     * example on a missing required event field.
     */
    private Event loadEvent(){
        // Router receives the "getEvent" key and six values in this array order, from
        // R.string.eventServer through R.string.withLang. Changing the order changes which value
        // fills which part of the path.
        String url = Router
                .getInstance(mContext)
                .getPathForKey(
                        "getEvent",
                        new String[]{mContext.getResources().getString(R.string.eventServer),
                        mContext.getResources().getString(R.string.eventType),
                        mContext.getResources().getString(R.string.eventVersion),
                        mContext.getResources().getString(R.string.getEventInfo),
                        mContext.getResources().getString(R.string.eventId),
                        mContext.getResources().getString(R.string.withLang)});

        // RequestFuture implements both of Volley's response and error listeners. Handed to the
        // request, it turns the asynchronous reply into the blocking get() call below.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest req = SessionManager.newGETRequest("Event",url, future);
        // Queued under the "Event" tag, the same tag the update request uses.
        TWRRequestQueue.getInstance(mContext).addToRequestQueue(req,"Event");

        try {
            // Blocks the current thread until Volley answers or 30 seconds pass. A timeout, an
            // interrupt or a request error ends up in the outer catch, which does nothing, and the
            // method then returns null.
            JSONObject response = future.get(30, TimeUnit.SECONDS);
            try {
                // Only the reply's "event" object is used. getJSONObject throws when it is absent;
                // the inner catch logs that, and execution falls through to return null.
                JSONObject object = response.getJSONObject("event");
                // The raw event JSON is saved through Utils.setSharedValue under SHARED_EVENT /
                // KEY_JSON_EVENT before parsing. It is kept even when parseData throws afterwards.
                Utils.setSharedValue(mContext, "SHARED_EVENT", "KEY_JSON_EVENT", object.toString());
                Event mEvent = parseData(object);
                return mEvent;
            } catch(Exception ex){
                ex.printStackTrace();
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
        return null;
    }

    /**
     * Fills Globals from the stored event, then requests the changes since the stored updated_at
     * and hands the reply's "update" object to parseUpdatedData. It returns the stored Event it
     * was given. Fields changed by this reply appear in that object only on a later read from
     * storage, while Globals already hold the new values once parsing reaches them.
     */
    private Event updateEvent(Event newEvent)
    {
        // Globals is filled from the stored row before any network call. The app therefore has
        // event name, place and dates even when the request below fails or times out.
        Globals g = Globals.getInstance();
        g.setEventID(newEvent.getEventID());
        g.setName(newEvent.getName());
        g.setAddress(newEvent.getLocation());
        g.setLatitude(newEvent.getLatitude());
        g.setLongitude(newEvent.getLongitude());

        /* SETTING DATE ON GLOBALS */
        try{
            // Stored start and end times are Unix seconds kept as strings. Multiplying by 1000
            // gives the milliseconds Date expects, so 1500000000 becomes 1500000000000. A null or
            // non-numeric value makes parseLong throw, and the current time is used instead.
            Date d = new Date(Long.parseLong(newEvent.getData_inizio()) * 1000);
            g.setDataInizio(d);
        } catch(Exception ex) {
            ex.printStackTrace();
            g.setDataInizio(new Date()); // TO-DO: da vedere se necessario mettere un obj nullo
        }
        try{
            // The end time gets the same conversion and fallback. The two fields fall back
            // independently, so a bad end value leaves the start already set in Globals.
            Date d2 = new Date(Long.parseLong(newEvent.getData_fine()) * 1000);
            g.setDataFine(d2);
        } catch(Exception ex) {
            ex.printStackTrace();
            g.setDataFine(new Date()); // TO-DO: da vedere se necessario mettere un obj nullo
        }

        // The update path puts the stored updated_at between the event id and the language flag,
        // so the request carries the timestamp of the local copy.
        String url = Router
                .getInstance(mContext)
                .getPathForKey(
                        "getEventUpdate",
                        new String[]{mContext.getResources().getString(R.string.eventServer),
                        mContext.getResources().getString(R.string.eventType),
                        mContext.getResources().getString(R.string.eventVersion),
                        mContext.getResources().getString(R.string.getEventInfo),
                        mContext.getResources().getString(R.string.eventId),
                        newEvent.getUpdated_at(),
                        mContext.getResources().getString(R.string.withLang)});

        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        JsonObjectRequest req = SessionManager.newGETRequest("Event",url, future);
        TWRRequestQueue.getInstance(mContext).addToRequestQueue(req,"Event");

        try {
            // Uses the same 30-second blocking wait as the first download. On a timeout or request
            // error nothing is parsed, and the stored event is returned as it was read.
            JSONObject response = future.get(30, TimeUnit.SECONDS);
            try {
                // The "update" object carries the deleted_* id lists and an inner "event" object.
                // It is stored here as KEY_JSON_EVENT and then overwritten with the inner event
                // inside parseUpdatedData. The stored text stays the whole update object only when
                // parsing stops before that overwrite.
                JSONObject object = response.getJSONObject("update");
                Utils.setSharedValue(mContext, "SHARED_EVENT", "KEY_JSON_EVENT", object.toString());
                parseUpdatedData(object);
            } catch(Exception ex){
                ex.printStackTrace();
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
        }
        return newEvent;
    }

    /**
     * Parses a full event document and fills Globals. If the stored row does not already match
     * updated_at, it also writes the event and every section to local storage. The event fields
     * read with getString/getLong are required: a missing one throws JSONException to the caller
     * before anything is written. Each section below has its own try, so a failing section leaves
     * the others untouched. Within a section, though, one bad item ends that section; its data
     * source is then closed in the catch.
     */
    private Event parseData(JSONObject object) throws JSONException {
                    // Returned as built, with no fields set by this method, when the stored row
                    // already matches this document. Otherwise it is replaced by the row read back
                    // after the insert.
                    Event mEvent = new Event();

                    /* REQUIRED BASE EVENT INFO */
                    String eventID = object.getString("id");
                    String eventname = object.getString("name");
                    String eventcontent = object.getString("description");
                    String eventlocation = object.getString("location");
                    // Coordinates are read with getString and then parsed, so a JSON number and a
                    // numeric string both work. Other text throws NumberFormatException, which is
                    // not a JSONException but still propagates to the catch in loadEvent.
                    float eventlatitude = Float.valueOf(object.getString("latitude"));
                    float eventlongitude = Float.valueOf(object.getString("longitude"));
                    // Timestamps must be numeric for getLong. They are kept as decimal strings,
                    // the form passed to the data source and later parsed back by updateEvent.
                    String eventdata_fine = String.valueOf(object.getLong("data_fine"));
                    String eventdata_inizio = String.valueOf(object.getLong("data_inizio"));
                    String eventintroduction = object.getString("introduction");
                    String eventscientific = object.getString("scientific");
                    String eventorganisation = object.getString("organization");
                    String eventmanagers = object.getString("managers");
                    String eventupdated_at = String.valueOf(object.getLong("updated_at"));
                    String eventcompany_uuid = object.getString("company_uuid");
                    String eventcredits = object.getString("credits");
                    // twitter_hash is optional and defaults to an empty string. Every other field
                    // read above with getString or getLong is required.
                    String twitter_hash = object.optString("twitter_hash", "");
                    String eventphotoipad = "";
                    String eventphotoiphone = "";
                    String eventphotosquare = "";
                    try {
                        // The image object is optional; when it or a key is missing, the photo
                        // strings stay empty. Note that eventphotoipad is read from the iphone2x
                        // key.
                        JSONObject jPhoto = object.getJSONObject("image");
                        eventphotoipad = jPhoto.optString("iphone2x");
                        eventphotoiphone = jPhoto.optString("iphone");
                        eventphotosquare = jPhoto.optString("square");
                    }catch(Exception ex)
                    {

                    }
                    /* SETTING BASE EVENT TO GLOBALS */
                    Globals g = Globals.getInstance();
                    // Globals is set before the stored-copy check below. It reflects this document
                    // even when nothing is written to storage.
                    g.setEventID(eventID);
                    g.setName(eventname);
                    g.setAddress(eventlocation);
                    g.setLatitude(eventlatitude);
                    g.setLongitude(eventlongitude);
                    /* SETTING DATE ON GLOBALS */
                    try{
                        // The value came from getLong above, so it parses here. Seconds times 1000
                        // give the milliseconds Date needs, and the catch would use the current
                        // time.
                        Date d = new Date(Long.parseLong(eventdata_inizio) * 1000);
                        g.setDataInizio(d);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        g.setDataInizio(new Date()); // TO-DO: da vedere se necessario mettere un obj nullo
                    }
                    try{
                        Date d2 = new Date(Long.parseLong(eventdata_fine) * 1000);
                        g.setDataFine(d2);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                        g.setDataFine(new Date()); // TO-DO: da vedere se necessario mettere un obj nullo
                    }

                    // When the stored row already matches, every section below is skipped and
                    // nothing is closed here; the event data source stays open until getEvent
                    // closes it.
                    if (!dataSource.IsEventUpdated(eventID, eventupdated_at)) {
                        //insert to database
                        dataSource.insertEvent(eventcontent,
                                                eventdata_fine,
                                                eventdata_inizio,
                                                eventID,
                                                eventintroduction,
                                                eventlatitude,
                                                eventlocation,
                                                eventlongitude,
                                                eventmanagers,
                                                eventname,
                                                eventorganisation,
                                                eventphotoiphone,
                                                eventphotoipad,
                                                eventphotosquare,
                                                eventscientific,
                                                "",
                                                eventupdated_at,
                                                eventcompany_uuid,
                                                twitter_hash);
                        // Reads the row back, so the caller receives the stored form of the event.
                        // Then the event data source is closed; each section below uses its own
                        // data source.
                        mEvent = dataSource.getEvent(eventID);
                        closeDb();

                        /* LOADING EVENT INFOS OBJECTS  LOCAL DB */
                        try {
                            // Infos go to Realm, so Realm must already be set up for
                            // getDefaultInstance to succeed. If it throws, the catch skips every
                            // info and the sections below still run.
                            Realm realm = Realm.getDefaultInstance();
                            // The infos array is optional. A missing array, or an entry that is
                            // not an object, is skipped without ending the block.
                            JSONArray jInfos = object.optJSONArray("infos");
                            if (jInfos != null) {
                                for(int k = 0; k < jInfos.length(); k++) {
                                    final JSONObject jInfo = jInfos.optJSONObject(k);
                                    if (jInfo != null) {
                                        String content_from_infotype = null;
                                        // opt returns Java null only when the key is absent. A url
                                        // key holding JSON null still takes this branch, and
                                        // optString then yields the text "null". Without a url key
                                        // the body comes from content, or is empty when that is
                                        // missing too.
                                        if (jInfo.opt("url") != null) {
                                            content_from_infotype = jInfo.optString("url");
                                        } else {
                                            content_from_infotype = jInfo.optString("content");
                                        }
                                        final Info info = new Info();
                                        // optInt gives 0 for a missing or non-numeric id, order or
                                        // info_type, and optString gives an empty title when the
                                        // key is absent.
                                        info.setId(jInfo.optInt("id"));
                                        info.setTitle(jInfo.optString("title"));
                                        info.setInfo_type(jInfo.optInt("info_type"));
                                        info.setOrder(jInfo.optInt("order"));
                                        info.setContent(content_from_infotype);

                                        // Each info is written in its own transaction. If one
                                        // write throws, the infos committed before it stay stored
                                        // and the rest are skipped through the catch.
                                        realm.executeTransaction(new Realm.Transaction() { // All writes must be wrapped in a transaction to facilitate safe multi threading
                                            @Override
                                            public void execute(Realm realm) {
                                                // Add infos in-memory Realm object to Realm.
                                                realm.copyToRealmOrUpdate(info);
                                            }
                                        });
                                    }
                                }
                            }
                            // Realm instances are counted per thread and must be closed on the
                            // thread that opened them, which is this one.
                            realm.close();
                        }catch(Exception ex) {
                            ex.printStackTrace();
                        }

                        /* LOADING COURSES */
                        CoursesDataSource dbc = new CoursesDataSource(mContext);
                        try {
                            dbc.open();
                            // The courses array is required for this section. When it is missing,
                            // no course is stored and the catch closes the data source.
                            JSONArray jCoursesArray = object.getJSONArray("courses");
                            for (int ii = 0; ii < jCoursesArray.length(); ii++) {
                                JSONObject jCourse = jCoursesArray.getJSONObject(ii);

                                String courseid = jCourse.getString("id");
                                String courselocation = jCourse.getString("location");
                                String coursedescription = jCourse.getString("description");
                                String coursename = jCourse.getString("name");
                                String coursecourse_date = String.valueOf(jCourse.getLong("course_date"));
                                String coursetime_start = String.valueOf(jCourse.getLong("time_start"));
                                String coursetime_end = String.valueOf(jCourse.getLong("time_end"));
                                String course_pdfurl = jCourse.getString("pdf_url");
                                String coursecategory = "";
                                // president is optional. Every occurrence of the text "null" is
                                // removed, so a JSON null, which optString returns as "null",
                                // becomes an empty string.
                                String course_president = jCourse.optString("president", "").replace("null", ""); // TO DO parsare array presidenti
                                String coursephotoipad = "";
                                String coursephotoiphone = "";
                                // getString on the speakers array returns its JSON text. Stripping
                                // brackets and quotes leaves a comma list, so ["12","15"] becomes
                                // 12,15, and an empty array becomes an empty string.
                                String coursespeakers = jCourse.getString("speakers");
                                coursespeakers = coursespeakers.replace("[", "");
                                coursespeakers = coursespeakers.replace("]", "");
                                coursespeakers = coursespeakers.replace("\"", "");

                                // Moderator links are optional, and each id is linked before the
                                // course row itself is inserted.
                                JSONArray moderators = jCourse.optJSONArray("moderators");
                                if (moderators != null) {
                                    for (int mod = 0; mod < moderators.length(); mod++) {
                                        String moderator_id = moderators.getString(mod);
                                        dbc.setModeratorForCourse(courseid, moderator_id);
                                    }
                                }

                                // The same speakers array is read again element by element, and
                                // one course-speaker link is stored for each id.
                                JSONArray jSpeakersArray = jCourse.getJSONArray("speakers");
                                String[] speakers_of_course = new String[jSpeakersArray.length()];

                                for (int k = 0; k < jSpeakersArray.length(); k++) {
                                    speakers_of_course[k] = jSpeakersArray.getString(k);
                                    dbc.insertCourseSpeaker(courseid, speakers_of_course[k]);
                                }

                                // Only the last entry is kept, so ["3","8"] gives "8" and an empty
                                // array leaves the empty string. The array itself is required; a
                                // course without it ends the section.
                                JSONArray jCategoriesArray = jCourse.getJSONArray("categories");
                                for (int k = 0; k < jCategoriesArray.length(); k++) {
                                    coursecategory = jCategoriesArray.getString(k);
                                }
                                // The "N" flag and the empty photo strings are the same for every
                                // course. The moderator and speaker links for this course are
                                // already stored when this insert runs.
                                dbc.insertCourse(courseid, coursedescription, coursecourse_date, courselocation,
                                        coursename, "N", coursephotoipad, coursephotoiphone, course_pdfurl,
                                        coursetime_start, coursetime_end, coursecategory, coursespeakers, course_president);
                            }
                            dbc.close();
                        } catch (Exception ex) {
                            dbc.close();
                        }

                        /* LOADING SPEAKERS */
                        SpeakersDataSource dbs = new SpeakersDataSource(mContext);
                        try {
                            dbs.open();
                            // The speakers array is required for this section. If it is missing,
                            // no speaker is stored and the catch closes the data source.
                            JSONArray jSpeakersArray = object.getJSONArray("speakers");
                            for (int ii = 0; ii < jSpeakersArray.length(); ii++) {
                                JSONObject jSpeaker = jSpeakersArray.getJSONObject(ii);

                                // All eight text fields are required. A speaker missing any of
                                // them ends the section, so speakers after it in the array are not
                                // stored.
                                String speakerid = jSpeaker.getString("id");
                                String speakername = jSpeaker.getString("name");
                                String speakersurname = jSpeaker.getString("surname");
                                String speakertitle = jSpeaker.getString("title");
                                String speakerbio = jSpeaker.getString("bio");
                                String speakercontacts = jSpeaker.getString("contacts");
                                String speakerlinkedin = jSpeaker.getString("linkedin");
                                String speakertwitter = jSpeaker.getString("twitter");
                                String speakerphotoiphone = "";
                                String speakerphotoipad = "";
                                String speakerphotosquare = "";
                                String speakerbannerbig = "";
                                String speakerbanneriphone = "";
                                try {
                                    JSONObject jPhoto = jSpeaker.getJSONObject("image");
                                    speakerphotoipad = jPhoto.optString("ipad");
                                    speakerphotoiphone = jPhoto.optString("iphone");
                                    speakerphotosquare = jPhoto.optString("square");
                                } catch (Exception ex) {
                                }
                                try {
                                    // Banner keys are read with getString. A banner that has ipad
                                    // but no iphone keeps the ipad value and leaves
                                    // speakerbanneriphone empty.
                                    JSONObject twitter_profile_banner = jSpeaker.getJSONObject("twitter_profile_banner");
                                    speakerbannerbig = twitter_profile_banner.getString("ipad");
                                    speakerbanneriphone = twitter_profile_banner.getString("iphone");
                                } catch (Exception ex) {
                                }
                                // Course links come from the speaker's own optional courses list.
                                // They are written through the speakers data source before the
                                // speaker row, apart from the course-speaker links stored in the
                                // courses section.
                                JSONArray speakercourses = jSpeaker.optJSONArray("courses");
                                if (speakercourses != null) {
                                    for (int x = 0; x < speakercourses.length(); x++) {
                                        String course_id = speakercourses.getString(x);
                                        dbs.setCourseForSpeaker(speakerid, course_id);
                                    }
                                }
                                dbs.insertSpeaker(speakerid, speakerbio, speakercontacts, speakerlinkedin,
                                        speakertwitter, speakername, speakersurname, speakertitle,
                                        speakerphotoiphone, speakerphotoipad, speakerphotosquare,
                                        speakerbannerbig, speakerbanneriphone);
                            }
                            dbs.close();
                        } catch (Exception ex) {
                            dbs.close();
                        }

                        /* LOADING LOCATIONS */
                        LocationsDataSource dbl = new LocationsDataSource(mContext);
                        try {
                            dbl.open();
                            // The locations array is required for this section; when it is
                            // missing, no location is stored and the catch closes the data source.
                            JSONArray jLocationsArray = object.getJSONArray("locations");
                            for (int ii = 0; ii < jLocationsArray.length(); ii++) {
                                JSONObject jLocation = jLocationsArray.getJSONObject(ii);

                                String locationid = jLocation.getString("id");
                                String locationname = jLocation.getString("name");
                                String locationphotoiphone = "";
                                String locationphotoipad = "";
                                String locationphotosquare = "";

                                try {
                                    // Location images read the 2x keys for all three sizes, while
                                    // speakers, venues and sponsors read the plain keys.
                                    JSONObject jPhoto = jLocation.getJSONObject("image");
                                    locationphotoipad = jPhoto.optString("ipad2x");
                                    locationphotoiphone = jPhoto.optString("iphone2x");
                                    locationphotosquare = jPhoto.optString("square2x");
                                } catch (Exception ex) {
                                }

                                dbl.insertLocation(locationid, locationname, locationphotoiphone,
                                        locationphotoipad, locationphotosquare);
                            }
                            dbl.close();
                        } catch (Exception ex) {
                            dbl.close();
                        }

                        /* LOADING VENUES[AREAS] */
                        VenuesDataSource dbv = new VenuesDataSource(mContext);
                        try {
                            dbv.open();
                            // The venues array is required for this section; when it is missing,
                            // no venue is stored and the catch closes the data source.
                            JSONArray jVenuesArray = object.getJSONArray("venues");
                            for (int ii = 0; ii < jVenuesArray.length(); ii++) {
                                JSONObject jVenue = jVenuesArray.getJSONObject(ii);

                                String venueid = jVenue.getString("id");
                                String venuename = jVenue.getString("name");
                                String venueaddress = jVenue.getString("address");
                                String venuecategory = jVenue.getString("category");
                                // Venue coordinates are required and parsed like the event's. A
                                // non-numeric value throws and ends the venues section.
                                float venuelatitude = Float.valueOf(jVenue.getString("latitude"));
                                float venuelongitude = Float.valueOf(jVenue.getString("longitude"));
                                String venueemail = jVenue.getString("email");
                                String venuephone = jVenue.getString("phone");
                                // description is the only optional venue text and defaults to an
                                // empty string. The other fields read with getString are required.
                                String venuedescription = jVenue.optString("description");
                                String venuephotoipad = "";
                                String venuephotoiphone = "";
                                String venuephotosquare = "";

                                try {
                                    JSONObject jPhoto = jVenue.getJSONObject("image");
                                    venuephotoipad = jPhoto.optString("ipad");
                                    venuephotoiphone = jPhoto.optString("iphone");
                                    venuephotosquare = jPhoto.optString("square");
                                } catch (Exception ex) {
                                }

                                dbv.insertVenue(venueid, venueaddress, venuecategory, venueemail,
                                        venuelatitude, venuelongitude, venuename, venuephone,
                                        venuedescription, venuephotosquare, venuephotoiphone, venuephotoipad);
                            }
                            dbv.close();
                        } catch (Exception ex) {
                            dbv.close();
                        }

                        /* LOADING EXHIBITORS */
                        ExhibitorsDataSource dbe = new ExhibitorsDataSource(mContext);
                        try {
                            dbe.open();
                            // The exhibitors array is required for this section. Each exhibitor
                            // needs all nine text fields read below, while image and map are
                            // optional.
                            JSONArray jExhibitorsArray = object.getJSONArray("exhibitors");
                            for (int ii = 0; ii < jExhibitorsArray.length(); ii++) {
                                JSONObject jExhibitor = jExhibitorsArray.getJSONObject(ii);

                                String exhibitorid = jExhibitor.getString("id");
                                String exhibitorname = jExhibitor.getString("name");
                                String exhibitorstand = jExhibitor.getString("stand");
                                String exhibitoremail = jExhibitor.getString("email");
                                String exhibitorphone = jExhibitor.getString("phone");
                                String exhibitordescription = jExhibitor.getString("description");
                                String exhibitorpage_url = jExhibitor.getString("page_url");
                                String exhibitorsector = jExhibitor.getString("sector");
                                String exhibitorcountry = jExhibitor.getString("country");
                                String exhibitorphotoipad = "";
                                String exhibitorphotoiphone = "";
                                String exhibitorphotosquare = "";
                                String exhibitormapipad = "";
                                String exhibitormapiphone = "";
                                String exhibitormapsquare = "";

                                try {
                                    JSONObject jPhoto = jExhibitor.getJSONObject("image");
                                    exhibitorphotoipad = jPhoto.optString("ipad");
                                    exhibitorphotoiphone = jPhoto.optString("iphone");
                                    // The square photo comes from the square2x key, while ipad and
                                    // iphone use the plain keys.
                                    exhibitorphotosquare = jPhoto.optString("square2x");
                                } catch (Exception ex) {
                                }

                                try {
                                    // Map keys are read with getString, so a partial map keeps the
                                    // values read before the first missing key and leaves the rest
                                    // empty.
                                    JSONObject jMap = jExhibitor.getJSONObject("map");
                                    exhibitormapipad = jMap.getString("ipad");
                                    exhibitormapiphone = jMap.getString("iphone");
                                    exhibitormapsquare = jMap.getString("square");
                                } catch (Exception ex) {
                                }

                                dbe.insertExhibitor(exhibitorid, exhibitoremail, exhibitorname, exhibitorphone,
                                        exhibitordescription, exhibitorphotoipad, exhibitorphotoiphone,
                                        exhibitorphotosquare, exhibitormapipad, exhibitormapiphone,
                                        exhibitormapsquare, exhibitorstand, exhibitorpage_url,
                                        exhibitorsector, exhibitorcountry);
                            }
                            dbe.close();
                        } catch (Exception ex) {
                            dbe.close();
                        }

                        /* LOADING POSTERS */
                        PostersDataSource dbp = new PostersDataSource(mContext);
                        try {
                            dbp.open();
                            // The posters array is required for this section. When it is missing,
                            // no poster is stored and the catch closes the data source.
                            JSONArray jPostersArray = object.getJSONArray("posters");
                            for (int p = 0; p < jPostersArray.length(); p++) {
                                JSONObject jPoster = jPostersArray.getJSONObject(p);
                                String poster_id = jPoster.getString("id");
                                String poster_number = jPoster.getString("poster_number");
                                String poster_title = jPoster.getString("title");
                                String poster_speakers = jPoster.getString("speakers");
                                String poster_authors = jPoster.getString("authors");
                                String poster_city = jPoster.getString("city");
                                String poster_document = jPoster.getString("document");
                                // Brackets are dropped and ", " becomes ",", so the text "[A, B]"
                                // becomes "A,B". If authors is a JSON array, getString returns its
                                // JSON text and the quotes around each name remain.
                                String formatted_authors = poster_authors.replace("[","");
                                formatted_authors = formatted_authors.replace("]","");
                                formatted_authors = formatted_authors.replace(", ",",");
                                dbp.insertPoster(poster_id, poster_number, poster_title, poster_speakers,
                                        formatted_authors, poster_city, poster_document);
                            }
                            dbp.close();
                        } catch (Exception ex) {
                            dbp.close();
                        }

                        /* LOADING SPONSORS */
                        SponsorDataSource dbsp = new SponsorDataSource(mContext);
                        try {
                            dbsp.open();
                            // The sponsors array is required for this section. When it is missing,
                            // no sponsor is stored and the catch closes the data source.
                            JSONArray jSponsorsArray = object.getJSONArray("sponsors");
                            for (int p = 0; p < jSponsorsArray.length(); p++) {
                                JSONObject jSponsor = jSponsorsArray.getJSONObject(p);
                                String sponsor_id = jSponsor.getString("id");
                                String sponsor_name = jSponsor.getString("name");
                                String sponsor_website = jSponsor.getString("website");
                                // level must be an integer; getInt also accepts a numeric string.
                                // label is optional and defaults to an empty string.
                                Integer sponsor_level = jSponsor.getInt("level");
                                String sponsor_label = jSponsor.optString("label");
                                String sponsorphotoipad = "";
                                String sponsorphotoiphone = "";
                                String sponsorphotosquare = "";
                                try {
                                    JSONObject jPhoto = jSponsor.getJSONObject("image");
                                    sponsorphotoipad = jPhoto.optString("ipad");
                                    sponsorphotoiphone = jPhoto.optString("iphone");
                                    sponsorphotosquare = jPhoto.optString("square");
                                } catch (Exception ex) {
                                }
                                dbsp.insertSponsor(sponsor_id, sponsor_name, sponsor_level, sponsor_label,
                                        sponsor_website, sponsorphotoiphone, sponsorphotosquare, sponsorphotoipad);
                            }
                            dbsp.close();
                        } catch (Exception ex) {
                            dbsp.close();
                        }

                        /* LOADING POLLS */
                        PollsDataSource dbpoll = new PollsDataSource(mContext);
                        try {
                            dbpoll.open();
                            // The polls array is required for this section; when it is missing, no
                            // poll is stored and the catch closes the data source.
                            JSONArray jPollsArray = object.getJSONArray("polls");
                            for (int i = 0; i < jPollsArray.length(); i++) {
                                JSONObject jPoll = jPollsArray.getJSONObject(i);

                                // POLL DETAILS
                                String poll_id = jPoll.getString("id");
                                String poll_title = jPoll.getString("title");
                                String poll_content = jPoll.getString("question");
                                String poll_start = String.valueOf(jPoll.getLong("start"));
                                String poll_end = String.valueOf(jPoll.getLong("end"));
                                // Vote counts are not read from the document. Each poll starts
                                // with total "0", and each reply with votes "0" and statistic
                                // "0.0".
                                String poll_total_votes = "0";

                                String poll_replies_id = ""; // Creo stringa
                                // Reply ids are joined with "@" and the trailing separator is cut,
                                // so ["7","9"] gives "7@9@" and then "7@9". An empty array leaves
                                // "", and substring(0, -1) throws, ending the polls section.
                                JSONArray replies_id = jPoll.getJSONArray("replies_id");
                                for (int k = 0; k < replies_id.length(); k++) {
                                    poll_replies_id = poll_replies_id + replies_id.getString(k) + "@";
                                }
                                poll_replies_id = poll_replies_id.substring(0, poll_replies_id.length() - 1);

                                // REPLIES DETAILS
                                JSONArray jReplies = jPoll.getJSONArray("replies");
                                for (int k = 0; k < jReplies.length(); k++) {
                                    JSONObject jReply = jReplies.getJSONObject(k);

                                    String reply_id = jReply.getString("id");
                                    String reply_content = jReply.getString("content");
                                    String reply_votes = "0";
                                    String reply_statistic = "0.0";

                                    dbpoll.insertReply(reply_id, reply_content, reply_votes, reply_statistic);
                                }

                                // Salvataggio poll
                                dbpoll.insertPoll(poll_id, poll_title, poll_content, poll_start, poll_end, poll_total_votes, poll_replies_id);
                            }
                            dbpoll.close();
                        } catch (Exception ex) {
                            dbpoll.close();
                        }

                        /* LOADING CATEGORIES */
                        String[] Colors = new String[10];
                        // Ten palette colors are taken from resources, each stored as the decimal
                        // text of its packed ARGB int, so opaque black becomes -16777216.
                        Colors[0] = (String.valueOf(mContext.getResources().getColor(R.color.bullet1)));
                        Colors[1] = (String.valueOf(mContext.getResources().getColor(R.color.bullet2)));
                        Colors[2] = (String.valueOf(mContext.getResources().getColor(R.color.bullet3)));
                        Colors[3] = (String.valueOf(mContext.getResources().getColor(R.color.bullet4)));
                        Colors[4] = (String.valueOf(mContext.getResources().getColor(R.color.bullet5)));
                        Colors[5] = (String.valueOf(mContext.getResources().getColor(R.color.bullet6)));
                        Colors[6] = (String.valueOf(mContext.getResources().getColor(R.color.bullet7)));
                        Colors[7] = (String.valueOf(mContext.getResources().getColor(R.color.bullet8)));
                        Colors[8] = (String.valueOf(mContext.getResources().getColor(R.color.bullet9)));
                        Colors[9] = (String.valueOf(mContext.getResources().getColor(R.color.bullet10)));
                        CategoriesDataSource dbcat = new CategoriesDataSource(mContext);
                        try {
                            dbcat.open();
                            // Lista di categorie ordinate alfabeticamente
                            final ArrayList<Category> categoryList = new ArrayList<Category>();
                            // The categories array is required. If it is missing, or any entry
                            // lacks id or name, no category is stored, and the catch only closes
                            // the data source.
                            JSONArray jCategoriesArray = object.getJSONArray("categories");
                            for (int ii = 0; ii < jCategoriesArray.length(); ii++) {
                                JSONObject jCategory = jCategoriesArray.getJSONObject(ii);

                                String categorieid = jCategory.getString("id");
                                String categoriename = jCategory.getString("name");
                                // The color set on each Category follows JSON order. The color
                                // stored below is picked again from the sorted position, so the
                                // palette follows alphabetical order.
                                int pos = ii % Colors.length;
                                String categoriecolor = Colors[pos];

                                Category category = new Category();
                                category.setCategoryID(categorieid);
                                category.setName(categoriename);
                                category.setColor(categoriecolor);

                                categoryList.add(category);
                            }
                            // Sorts case-insensitively by name, so "beta" and "Alpha" end up as
                            // Alpha, beta. Categories whose names differ only in case keep their
                            // JSON order.
                            Collections.sort(categoryList, new Comparator<Category>() {
                                public int compare(Category lhs, Category rhs) {
                                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                                }
                            });
                            int catIterator = 0;
                            // Colors cycle by sorted index: with 12 categories, the 11th and 12th
                            // in alphabetical order reuse colors 0 and 1. Every category is stored
                            // with the "S" flag.
                            for (Category category : categoryList) {
                                dbcat.insertCategory(category.getCategoryID(), category.getName(),
                                        Colors[catIterator++ % Colors.length], "S");
                            }
                            dbcat.close();
                        } catch (Exception ex) {
                            dbcat.close();
                            // Nessuna category, nessun problema: non fare nulla.
                        }
                    }
        return mEvent;
    }

    /**
     * Applies an incremental update. It removes deleted ids, rewrites the event row and Globals,
     * then updates each section from the inner "event" object. There is no check against the
     * stored updated_at, and most sections give each item its own try, so a malformed item is
     * skipped while the rest apply. JSONException reaches the caller when the inner event or a
     * required event field is missing, after the deletions have already run.
     */
    private void parseUpdatedData(JSONObject rootObject) throws JSONException{
        // Deletions run before the inner event is read, so they still apply when the rest of the
        // update fails.
        deletedObjects(rootObject);
        JSONObject object = rootObject.getJSONObject("event");
        // Replaces the KEY_JSON_EVENT text stored by updateEvent with just the inner event object.
        Utils.setSharedValue(mContext, "SHARED_EVENT", "KEY_JSON_EVENT", object.toString());

        // Needs the same required event fields as a full download. A missing one throws before
        // Globals or the event row is touched.
        String eventID = object.getString("id");
        String eventcompany_uuid = object.getString("company_uuid");
        String eventname = object.getString("name");
        String eventcontent = object.getString("description");
        String eventdata_fine = String.valueOf(object.getLong("data_fine"));
        String eventdata_inizio = String.valueOf(object.getLong("data_inizio"));
        String eventintroduction = object.getString("introduction");
        float eventlatitude = Float.valueOf(object.getString("latitude"));
        float eventlongitude = Float.valueOf(object.getString("longitude"));
        String eventlocation = object.getString("location");
        String eventmanagers = object.getString("managers");
        String eventorganisation = object.getString("organization");
        String eventscientific = object.getString("scientific");
        String eventcredits = object.getString("credits");
        String eventupdated_at = String.valueOf(object.getLong("updated_at"));
        String twitter_hash = object.optString("twitter_hash", "");
        String eventphotoipad = "";
        String eventphotoiphone = "";
        String eventphotosquare = "";
        try {
            JSONObject jPhoto = object.getJSONObject("image");
            eventphotoipad = jPhoto.optString("iphone2x");
            eventphotoiphone = jPhoto.optString("iphone");
            eventphotosquare = jPhoto.optString("square");
        }catch(Exception ex)
        {

        }
        /* SETTING BASE EVENT TO GLOBALS */
        Globals g = Globals.getInstance();
        g.setEventID(eventID);
        g.setName(eventname);
        g.setAddress(eventlocation);
        g.setLatitude(eventlatitude);
        g.setLongitude(eventlongitude);
        /* SETTING DATE ON GLOBALS */
        try{
            Date d = new Date(Long.parseLong(eventdata_inizio) * 1000);
            g.setDataInizio(d);
        } catch(Exception ex) {
            ex.printStackTrace();
            g.setDataInizio(new Date()); // TO-DO: da vedere se necessario mettere un obj nullo
        }
        try{
            Date d2 = new Date(Long.parseLong(eventdata_fine) * 1000);
            g.setDataFine(d2);
        } catch(Exception ex) {
            ex.printStackTrace();
            g.setDataFine(new Date()); // TO-DO: da vedere se necessario mettere un obj nullo
        }

        // UPDATE EVENT
        dataSource.updateEvent(eventcontent, eventdata_fine, eventdata_inizio, eventID, eventintroduction,
                eventlatitude, eventlocation, eventlongitude, eventmanagers, eventname, eventorganisation,
                eventphotoiphone, eventphotoipad, eventphotosquare,
                eventscientific, "", eventupdated_at, eventcompany_uuid, twitter_hash);
        dataSource.close();

        /* LOADING EVENT INFOS OBJECTS  LOCAL DB */
        try {
            // Info handling matches the full download: each entry is copied into Realm with
            // copyToRealmOrUpdate in its own transaction.
            Realm realm = Realm.getDefaultInstance();
            JSONArray jInfos = object.optJSONArray("infos");
            if (jInfos != null) {
                for(int k = 0; k < jInfos.length(); k++) {
                    final JSONObject jInfo = jInfos.optJSONObject(k);
                    if (jInfo != null) {
                        String content_from_infotype = null;
                        if (jInfo.opt("url") != null) {
                            content_from_infotype = jInfo.optString("url");
                        } else {
                            content_from_infotype = jInfo.optString("content");
                        }
                        final Info info = new Info();
                        info.setId(jInfo.optInt("id"));
                        info.setTitle(jInfo.optString("title"));
                        info.setInfo_type(jInfo.optInt("info_type"));
                        info.setOrder(jInfo.optInt("order"));
                        info.setContent(content_from_infotype);

                        realm.executeTransaction(new Realm.Transaction() { // All writes must be wrapped in a transaction to facilitate safe multi threading
                            @Override
                            public void execute(Realm realm) {
                                // Add infos in-memory Realm object to Realm.
                                realm.copyToRealmOrUpdate(info);
                            }
                        });
                    }
                }
            }
            realm.close();
        }catch(Exception ex) {
            ex.printStackTrace();
        }

        /* LOADING COURSES */
        CoursesDataSource dbc = new CoursesDataSource(mContext);
        try {
            dbc.open();
            // A missing courses array still ends this section. From here on each item has its own
            // try, so a course with a missing field is skipped and the loop moves on.
            JSONArray jCoursesArray = object.getJSONArray("courses");
            for(int ii=0; ii < jCoursesArray.length(); ii++) {
                try {
                    JSONObject jCourse = jCoursesArray.getJSONObject(ii);

                    String courseid = jCourse.getString("id");
                    String courselocation = jCourse.getString("location");
                    String coursedescription = jCourse.getString("description");
                    String coursename = jCourse.getString("name");
                    String coursecourse_date = String.valueOf(jCourse.getLong("course_date"));
                    String coursetime_start = String.valueOf(jCourse.getLong("time_start"));
                    String coursetime_end = String.valueOf(jCourse.getLong("time_end"));
                    String course_pdfurl = jCourse.getString("pdf_url");
                    String coursecategory = "";
                    String course_president = jCourse.optString("president", "").replace("null",""); // TO DO parsare array presidenti
                    String coursephotoipad = "";
                    String coursephotoiphone = "";
                    String coursespeakers = jCourse.getString("speakers");
                    coursespeakers = coursespeakers.replace("[", "");
                    coursespeakers = coursespeakers.replace("]", "");
                    coursespeakers = coursespeakers.replace("\"", "");

                    JSONArray moderators = jCourse.optJSONArray("moderators");
                    if (moderators != null) {
                        for (int mod = 0; mod < moderators.length(); mod++) {
                            String moderator_id = moderators.getString(mod);
                            dbc.setModeratorForCourse(courseid, moderator_id);
                        }
                    }

                    JSONArray jSpeakersArray = jCourse.getJSONArray("speakers");
                    String[] speakers_of_course = new String[jSpeakersArray.length()];

                    for (int k = 0; k < jSpeakersArray.length(); k++) {
                        speakers_of_course[k] = jSpeakersArray.getString(k);
                        dbc.insertCourseSpeaker(courseid, speakers_of_course[k]);
                    }

                    JSONArray jCategoriesArray = jCourse.getJSONArray("categories");

                    for (int k = 0; k < jCategoriesArray.length(); k++) {
                        coursecategory = jCategoriesArray.getString(k);
                    }

                    // Calls updateCourse with the same argument order as insertCourse. The
                    // moderator and speaker links above use the same calls as a full download.
                    dbc.updateCourse(courseid, coursedescription, coursecourse_date,
                            courselocation, coursename, "N",
                            coursephotoipad, coursephotoiphone,
                            course_pdfurl, coursetime_start, coursetime_end,
                            coursecategory, coursespeakers, course_president);
                } catch (Exception ex) {
                }
            }
            dbc.close();
        }catch(Exception ex) {
            dbc.close();
        }

        /* LOADING SPEAKERS */
        SpeakersDataSource dbs = new SpeakersDataSource(mContext);
        try {
            dbs.open();
            // The speakers array is required for this section, but a speaker missing a required
            // field is skipped alone because of the per-item try.
            JSONArray jSpeakersArray = object.getJSONArray("speakers");
            for(int ii=0; ii < jSpeakersArray.length(); ii++) {
                try {
                    JSONObject jSpeaker = jSpeakersArray.getJSONObject(ii);

                    String speakerid = jSpeaker.getString("id");
                    String speakername = jSpeaker.getString("name");
                    String speakersurname = jSpeaker.getString("surname");
                    String speakertitle = jSpeaker.getString("title");
                    String speakerbio = jSpeaker.getString("bio");
                    String speakercontacts = jSpeaker.getString("contacts");
                    String speakerlinkedin = jSpeaker.getString("linkedin");
                    String speakertwitter = jSpeaker.getString("twitter");
                    String speakerphotoiphone = "";
                    String speakerphotoipad = "";
                    String speakerphotosquare = "";
                    String speakerbannerbig = "";
                    String speakerbanneriphone = "";
                    try {
                        JSONObject jPhoto = jSpeaker.getJSONObject("image");
                        speakerphotoipad = jPhoto.optString("ipad");
                        speakerphotoiphone = jPhoto.optString("iphone");
                        speakerphotosquare = jPhoto.optString("square");
                    } catch (Exception ex) {
                    }
                    try {
                        JSONObject twitter_profile_banner = jSpeaker.getJSONObject("twitter_profile_banner");
                        speakerbannerbig = twitter_profile_banner.getString("ipad");
                        speakerbanneriphone = twitter_profile_banner.getString("iphone");
                    } catch (Exception ex) {
                    }
                    JSONArray speakercourses = jSpeaker.optJSONArray("courses");
                    if (speakercourses != null) {
                        for (int x = 0; x < speakercourses.length(); x++) {
                            String course_id = speakercourses.getString(x);
                            dbs.setCourseForSpeaker(speakerid, course_id);
                        }
                    }
                    // Takes the same arguments in the same order as insertSpeaker in a full
                    // download.
                    dbs.updateSpeaker(speakerid, speakerbio, speakercontacts, speakerlinkedin,
                            speakertwitter, speakername, speakersurname, speakertitle,
                            speakerphotoiphone, speakerphotoipad, speakerphotosquare,
                            speakerbannerbig, speakerbanneriphone);
                }catch (Exception ex) {
                }
            }
            dbs.close();
        }catch(Exception ex) {
            dbs.close();
        }

        /* LOADING LOCATIONS */
        LocationsDataSource dbl = new LocationsDataSource(mContext);
        try {
            dbl.open();
            // The locations array is required for this section. Each location is parsed and
            // updated in its own try, so one bad entry is skipped alone.
            JSONArray jLocationsArray = object.getJSONArray("locations");
            for(int ii=0; ii < jLocationsArray.length(); ii++) {
                try {
                    JSONObject jLocation = jLocationsArray.getJSONObject(ii);

                    String locationid = jLocation.getString("id");
                    String locationname = jLocation.getString("name");
                    String locationphotoiphone = "";
                    String locationphotoipad = "";
                    String locationphotosquare = "";

                    try {
                        JSONObject jPhoto = jLocation.getJSONObject("image");
                        locationphotoipad = jPhoto.optString("ipad2x");
                        locationphotoiphone = jPhoto.optString("iphone2x");
                        locationphotosquare = jPhoto.optString("square2x");
                    } catch (Exception ex) {
                    }

                    dbl.updateLocation(locationid, locationname, locationphotoiphone,
                            locationphotoipad, locationphotosquare);
                }catch (Exception ex) {
                }
            }
            dbl.close();
        }catch(Exception ex) {
            dbl.close();
        }

        /* LOADING VENUES[AREAS] */
        VenuesDataSource dbv = new VenuesDataSource(mContext);
        try {
            dbv.open();
            // The venues array is required for this section. A venue whose coordinates do not
            // parse is skipped, and the remaining venues still update.
            JSONArray jVenuesArray = object.getJSONArray("venues");
            for(int ii=0; ii < jVenuesArray.length(); ii++) {
                try {
                    JSONObject jVenue = jVenuesArray.getJSONObject(ii);

                    String venueid = jVenue.getString("id");
                    String venuename = jVenue.getString("name");
                    String venueaddress = jVenue.getString("address");
                    String venuecategory = jVenue.getString("category");
                    float venuelatitude = Float.valueOf(jVenue.getString("latitude"));
                    float venuelongitude = Float.valueOf(jVenue.getString("longitude"));
                    String venueemail = jVenue.getString("email");
                    String venuephone = jVenue.getString("phone");
                    String venuedescription = jVenue.optString("description");
                    String venuephotoipad = "";
                    String venuephotoiphone = "";
                    String venuephotosquare = "";

                    try {
                        JSONObject jPhoto = jVenue.getJSONObject("image");
                        venuephotoipad = jPhoto.optString("ipad");
                        venuephotoiphone = jPhoto.optString("iphone");
                        venuephotosquare = jPhoto.optString("square");
                    } catch (Exception ex) {
                    }

                    dbv.updateVenue(venueid, venueaddress, venuecategory, venueemail,
                            venuelatitude, venuelongitude, venuename, venuephone, venuedescription,
                            venuephotosquare, venuephotoiphone, venuephotoipad);
                }catch(Exception ex){
                }
            }
            dbv.close();
        }catch(Exception ex) {
            dbv.close();
        }

        /* LOADING EXHIBITORS */
        ExhibitorsDataSource dbe = new ExhibitorsDataSource(mContext);
        try {
            dbe.open();
            // The exhibitors array is required for this section. Fields and optional image and map
            // blocks are read as in a full download, one try per exhibitor.
            JSONArray jExhibitorsArray = object.getJSONArray("exhibitors");
            for(int ii=0; ii < jExhibitorsArray.length(); ii++) {
                try {
                    JSONObject jExhibitor = jExhibitorsArray.getJSONObject(ii);

                    String exhibitorid = jExhibitor.getString("id");
                    String exhibitorname = jExhibitor.getString("name");
                    String exhibitorstand = jExhibitor.getString("stand");
                    String exhibitoremail = jExhibitor.getString("email");
                    String exhibitorphone = jExhibitor.getString("phone");
                    String exhibitordescription = jExhibitor.getString("description");
                    String exhibitorpage_url = jExhibitor.getString("page_url");
                    String exhibitorsector = jExhibitor.getString("sector");
                    String exhibitorcountry = jExhibitor.getString("country");
                    String exhibitorphotoipad = "";
                    String exhibitorphotoiphone = "";
                    String exhibitorphotosquare = "";
                    String exhibitormapipad = "";
                    String exhibitormapiphone = "";
                    String exhibitormapsquare = "";

                    try {
                        JSONObject jPhoto = jExhibitor.getJSONObject("image");
                        exhibitorphotoipad = jPhoto.optString("ipad");
                        exhibitorphotoiphone = jPhoto.optString("iphone");
                        exhibitorphotosquare = jPhoto.optString("square2x");
                    } catch (Exception ex) {
                    }

                    try {
                        JSONObject jMap = jExhibitor.getJSONObject("map");
                        exhibitormapipad = jMap.getString("ipad");
                        exhibitormapiphone = jMap.getString("iphone");
                        exhibitormapsquare = jMap.getString("square");
                    } catch (Exception ex) {
                    }

                    dbe.updateExhibitor(exhibitorid, exhibitoremail, exhibitorname, exhibitorphone,
                            exhibitordescription, exhibitorphotoipad, exhibitorphotoiphone,
                            exhibitorphotosquare, exhibitormapipad, exhibitormapiphone,
                            exhibitormapsquare, exhibitorstand, exhibitorpage_url,
                            exhibitorsector, exhibitorcountry);
                }catch(Exception ex){
                }
            }
            dbe.close();
        }catch(Exception ex) {
            dbe.close();
        }

        /* LOADING POSTERS */
        PostersDataSource dbp = new PostersDataSource(mContext);
        try {
            dbp.open();
            // The posters array is required for this section. Authors are reformatted the same way
            // as in a full download before updatePoster.
            JSONArray jPostersArray = object.getJSONArray("posters");
            for(int p=0; p < jPostersArray.length(); p++) {
                try {
                    JSONObject jPoster = jPostersArray.getJSONObject(p);
                    String poster_id = jPoster.getString("id");
                    String poster_number = jPoster.getString("poster_number");
                    String poster_title = jPoster.getString("title");
                    String poster_speakers = jPoster.getString("speakers");
                    String poster_authors = jPoster.getString("authors");
                    String poster_city = jPoster.getString("city");
                    String poster_document = jPoster.getString("document");
                    String formatted_authors = poster_authors.replace("[","");
                    formatted_authors = formatted_authors.replace("]","");
                    formatted_authors = formatted_authors.replace(", ",",");

                    dbp.updatePoster(poster_id, poster_number, poster_title, poster_speakers,
                            formatted_authors, poster_city, poster_document);
                }catch(Exception ex) {
                }
            }
            dbp.close();
        }catch(Exception ex) {
            dbp.close();
        }

        /* LOADING SPONSORS */
        SponsorDataSource dbsp = new SponsorDataSource(mContext);
        try {
            dbsp.open();
            // The sponsors array is required for this section. A sponsor whose level is not an
            // integer is skipped alone.
            JSONArray jSponsorsArray = object.getJSONArray("sponsors");
            for(int p=0; p < jSponsorsArray.length(); p++) {
                try {
                    JSONObject jSponsor = jSponsorsArray.getJSONObject(p);
                    String sponsor_id = jSponsor.getString("id");
                    String sponsor_name = jSponsor.getString("name");
                    String sponsor_website = jSponsor.getString("website");
                    Integer sponsor_level = jSponsor.getInt("level");
                    String sponsor_label = jSponsor.optString("label");
                    String sponsorphotoipad = "";
                    String sponsorphotoiphone = "";
                    String sponsorphotosquare = "";
                    try {
                        JSONObject jPhoto = jSponsor.getJSONObject("image");
                        sponsorphotoipad = jPhoto.optString("ipad");
                        sponsorphotoiphone = jPhoto.optString("iphone");
                        sponsorphotosquare = jPhoto.optString("square");
                    }catch(Exception ex) {}

                    dbsp.updateSponsor(sponsor_id, sponsor_name, sponsor_level, sponsor_label,
                            sponsor_website, sponsorphotoiphone, sponsorphotosquare, sponsorphotoipad);
                }catch(Exception ex) {
                }
            }
            dbsp.close();
        }catch(Exception ex) {
            dbsp.close();
        }


        /*LOADING POLLS*/
        PollsDataSource dbpoll = new PollsDataSource(mContext);
        try {
            dbpoll.open();
            // The polls array is required for this section. Each poll is handled in its own try,
            // so a bad poll is skipped and the loop continues.
            JSONArray jPollsArray = object.getJSONArray("polls");
            for(int i = 0; i < jPollsArray.length(); i++) {
                try {
                    JSONObject jPoll = jPollsArray.getJSONObject(i);

                    // POLL DETAILS
                    String poll_id = jPoll.getString("id");
                    String poll_title = jPoll.getString("title");
                    String poll_content = jPoll.getString("question");
                    String poll_start = String.valueOf(jPoll.getLong("start"));
                    String poll_end = String.valueOf(jPoll.getLong("end"));
                    String poll_total_votes = "0";

                    String poll_replies_id = ""; // Creo stringa
                    JSONArray replies_id = jPoll.getJSONArray("replies_id");
                    for(int k = 0; k < replies_id.length(); k++){
                        poll_replies_id = poll_replies_id + replies_id.getString(k) + "@";
                    }
                    // An empty replies_id array makes this substring throw. Here that skips only
                    // this poll, and its replies are not updated either.
                    poll_replies_id = poll_replies_id.substring(0,poll_replies_id.length()-1);

                    // REPLIES DETAILS
                    JSONArray jReplies = jPoll.getJSONArray("replies");
                    for(int k = 0; k < jReplies.length(); k++) {
                        JSONObject jReply = jReplies.getJSONObject(k);

                        String reply_id = jReply.getString("id");
                        String reply_content = jReply.getString("content");
                        String reply_votes = "0";
                        String reply_statistic = "0.0";

                        // Replies are updated with votes "0" and statistic "0.0", the same
                        // starting values as a full download.
                        dbpoll.updateReply(reply_id, reply_content, reply_votes, reply_statistic);
                    }

                    // Salvataggio poll
                    dbpoll.updatePoll(poll_id, poll_title, poll_content, poll_start, poll_end, poll_total_votes, poll_replies_id);
                }catch(Exception ex){
                }
            }
            dbpoll.close();
        }catch(Exception ex) {
            dbpoll.close();
        }

        /*LOADING CATEGORIES*/
        String[] Colors = new String[10];
        Colors[0] = (String.valueOf(mContext.getResources().getColor( R.color.bullet1)));
        Colors[1] = (String.valueOf(mContext.getResources().getColor(R.color.bullet2)));
        Colors[2] = (String.valueOf(mContext.getResources().getColor(R.color.bullet3)));
        Colors[3] = (String.valueOf(mContext.getResources().getColor(R.color.bullet4)));
        Colors[4] = (String.valueOf(mContext.getResources().getColor(R.color.bullet5)));
        Colors[5] = (String.valueOf(mContext.getResources().getColor(R.color.bullet6)));
        Colors[6] = (String.valueOf(mContext.getResources().getColor(R.color.bullet7)));
        Colors[7] = (String.valueOf(mContext.getResources().getColor(R.color.bullet8)));
        Colors[8] = (String.valueOf(mContext.getResources().getColor(R.color.bullet9)));
        Colors[9] = (String.valueOf(mContext.getResources().getColor(R.color.bullet10)));
        CategoriesDataSource dbcat = new CategoriesDataSource(mContext);
        try{
            dbcat.open();
            // Lista di categorie ordinate alfabeticamente
            final ArrayList<Category> categoryList = new ArrayList<Category>();
            JSONArray jCategoriesArray = object.getJSONArray("categories");
            // Categories have no per-item try. One category missing id or name leaves every
            // category in this update unwritten.
            for(int ii=0; ii < jCategoriesArray.length(); ii++) {
                JSONObject jCategory = jCategoriesArray.getJSONObject(ii);

                String categorieid = jCategory.getString("id");
                String categoriename = jCategory.getString("name");
                int pos = ii % Colors.length;
                String categoriecolor = Colors[pos];

                Category category = new Category();
                category.setCategoryID(categorieid);
                category.setName(categoriename);
                category.setColor(categoriecolor);

                categoryList.add(category);
            }
            Collections.sort(categoryList, new Comparator<Category>() {
                public int compare(Category lhs, Category rhs) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
            int catIterator = 0;
            for (Category category: categoryList) {
                // Colors follow alphabetical position within this reply's category list only. A
                // category can get a different color than in an earlier download when the list
                // changes.
                dbcat.updateCategory(category.getCategoryID(), category.getName(),
                        Colors[catIterator++ % Colors.length], "S");
            }
            dbcat.close();
        }catch(Exception ex){
            dbcat.close();
        }
    }

    /**
     * Removes the ids listed under deleted_courses, deleted_categories, deleted_locations,
     * deleted_venues, deleted_exhibitors, deleted_speakers, deleted_sponsors, deleted_polls and
     * deleted_infos, each through its own data source. A missing list skips only its type, and
     * each id has its own try, so one failed delete does not stop the rest. Every block catches
     * Exception, so nothing reaches the caller.
     */
    private void deletedObjects(JSONObject update) throws JSONException{
        try {
            // getJSONArray throws when the key is absent. That skips this type before its data
            // source is created or opened.
            JSONArray deleted_courses = update.getJSONArray("deleted_courses");
            CoursesDataSource dbc = new CoursesDataSource(mContext);
            dbc.open();
            for (int i = 0; i < deleted_courses.length(); i++) {
                try {
                    // Ids are read with getString, so a numeric id such as 42 is passed as "42".
                    dbc.deleteCourse(deleted_courses.getString(i));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            dbc.close();
        }catch(Exception ex){ex.printStackTrace();}

        try {
            JSONArray deleted_categories = update.getJSONArray("deleted_categories");
            CategoriesDataSource dbc = new CategoriesDataSource(mContext);
            dbc.open();
            for (int i = 0; i < deleted_categories.length(); i++) {
                try {
                    dbc.deleteCategory(deleted_categories.getString(i));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            dbc.close();
        }catch (Exception ex) {ex.printStackTrace();}

        try {
            JSONArray deleted_locations = update.getJSONArray("deleted_locations");
            LocationsDataSource dbc = new LocationsDataSource(mContext);
            dbc.open();
            for (int i = 0; i < deleted_locations.length(); i++) {
                try {
                    dbc.deleteLocation(deleted_locations.getString(i));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            dbc.close();
        }catch (Exception ex) {ex.printStackTrace();}

        try {
            JSONArray deleted_venues = update.getJSONArray("deleted_venues");
            VenuesDataSource dbc = new VenuesDataSource(mContext);
            dbc.open();
            for (int i = 0; i < deleted_venues.length(); i++) {
                try {
                    dbc.deleteVenue(deleted_venues.getString(i));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            dbc.close();
        }catch (Exception ex) {ex.printStackTrace();}

        try {
            JSONArray deleted_exhibitors = update.getJSONArray("deleted_exhibitors");
            ExhibitorsDataSource dbc = new ExhibitorsDataSource(mContext);
            dbc.open();
            for (int i = 0; i < deleted_exhibitors.length(); i++) {
                try {
                    dbc.deleteExhibitor(deleted_exhibitors.getString(i));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            dbc.close();
        }catch (Exception ex) {ex.printStackTrace();}

        // Speakers follow the same pattern: the list is read first, then each id is deleted in its
        // own try.
        try {
            JSONArray deleted_speakers = update.getJSONArray("deleted_speakers");
            SpeakersDataSource dbc = new SpeakersDataSource(mContext);
            dbc.open();
            for(int i=0;i<deleted_speakers.length();i++)
            {
                try {
                    dbc.deleteSpeaker(deleted_speakers.getString(i));
                }catch(Exception ex){ ex.printStackTrace();}
            }
            dbc.close();
        }catch(Exception ex){ ex.printStackTrace();}

        try {
            JSONArray deleted_sponsors = update.getJSONArray("deleted_sponsors");
            SponsorDataSource dbc = new SponsorDataSource(mContext);
            dbc.open();
            for(int i=0;i<deleted_sponsors.length();i++)
            {
                try {
                    dbc.deleteSponsor(deleted_sponsors.getString(i));
                }catch(Exception ex){ ex.printStackTrace();}
            }
            dbc.close();
        }catch(Exception ex){ ex.printStackTrace();}

        try {
            JSONArray deleted_polls = update.getJSONArray("deleted_polls");
            PollsDataSource dbp = new PollsDataSource(mContext);
            dbp.open();
            for(int i=0;i<deleted_polls.length();i++)
            {
                try {
                    dbp.deletePoll(deleted_polls.getString(i));
                }catch(Exception ex){ ex.printStackTrace();}
            }
            dbp.close();
        }catch(Exception ex){ ex.printStackTrace();}

        try {
            // Info ids are deleted through InfosDataSource, using the same per-id try as the other
            // types.
            JSONArray deleted_infos = update.getJSONArray("deleted_infos");
            InfosDataSource dbi = new InfosDataSource(mContext);
            dbi.open();
            for(int i=0;i<deleted_infos.length();i++)
            {
                try {
                    dbi.deleteInfo(deleted_infos.getString(i));
                }catch(Exception ex){ ex.printStackTrace();}
            }
            dbi.close();
        }catch(Exception ex){ ex.printStackTrace();}
    }

    /**
     * Opens the shared event data source. getEvent calls it before reading the stored event.
     */
    private void openDb()
    {
        dataSource.open();
    }

    /**
     * Closes the shared event data source. parseUpdatedData also closes it directly through
     * dataSource.close().
     */
    private void closeDb()
    {
        dataSource.close();
    }

}
