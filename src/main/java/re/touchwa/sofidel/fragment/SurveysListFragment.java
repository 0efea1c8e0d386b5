package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import re.touchwa.sofidel.adapter.EventUpListAdapter;
import re.touchwa.sofidel.datasource.PollsDataSource;
import re.touchwa.sofidel.pojo.EventUpListObject;

/**
 * Lists the stored polls by title; a tap hands the poll id to the host. The host activity must
 * implement Callbacks, or onAttach throws.
 */
public class SurveysListFragment extends ListFragment {

    Context mContext;

    // One row per poll: the title as section title, the poll id as item.
    ArrayList<EventUpListObject> polls = new ArrayList<EventUpListObject>();

    /**
     * A no-op listener used while detached, so clicks never reach a released activity.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onSurveySelected(String id) {
        }
    };
    private Callbacks mCallbacks = sCallbacks;

    public interface Callbacks {
        void onSurveySelected(String id);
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
        setListAdapter(new EventUpListAdapter(mContext, polls));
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
        polls.clear();

        PollsDataSource db = new PollsDataSource(mContext);
        db.open();
        Cursor cursor = db.getCursorListViewPoll();
        while (cursor.moveToNext()) {
            EventUpListObject poll = new EventUpListObject();
            poll.setItem(cursor.getString(cursor.getColumnIndex("ID")));
            poll.setSectionTitle(cursor.getString(cursor.getColumnIndex("title")));
            polls.add(poll);
        }
        cursor.close();
        db.close();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        mCallbacks.onSurveySelected((String) polls.get(position).getItem());
    }
}
