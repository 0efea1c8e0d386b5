package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.ExhibitorsDataSource;

/**
 * Lists the exhibitors of the event by name, with their stand and logo, under a search field that
 * narrows the rows to the names containing its text. The host activity must implement Callbacks,
 * or onAttach throws.
 */
public class ExhibitorsListFragment extends TWRFragment {

    Context mContext;

    // One map per row, keyed by the cursor's column names.
    List<Map<String, String>> exhibitors = new ArrayList<Map<String, String>>();
    SimpleAdapter adapter;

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
        // The rows load the logos through the image loader.
        setImageLoader();
        onPrepareData("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exhibitors_list, container, false);

        adapter = new SimpleAdapter(mContext, exhibitors, R.layout.row_exhibitor,
                new String[]{"name", "stand", "photosquare"},
                new int[]{R.id.exhibitorRowName, R.id.exhibitorRowStand, R.id.exhibitorRowImage});
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (!(view instanceof ImageView)) {
                    return false;
                }
                // An empty URL means no logo; the loader then clears a recycled row's image.
                view.setVisibility(textRepresentation.isEmpty() ? View.GONE : View.VISIBLE);
                ImageLoader.getInstance().displayImage(textRepresentation, (ImageView) view);
                return true;
            }
        });

        ListView listView = (ListView) rootView.findViewById(R.id.exhibitorsListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCallbacks.onItemSelected(exhibitors.get(position).get("ID"));
            }
        });

        EditText search = (EditText) rootView.findViewById(R.id.exhibitorsSearch);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onPrepareData(s.toString());
                adapter.notifyDataSetChanged();
            }
        });

        return rootView;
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

    /**
     * Refills the rows in place: every exhibitor for an empty query, else those whose name
     * contains it.
     */
    private void onPrepareData(String query) {
        exhibitors.clear();

        ExhibitorsDataSource db = new ExhibitorsDataSource(mContext);
        db.open();
        Cursor cursor = query.isEmpty() ? db.getCursorListViewExhibitor() : db.getCursorListViewExhibitorsWithQuery(query);
        while (cursor.moveToNext()) {
            Map<String, String> exhibitor = new HashMap<String, String>();
            for (String column : new String[]{"ID", "name", "stand", "photosquare"}) {
                exhibitor.put(column, cursor.getString(cursor.getColumnIndex(column)));
            }
            exhibitors.add(exhibitor);
        }
        cursor.close();
        db.close();
    }
}
