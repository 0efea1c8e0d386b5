/*
 * Holds compile-time constants used as keys and names across the app. They cover SharedPreferences
 * keys for the logged-in attendee, field and object names for chat channels and users, event data
 * keys, two int message-type codes, and the API token sent in request headers.
 */
package re.touchwa.sofidel.util;

public final class Constants {

    /**
     * This is a compile-time constant, so code guarded by it is fixed at build time and changing
     * it needs a rebuild.
     */
    public final static boolean ANALYTICS_ENABLED = true;

    /**
     * SessionManager.addHeaders puts this value in the Authorization header of every request built
     * by newGETRequest and newPOSTRequest.
     */
    public final static String TOKEN = "YOUR_API_TOKEN";
    public final static String TOKEN_ID = "token_id";

    public final static String APP_ID = "app_id";
    public final static String MOBILE_APP_ID = "mobile_app_id";
    public final static String ENCODED_MOBILE_APP_ID = "encoded_mobile_app_id";

    /**
     * SessionManager stores the login session in the private SharedPreferences file with this
     * name.
     */
    public final static String ATTENDEE = "ATTENDEE";

    /**
     * These are keys inside that file. ATTENDEE_ID holds an int and the others hold strings;
     * SessionManager removes ATTENDEE_PASSWORD rather than writing it.
     */
    public final static String ATTENDEE_ID = "ID";
    public final static String ATTENDEE_NAME = "NAME";
    public final static String ATTENDEE_SURNAME = "SURNAME";
    public final static String ATTENDEE_EMAIL = "EMAIL";
    public final static String ATTENDEE_PASSWORD = "PASSWORD";
    public final static String ATTENDEE_DIGITS_ID = "DIGITS_ID";

    /*
        Object names
     */
    public final static String PRESENT = "present";
    public final static String LAST_SEEN = "last_seen";
    public final static String TWRCHATCHANNEL = "TWRChatChannel";

    /*
        Basic Constants
     */
    public final static String CHANNEL_PARTICIPANTS = "participants";
    public final static String CHANNEL_OWNER = "channel_owner";
    /**
     * CHANNEL_ID and USER_ID share the value "id", and CHANNEL_NAME and NAME share "name", so they
     * are interchangeable wherever a key is looked up.
     */
    public final static String CHANNEL_ID = "id";
    public final static String CHANNEL_NAME = "name";
    public final static String NAME = "name";
    public final static String USERNAME = "username";
    public final static String SURNAME = "surname";
    
    public final static String FACEBOOK_ID = "facebook_id";
    public final static String LINKEDIN_ID = "linkedin_id";

    public final static String TWRCHATAPNS = "TWRChatAPNS";

    public final static String TWRCHATUSER = "TWRChatUser";


    /*
        Event Data
     */
    public final static String KEY_JSON_EVENT = "KEY_JSON_EVENT";

    public final static String SHARED_EVENT = "SHARED_EVENT";
    /**
     * This is a boolean preference key; SessionManager treats the session as absent when the key
     * is missing or false.
     */
    public final static String LOGGED_IN = "LOGGED_IN";

    /**
     * Chat Constants
     */
    public final static String PLATFORM = "platform";
    public final static String CHAT_CHANNEL_ID = "chat_channel_id";
    public final static String CHAT_USER_ID = "user_id";
    public final static String CHAT_CHANNEL_OWNER_ID = "chat_channel_owner_id";
    public final static String CHAT_TOKEN = "token";
    public final static String CHAT_ENDPOINT = "chat_endpoint";
    public final static String LINKEDIN_PROFILE_URL = "linkedin_profile_url";
    public final static String LINKEDIN_IMAGE_URL = "linkedin_image_url";
    public final static String EMAIL = "email";
    public final static String GENDER = "gender";
    public final static String USER_TYPE = "user_type";
    public final static String USER_ID = "id";

    /**
     * These are two distinct int codes, 0 and 1, one for each message type.
     */
    public final static int TWRChatMessageTypePersonal = 0;
    public final static int TWRChatMessageTypeOther = 1;
    
    
}
