package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.SpeakersDataSource;

/**
 * Lists the people of the session given as SESSION_ID (name, title, photo): its moderators, or
 * the role named by the ROLE argument (SpeakersDataSource.SPEAKERS or PRESIDENT). A tap hands the
 * speaker id to the host, which must implement Callbacks, or onAttach throws.
 */
public class SessionModeratorsListFragment extends TWRFragment {

    public static final String ROLE = "ROLE";

    // The list's cursor reads through this data source, so it stays open until onDestroy.
    SpeakersDataSource db;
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
        setImageLoader();

        db = new SpeakersDataSource(getActivity().getApplicationContext());
        db.open();
        Cursor cursor = db.getCursorListViewSpeaker(getArguments().getString("SESSION_ID"),
                getArguments().getString(ROLE, SpeakersDataSource.MODERATORS));
        adapter = new SimpleCursorAdapter(getActivity(), R.layout.row_speaker, cursor,
                new String[]{"photosquare", "name", "title"},
                new int[]{R.id.speakerRowPhoto, R.id.speakerRowName, R.id.speakerRowTitle}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                if (view.getId() == R.id.speakerRowPhoto) {
                    ImageLoader.getInstance().displayImage(cursor.getString(columnIndex), (ImageView) view, options);
                    return true;
                }
                if (view.getId() == R.id.speakerRowName) {
                    ((TextView) view).setText(cursor.getString(columnIndex) + " "
                            + cursor.getString(cursor.getColumnIndex("surname")));
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = adapter.getCursor();
                cursor.moveToPosition(position);
                mCallbacks.onItemSelected(cursor.getString(cursor.getColumnIndex("ID")));
            }
        });
        return listView;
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
}
