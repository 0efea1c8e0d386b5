/*
 * Lists info records chosen by five fixed ids, each with a poster icon, and forwards taps to the
 * host activity through Callbacks. The event is read in onCreate from the eventId string resource.
 * The list is only filled in onViewCreated when that event was found, and none of the event's own
 * fields are shown.
 */
package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.activity.InfoDetailActivity;
import re.touchwa.sofidel.adapter.EventUpListAdapter;
import re.touchwa.sofidel.datasource.EventsDataSource;
import re.touchwa.sofidel.datasource.InfosDataSource;
import re.touchwa.sofidel.model.Event;
import re.touchwa.sofidel.model.Info;
import re.touchwa.sofidel.pojo.EventUpListObject;
import re.touchwa.sofidel.util.Globals;

public class GalleryFragment extends TWRFragment implements AdapterView.OnItemClickListener {

    Context mContext;
    Globals globals;

    // events
    Event event;

    EventUpListAdapter adapter;
    boolean twoPane = false;

    /**
     * No-op listener in place whenever the fragment is detached, so a late tap does nothing.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(EventUpListObject eventUpListObject) {
        }
    };

    public interface Callbacks {
        void onItemSelected(EventUpListObject eventUpListObject);
    }

    private Callbacks mCallbacks = sCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity().getBaseContext();
        twoPane = mContext.getResources().getBoolean(R.bool.twoPane);
        this.globals = Globals.getInstance();

        onPrepareData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery,
                container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (event != null) {
            bindView(view);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host activity must implement Callbacks; any other host fails at attach time rather
        // than on the first tap.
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
     * Opens the events store just for this read and closes it again; the loaded event only decides
     * whether the list is built.
     */
    private void onPrepareData()
    {
        // set data model
        EventsDataSource eventDataSource = new EventsDataSource(mContext);
        eventDataSource.open();
        event = eventDataSource.getEvent(mContext.getResources().getString(R.string.eventId));
        eventDataSource.close();
    }

    private void bindView(View view) {

        // The list view id is shared with the event landing layout, and the same adapter type
        // renders the entries.
        ListView eventUpListView = (ListView) view.findViewById(R.id.eventUpListView);

        ArrayList<EventUpListObject> objects = createListObject();
        adapter = new EventUpListAdapter(mContext, objects);
        eventUpListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        eventUpListView.setOnItemClickListener(this);

    }

    private ArrayList<EventUpListObject> createListObject() {
        ArrayList<EventUpListObject> objects = new ArrayList<EventUpListObject>();

        InfosDataSource infosDataSource = new InfosDataSource(getActivity());
        infosDataSource.open();
        // Ids of the info records to list; each one found becomes an entry that opens
        // InfoDetailActivity with that id as its item.
        Integer[] ids = {
                // infos
                31,
                32,
                33,
                34,
                35
        };
        ArrayList<Info> infos = infosDataSource.getAllInfos(ids);
        infosDataSource.close();

        for (Info info : infos) {
            EventUpListObject item = new EventUpListObject();
            // Every entry shares the same poster icon; only title and id differ.
            item.setImageResource(R.drawable.icon_event_poster);

            item.setSectionTitle(info.getTitle());
            item.setSegue(InfoDetailActivity.class);
            item.setItem(info.getId());
            objects.add(item);
        }

        return objects;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        EventUpListObject item = adapter.getItem(position);
        // Entries without a segue are ignored; every entry from createListObject has one, so each
        // tap is forwarded.
        if (item.getSegue() != null) {
            mCallbacks.onItemSelected(item);
        }
    }
}
