package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import re.touchwa.sofidel.adapter.EventUpListAdapter;
import re.touchwa.sofidel.datasource.VenuesDataSource;
import re.touchwa.sofidel.pojo.EventUpListObject;

/**
 * Lists the categories of the stored venues, each under its VENUES_CATEGORY_ title. The host
 * activity must implement Callbacks, or onAttach throws.
 */
public class VenuesCategoriesListFragment extends ListFragment {

    ArrayList<EventUpListObject> categories = new ArrayList<EventUpListObject>();

    /**
     * A no-op listener used while detached, so clicks never reach a released activity.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onCategoryVenueSelected(String item) {
        }
    };
    private Callbacks mCallbacks = sCallbacks;

    public interface Callbacks {
        void onCategoryVenueSelected(String item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(new EventUpListAdapter(getActivity(), categories));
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

    /**
     * One row per stored category; the row keeps the category itself as its item. Category "X"
     * needs a string resource VENUES_CATEGORY_X, as in MapsActivity.
     */
    private void onPrepareData() {
        VenuesDataSource db = new VenuesDataSource(getActivity());
        db.open();
        for (String category : db.getCategories()) {
            int title = getResources().getIdentifier("VENUES_CATEGORY_" + category, "string",
                    getActivity().getPackageName());
            EventUpListObject row = new EventUpListObject();
            row.setSectionTitle(getString(title));
            row.setItem(category);
            categories.add(row);
        }
        db.close();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        mCallbacks.onCategoryVenueSelected((String) categories.get(position).getItem());
    }
}
