package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.CoursesDataSource;
import re.touchwa.sofidel.model.Category;
import re.touchwa.sofidel.util.GetDataFromDatabase;

/**
 * Lists courses in time order with their name, date and times and their category's colour. With
 * the SPEAKER_ID argument it lists that speaker's courses; otherwise the courses of the selected
 * categories, or the favourites only, as chosen in the options menu. The host activity must
 * implement Callbacks, or onAttach throws.
 */
public class SessionsListFragment extends ListFragment {

    public static final String SPEAKER_ID = "SPEAKER_ID";

    Context mContext;
    String speakerID;
    boolean favoritesOnly = false;

    // The list's cursor reads through this data source, so it stays open until onDestroy.
    CoursesDataSource db;
    SimpleCursorAdapter adapter;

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
        mContext = getActivity().getApplicationContext();
        if (getArguments() != null) {
            speakerID = getArguments().getString(SPEAKER_ID);
        }

        db = new CoursesDataSource(mContext);
        db.open();
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.row_session, null,
                new String[]{"color", "name", "time_start"},
                new int[]{R.id.sessionRowColor, R.id.sessionRowName, R.id.sessionRowTime}, 0);
        adapter.setViewBinder(new SessionViewBinder());

        // Only the full list has the categories and favourites choices.
        setHasOptionsMenu(speakerID == null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListAdapter(adapter);
    }

    /**
     * Reloads on every resume, so a favourite set in the session detail shows on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        onPrepareData();
    }

    @Override
    public void onDestroy() {
        adapter.changeCursor(null);
        db.close();
        super.onDestroy();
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
     * Swaps in the courses to show (the adapter closes the previous cursor) and refreshes the
     * menu, whose favourites title carries the count.
     */
    private void onPrepareData() {
        if (speakerID != null) {
            adapter.changeCursor(db.getCursorListViewSpeakerCourse(speakerID));
        } else {
            adapter.changeCursor(db.getCursorListViewCourse(favoritesOnly));
        }
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        mCallbacks.onItemSelected(cursor.getString(cursor.getColumnIndex("ID")));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sessions_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem favorites = menu.findItem(R.id.sessionsFavorites);
        favorites.setTitle(getString(R.string.SESSIONS_favorites, GetDataFromDatabase.getInstance(mContext).countFavorites()));
        favorites.setChecked(favoritesOnly);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.sessionsFavorites:
                favoritesOnly = !favoritesOnly;
                onPrepareData();
                return true;

            case R.id.sessionsCategories:
                showCategories();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A checklist of the categories; each change is stored at once and the list follows it.
     */
    private void showCategories() {
        final GetDataFromDatabase data = GetDataFromDatabase.getInstance(mContext);
        final ArrayList<Category> categories = data.getCategoryList();
        String[] names = new String[categories.size()];
        boolean[] selected = new boolean[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            names[i] = categories.get(i).getName();
            selected[i] = categories.get(i).getSelected().equalsIgnoreCase("S");
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.SESSIONS_categories)
                .setMultiChoiceItems(names, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        data.setCategorySelection(categories.get(which), isChecked ? "S" : "N");
                        onPrepareData();
                    }
                })
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Binds the category colour (decimal ARGB text) as the bar's background and the times as
     * "date - start - end", in UTC as the session detail shows them.
     */
    private static class SessionViewBinder implements SimpleCursorAdapter.ViewBinder {

        private final DateFormat dateTimeFormat = new SimpleDateFormat("dd MMM yyyy - HH:mm", Locale.ENGLISH);
        private final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

        SessionViewBinder() {
            dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
            if (view.getId() == R.id.sessionRowColor) {
                // A favourite whose category is gone has no colour.
                String color = cursor.getString(columnIndex);
                view.setBackgroundColor(color == null ? Color.TRANSPARENT : Integer.parseInt(color));
                return true;
            }
            if (view.getId() == R.id.sessionRowTime) {
                Date start = new Date(cursor.getLong(columnIndex) * 1000);
                Date end = new Date(cursor.getLong(cursor.getColumnIndex("time_end")) * 1000);
                ((TextView) view).setText(dateTimeFormat.format(start) + " - " + timeFormat.format(end));
                return true;
            }
            return false;
        }
    }
}
