package re.touchwa.sofidel.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley request queue of the app, started when it is first asked for.
 * Helpful singleton pattern
 */
public class TWRRequestQueue {

    private static TWRRequestQueue mInstance = null;
    private RequestQueue mRequestQueue;

    private TWRRequestQueue(Context context) {
        // The application context keeps the queue from holding on to an activity.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized TWRRequestQueue getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TWRRequestQueue(context);
        }
        return mInstance;
    }

    /**
     * Tags the request, so requests can be cancelled by tag, and queues it.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
