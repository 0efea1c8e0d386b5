package re.touchwa.sofidel.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Class for returning the path of some specified key
 * the keys are inserted into the strings.xml file so we can easy manage
 * our fragment, list view, template etc related structures 
 * Helpful singleton pattern
 *
 */

public class Router {	
	
	// attributes, only one instance of these values will exists in memory	
    private static Router mInstance= null;
    private static Context mContext;
    
    /**
     * Private constructor to prevent instantiation of the class.
     * The constructor sets the global application context so that it isn't 
     * necessary to pass it in every method call.
     * 
     * @param context the current context, typically an activity
     */
    private Router(Context context){
        mContext=context;
    }
    /**
     * Returns an instance of this singleton, creating it if necessary.
     * Call this method when using the singleton instead of attempting
     * to instantiate the class directly with "new".
     * 
     * @param context
     *            the current context, typically an activity
     * @return a singleton instance of this class
     */    
    public static Router getInstance(Context context){
        if (mInstance == null){
            mInstance = new Router(context);
        }
        return mInstance;
    }
    /**
     * Gets the path of a passed in key or returns
     * the key if it cannot be found
     * 
     * @param key identifying the path for organization within the application
     * @param param parameters to insert into the into the path
     * @return path to the requested identifier else just the key itself
     */
    public String getPathForKey(String key, String[] param) {
    	Resources res = mContext.getResources();
    	int stringid = res.getIdentifier(key, "string", mContext.getPackageName());
    	
    	if(stringid != 0){
    		if (param == null) {
    			return mContext.getString(stringid);
    		}
    		else {
    			String formatted = mContext.getString(stringid);
    			return formattedString(formatted,param);
    		}
    	}
    	else {
    		return key;
    	}
    }
    
    /**
     * Formats the specified string by adding parameter data
     * 
     * @param unformatted string to format
     * @param param to be added to the formatted string
     * @return formatted string
     */
	private String formattedString(String unformatted, String[] param){
        return String.format(unformatted, param);
    }
	
}
