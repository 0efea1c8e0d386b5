package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.NewsDataSource;
import re.touchwa.sofidel.request.TWRNewsRequest;

/**
 * Lists the stored news, featured first, then refreshes them from the server and lists them
 * again. The host activity must implement Callbacks, or onAttach throws.
 */
public class NewsListFragment extends TWRFragment implements AdapterView.OnItemClickListener {

    Context mContext;

    // One map per row: ID, title, date (formatted) and photosquare.
    List<Map<String, String>> news = new ArrayList<Map<String, String>>();
    SimpleAdapter adapter;
    AsyncTask<Void, Void, Void> refreshNews;

    /**
     * A no-op listener used while detached, so item clicks never reach a released activity.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(String id) {
        }
    };
    private Callbacks mCallbacks = sCallbacks;

    public interface Callbacks {
        void onItemSelected(String id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getBaseContext();
        setImageLoader();

        // The adapter wraps the news list, so onPrepareData refills it in place and only notifies.
        adapter = new SimpleAdapter(mContext, news, R.layout.row_news,
                new String[]{"photosquare", "title", "date"},
                new int[]{R.id.rowImage, R.id.rowTitle, R.id.rowSubtitle}) {
            @Override
            public void setViewImage(ImageView v, String value) {
                ImageLoader.getInstance().displayImage(value, v, options);
            }
        };
        onPrepareData();

        // getNews blocks until the server answers, so it runs off the main thread.
        refreshNews = new onRefreshNews();
        refreshNews.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_news_list, container, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sCallbacks;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCallbacks.onItemSelected(news.get(position).get("ID"));
    }

    private void onPrepareData() {
        // Clearing first keeps the reload after a refresh from duplicating rows.
        news.clear();

        NewsDataSource db = new NewsDataSource(mContext);
        db.open();
        Cursor cursor = db.getCursorListViewNews();
        while (cursor.moveToNext()) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("ID", cursor.getString(0));
            row.put("title", cursor.getString(1));
            row.put("date", formatDate(cursor.getString(2)));
            row.put("photosquare", cursor.getString(3));
            news.add(row);
        }
        cursor.close();
        db.close();

        adapter.notifyDataSetChanged();
    }

    /**
     * data_pubblicazione is stored as epoch seconds; it is shown as a UTC day, as session dates
     * are.
     */
    static String formatDate(String seconds) {
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * Downloads the news into the News table, then lists the stored news again. A failed download
     * leaves the table, and so the list, as it was.
     */
    private class onRefreshNews extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The request keeps its first context for good, so it gets the application's.
            TWRNewsRequest.getInstance(mContext.getApplicationContext()).getNews();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            onPrepareData();
        }
    }
}
