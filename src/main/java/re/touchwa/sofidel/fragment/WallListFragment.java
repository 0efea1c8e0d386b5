/*
 * Shows a header image scaled to screen width above a list of info entries, but only when the
 * event named by the eventId string resource is found in the database. onCreate loads that event,
 * and onViewCreated sizes the header and then, if the event exists, builds the list from infos 24,
 * 25 and 26. Each row carries the info's id and InfoDetailActivity as its target. Row taps with a
 * non-null target go to the host activity through Callbacks; while detached, a no-op instance
 * receives them.
 */
package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class WallListFragment extends TWRFragment implements AdapterView.OnItemClickListener {

    Context mContext;
    boolean twoPane = false;
    Event event;

    EventUpListAdapter adapter;
    Globals globals;

    /**
     * No-op callbacks used before onAttach and after onDetach.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(EventUpListObject item) {

        }
    };
    private Callbacks mCallbacks = sCallbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getBaseContext();
        twoPane = mContext.getResources().getBoolean(R.bool.twoPane);
        globals = Globals.getInstance();

        // Must run before onViewCreated, where a null event skips building the list.
        onPrepareData();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_wall_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView eventHeader = (ImageView) view.findViewById(R.id.eventHeader);
        // Sized even when no event is found.
        setupHeaderInBaseOfDevice(eventHeader);

        if (event != null) {
            bindView(view);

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

        mCallbacks = (Callbacks) activity;
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sCallbacks;
    }



    private void bindView(View rootView){

        ListView eventUpListView = (ListView) rootView.findViewById(R.id.eventUpListView);
        ArrayList<EventUpListObject> data = createListObject();
        // Each call builds a new adapter from freshly read infos.
        adapter = new EventUpListAdapter(mContext, data);

        eventUpListView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        // The click listener is set only here, so onItemClick always finds an adapter.
        eventUpListView.setOnItemClickListener(this);

    }


    private ArrayList<EventUpListObject> createListObject() {

        ArrayList<EventUpListObject> objects = new ArrayList<EventUpListObject>();
        EventUpListObject item;

        // Opens the infos source, reads the three ids and closes it before the rows are built.
        InfosDataSource infosDataSource = new InfosDataSource(getActivity());
        infosDataSource.open();
        // Only infos with these three ids are listed.
        Integer[] ids = { 24, 25, 26};
        ArrayList<Info> infos = infosDataSource.getAllInfos(ids);
        infosDataSource.close();

        for (Info info : infos) {

            item = new EventUpListObject();
            // Every row gets the same road icon, with the info's title as its text.
            item.setImageResource(R.drawable.ic_road_new);
            item.setSectionTitle(info.getTitle());
            item.setSegue(InfoDetailActivity.class);
            // The info id is what the host gets back when the row is tapped.
            item.setItem(info.getId());
            objects.add(item);
        }


        return objects;
    }

    private void setupHeaderInBaseOfDevice(ImageView header){

        // Screen width in pixels from the display of the hosting activity.
        int newWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams headerLp = (LinearLayout.LayoutParams) header.getLayoutParams();
        Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.event_header)).getBitmap();
        headerLp.width = newWidth;
        // Keeps the drawable's aspect ratio: an 800x200 bitmap on a 1080-pixel-wide screen gives
        // 200/800*1080 = 270 pixels of height.
        headerLp.height = (int) ((float) bitmap.getHeight()/bitmap.getWidth() * newWidth);
        header.setLayoutParams(headerLp);

    }

    public interface Callbacks {

        void onItemSelected(EventUpListObject item);
    }


    private void onPrepareData(){

        EventsDataSource eventsDataSource = new EventsDataSource(mContext);
        eventsDataSource.open();
        // The event id comes from a string resource, not from fragment arguments.
        this.event = eventsDataSource.getEvent(mContext.getResources().getString(R.string.eventId));
        eventsDataSource.close();

    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        EventUpListObject item = adapter.getItem(position);
        // Rows without a target are ignored; every row built in createListObject has one.
        if (item.getSegue() != null)
            mCallbacks.onItemSelected(item);

    }

}
