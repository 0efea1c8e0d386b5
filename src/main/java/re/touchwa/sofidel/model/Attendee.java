/*
 * Holds one attendee's id, name, surname, email, password and digits_id, built by one of two
 * factory methods: fromJSON from a JSON object, or fromPrefs from SharedPreferences. Either way,
 * an absent key leaves the id at 0 and each text field at an empty string. Once built, the fields
 * are only read through the getters.
 */
package re.touchwa.sofidel.model;

import android.content.SharedPreferences;

import org.json.JSONObject;

import re.touchwa.sofidel.util.Constants;

/**
 * Logged-in attendee. fromPrefs reads back what SessionManager.createLoginSession writes; the
 * password is not kept there, so it stays empty.
 */
public class Attendee {
  int id = 0;
  String name = "";
  String surname = "";
  String email = "";
  String password = "";
  String digits_id = "";

  public static Attendee fromJSON(JSONObject json) {
    Attendee attendee = new Attendee();
    // optInt with a fallback of 0 means a missing or non-numeric "id" gives 0 rather than
    // throwing.
    attendee.id = json.optInt("id", 0);
    attendee.name = json.optString("name", "");
    attendee.surname = json.optString("surname", "");
    attendee.email = json.optString("email", "");
    attendee.password = json.optString("password", "");
    attendee.digits_id = json.optString("digits_id", "");
    return attendee;
  }

  public static Attendee fromPrefs(SharedPreferences prefs) {
    Attendee attendee = new Attendee();
    attendee.id = prefs.getInt(Constants.ATTENDEE_ID, 0);
    attendee.name = prefs.getString(Constants.ATTENDEE_NAME, "");
    attendee.surname = prefs.getString(Constants.ATTENDEE_SURNAME, "");
    attendee.email = prefs.getString(Constants.ATTENDEE_EMAIL, "");
    // An absent password key falls back to "", so getPassword returns an empty string in that
    // case.
    attendee.password = prefs.getString(Constants.ATTENDEE_PASSWORD, "");
    attendee.digits_id = prefs.getString(Constants.ATTENDEE_DIGITS_ID, "");
    return attendee;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getSurname() {
    return surname;
  }

  public String getEmail() {
    return email;
  }

  public String getPassword() {
    return password;
  }

  public String getDigits_id() {
    return digits_id;
  }
}
