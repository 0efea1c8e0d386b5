package re.touchwa.sofidel;

import android.app.Application;

import io.realm.Realm;

/**
 * Sets up the default Realm, where the event infos are kept, before any screen opens.
 */
public class EventUpApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
