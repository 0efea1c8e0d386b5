package re.touchwa.sofidel.util;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import re.touchwa.sofidel.datasource.CategoriesDataSource;
import re.touchwa.sofidel.datasource.CoursesDataSource;
import re.touchwa.sofidel.model.Category;

/**
 * Class for handling the retrieval of objects from the local sqlite db
 * Helpful singleton pattern
 * 
 */
public class GetDataFromDatabase {
	
	// attributes, only one instance of these values will exists in memory
    private static GetDataFromDatabase mInstance = null;
    private static Context mContext;
    
    /**
     * Private constructor to prevent instantiation of the class.
     * The constructor sets the global application context so that it isn't 
     * necessary to pass it in every method call.
     * 
     * @param context the current context, typically an activity
     */
    private GetDataFromDatabase(Context context) {
        mContext = context;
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
    public static GetDataFromDatabase getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GetDataFromDatabase(context);
        }
        return mInstance;
    }	
	
    /**
     * Retrieve all Category items from the local sqlite database
     * 
     * @return {@link java.util.ArrayList} of all Categories
     */	
    public ArrayList<Category> getCategoryList() {
    	ArrayList<Category> listcategory=new ArrayList<Category>();
    	CategoriesDataSource catdb=new CategoriesDataSource(mContext);
    	catdb.open();
        Cursor c = catdb.getCursorListViewCategory();
        if (c != null) {
            if (c.getCount() > 0) {// check if there are categories in the database
                if (c.moveToFirst()) {
                    do {
                    	Category category=new Category();
                    	category.setCategoryID(c.getString(c.getColumnIndex("ID")));
                    	category.setName(c.getString(1));
                    	category.setColor(c.getString(2));
                    	category.setSelected(c.getString(3));
                    	
                    	listcategory.add(category);
                } while (c.moveToNext());
                }
            }	
            c.close();
        }   
        catdb.close();
    	return listcategory;
    }
    
    /**
     * Sets the selection of a specified category
     * 
     * @param ccat category to apply the selection flag
     * @param sel flag
     */	
    public void setCategorySelection(Category ccat,String sel){
    	CategoriesDataSource catdb = new CategoriesDataSource(mContext);
    	catdb.open();
        catdb.updateCatSelected(ccat.getCategoryID(),sel);
        ccat.setSelected(sel);
        catdb.close(); 
        
    }
   
    /**
     * Retrieves the number of set favorites
     * 
     * @return the number of favorites
     */
    public int countFavorites(){
    	int count=0;
    	CoursesDataSource cdb=new CoursesDataSource(mContext);
    	cdb.open();
        Cursor c = cdb.getCursorListViewCourse(true);
        if (c != null) {
            if (c.getCount() > 0) {// check if there are favorites in the database
            	count=c.getCount();
            } 
            c.close();
        }
        cdb.close();
    	return count;
    }        
}
