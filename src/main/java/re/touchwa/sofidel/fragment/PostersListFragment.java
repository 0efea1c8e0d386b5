package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.PostersDataSource;

/**
 * Lists the stored posters with their number, title and authors; a tap hands the poster id to the
 * host. The host activity must implement Callbacks, or onAttach throws.
 */
public class PostersListFragment extends ListFragment {

    Context mContext;

    // One map per row, keyed by the cursor's column names.
    List<Map<String, String>> posters = new ArrayList<Map<String, String>>();

    /**
     * A no-op listener used while detached, so clicks never reach a released activity.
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
        onPrepareData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new SimpleAdapter(mContext, posters, R.layout.row_poster,
                new String[]{"poster_number", "title", "authors"},
                new int[]{R.id.posterRowNumber, R.id.posterRowTitle, R.id.posterRowAuthors}));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }

        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sCallbacks;
    }

    private void onPrepareData() {
        posters.clear();

        PostersDataSource db = new PostersDataSource(mContext);
        db.open();
        Cursor cursor = db.getCursorListViewPoster();
        while (cursor.moveToNext()) {
            Map<String, String> poster = new HashMap<String, String>();
            for (String column : new String[]{"ID", "poster_number", "title", "authors"}) {
                poster.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            posters.add(poster);
        }
        cursor.close();
        db.close();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        mCallbacks.onItemSelected(posters.get(position).get("ID"));
    }
}
