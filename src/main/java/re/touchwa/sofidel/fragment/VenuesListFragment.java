/*
 * Lists the venues of one category taken from the CATEGORY argument, and forwards taps and the
 * maps menu button to the host activity through Callbacks. onCreate reads the venues from
 * VenuesDataSource into the venues list, which is the same list given to the adapter, so filling
 * it and calling notifyDataSetChanged updates the rows. On two-pane layouts the list keeps a
 * single checked row, whose position is kept in mActivatedPosition and saved across recreation.
 * The host must implement Callbacks; while detached, calls go to a no-op instance.
 */
package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.adapter.VenuesListAdapter;
import re.touchwa.sofidel.datasource.VenuesDataSource;
import re.touchwa.sofidel.model.Venue;

public class VenuesListFragment extends ListFragment {

    Context mContext;
    boolean twoPane;


    /**
     * Shared with the adapter by reference; onPrepareData clears and refills it in place, and list
     * positions index into it.
     */
    List<Venue> venues = new ArrayList<Venue>();
    VenuesListAdapter adapter;
    /**
     * Stays empty when there are no arguments, because the exception is thrown before the
     * assignment; if CATEGORY is absent it becomes null.
     */
    String category = "";


    private static final String STATE_ACTIVATED_POSITION = "activated_position";


    /**
     * No-op callbacks used before onAttach and after onDetach, so taps during that time do
     * nothing.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onVenueSelected(String id) {

        }

        @Override
        public void onMapsSelected(String category) {

        }
    };
    /**
     * Checked row position, or INVALID_POSITION when none is checked.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;
    private Callbacks mCallbacks = sCallbacks;

    public interface Callbacks {

        void onVenueSelected(String venueID);
        void onMapsSelected(String category);
    }

    @Override
    public void onResume() {
        try {
            // Clears any checked row each time the fragment resumes; any exception, such as from
            // the list view not existing yet, is ignored.
            setActivatedPosition(ListView.INVALID_POSITION);
        } catch (Exception e) {

        }
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getBaseContext();
        twoPane = mContext.getResources().getBoolean(R.bool.twoPane);
        // Created before the data is loaded, so the list it holds is the one onPrepareData fills.
        adapter = new VenuesListAdapter(mContext, venues, this);
        try {
            // Any exception here skips onPrepareData and leaves the list empty.
            this.category = this.getArguments().getString("CATEGORY");
            onPrepareData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restore the previously serialized activated item position.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            // Re-checks the row saved in onSaveInstanceState.
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }
        // Single-choice mode lets a tapped row stay checked beside the detail pane.
        if (twoPane)
            setActivateOnItemClick(true);

        setListAdapter(adapter);
        this.setHasOptionsMenu(true);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no row is checked, and in that case CATEGORY is not written
        // either.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
            outState.putString("CATEGORY", this.category);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        // Replaces the no-op callbacks only after the instanceof check above has passed.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sCallbacks;
    }

    private void onPrepareData() {
        // Cleared first so a second call does not add duplicates.
        venues.clear();


        VenuesDataSource db = new VenuesDataSource(mContext);
        db.open();

        Venue venue;
        Cursor cursor = db.getCursorListViewVenue(this.category);
        // A null or empty cursor leaves the list empty.
        if (cursor != null && cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    venue = new Venue();
                    venue.setID(cursor.getString(cursor.getColumnIndex("ID")));
                    venue.setName(cursor.getString(cursor.getColumnIndex("name")));
                    venue.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                    venue.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                    venue.setPhotosquare(cursor.getString(cursor.getColumnIndex("photosquare")));
                    venue.setPhotosmall(cursor.getString(cursor.getColumnIndex("photosmall")));
                    venue.setPhotobig(cursor.getString(cursor.getColumnIndex("photobig")));
                    venue.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    venue.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                    venues.add(venue);

                } while (cursor.moveToNext());

            }

        }

        cursor.close();

        db.close();
        // Makes the adapter redraw from the refilled shared list.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // Sends the host the ID of the venue at the tapped position.
        mCallbacks.onVenueSelected(venues.get(position).getID());
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
        // CHOICE_MODE_SINGLE keeps at most one checked row; CHOICE_MODE_NONE turns checking off.
        getListView().setChoiceMode(
                activateOnItemClick ? ListView.CHOICE_MODE_SINGLE
                        : ListView.CHOICE_MODE_NONE);
    }

    private void setActivatedPosition(int position) {
        if (position == ListView.INVALID_POSITION) {
            // Unchecks the previously activated row before the field is reset to INVALID_POSITION.
            getListView().setItemChecked(mActivatedPosition, false);
        } else {
            getListView().setItemChecked(position, true);
        }

        mActivatedPosition = position;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.maps_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.buttonMaps:
                // Sends the host this list's category, which may be empty or null.
                mCallbacks.onMapsSelected(category);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    public String getCategory() {
        return this.category;
    }
}
