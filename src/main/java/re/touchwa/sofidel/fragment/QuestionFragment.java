/*
 * Shows a header image and a tappable list of info entries, and hands the tapped entry to the host
 * activity. onCreate loads the event whose id comes from a string resource. onViewCreated sizes
 * the header to the screen width and builds the list only when that event exists. The list rows
 * are built from the info records with ids 47, 48 and 49. A click on a row goes through the
 * Callbacks interface, which the host activity must implement; a do-nothing instance stands in
 * while the fragment is detached.
 */
package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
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

public class QuestionFragment extends TWRFragment implements AdapterView.OnItemClickListener {

    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onItemSelected(EventUpListObject item) {
        }
    };
    boolean twoPane = false;
    Context mContext;
    EventUpListAdapter adapter;
    Globals globals;
    Event event;

    /**
     * Starts as the do-nothing instance and is swapped in onAttach and onDetach, so onItemClick
     * can call it without a null check.
     */
    private Callbacks mCallbacks = sCallbacks;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public QuestionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the fragment to be attached already. The base context is reused for resources, the
        // events data source and the list adapter.
        this.mContext = getActivity().getBaseContext();
        twoPane = mContext.getResources().getBoolean(R.bool.twoPane);
        globals = Globals.getInstance();

        // The event is loaded here, before any view exists, so onViewCreated can already decide
        // whether to build the list.
        onPrepareData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EVENT SECTION
        ImageView eventHeader = (ImageView) view.findViewById(R.id.eventHeader);
        // The header is sized even when no event was found; only the list depends on the event.
        setupHeaderInBaseOfDevice(eventHeader);

        // EVENT CONTENT -------------------------------------------------------------------------------------------------------------------------
        if (event != null) {
            // If the configured event id matches no event, the list view is left without an
            // adapter and click listener.
            bindView(view);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // Failing at attach time means a host without Callbacks never reaches onItemClick.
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

    private void bindView(View view) {
        ListView eventUpListView = (ListView) view.findViewById(R.id.eventUpListView);

        ArrayList<EventUpListObject> objects = createListObject();

        this.adapter = new EventUpListAdapter(mContext, objects);
        eventUpListView.setAdapter(this.adapter);

        adapter.notifyDataSetChanged();
        // The listener is only set here, after the adapter, so onItemClick never runs with a null
        // adapter.
        eventUpListView.setOnItemClickListener(this);
    }

    private ArrayList<EventUpListObject> createListObject() {
        ArrayList<EventUpListObject> objects = new ArrayList<EventUpListObject>();

        InfosDataSource infosDataSource = new InfosDataSource(getActivity());
        infosDataSource.open();
        // These ids are passed to the info query, and the switch below picks an icon for each of
        // them.
        Integer[] ids ={47,48,49};
        ArrayList<Info>infos = infosDataSource.getAllInfos(ids);
        infosDataSource.close();
        for (Info info : infos) {
            EventUpListObject object = new EventUpListObject();

            switch (info.getId()) {
                case 47:
                    object.setImageResource(R.drawable.icon_event_gourmet);
                    break;
                case 48:
                    object.setImageResource(R.drawable.fresh_food);
                    break;
                case 49:
                    object.setImageResource(R.drawable.icon_event_crai);
                    break;
                // An info with any other id still becomes a row, just without an image resource
                // set.
                default:
                    break;
            }
            object.setSectionTitle(info.getTitle());
            // Every row gets the same target activity, and its item is the info id. The host reads
            // both from the object passed to onItemSelected.
            object.setSegue(InfoDetailActivity.class);
            object.setItem(info.getId());

            objects.add(object);
        }

        return objects;
    }

    private void setupHeaderInBaseOfDevice(ImageView header) {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();

        // setup base on width
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();

        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.event_header)).getBitmap();
        params.width = width;
        // The height keeps the header bitmap's aspect ratio at full screen width; for example, a
        // 1080x360 bitmap on a 720-pixel-wide screen gives (360/1080)*720 = 240.
        params.height = (int) (((float) (bitmap.getHeight()) / (float) (bitmap.getWidth())) * width);

        header.setLayoutParams(params);
    }

    private void onPrepareData() {
        EventsDataSource db = new EventsDataSource(mContext);
        db.open();
        event = db.getEvent(mContext.getResources().getString(R.string.eventId));
        db.close();
    }


    /**
     * Notifies the callbacks when a list item with a target activity has been selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EventUpListObject item = adapter.getItem(position);

        // Rows without a target activity are ignored rather than passed to the host.
        if (item.getSegue() != null) {
            mCallbacks.onItemSelected(item);
        }
        return;
    }

    public interface Callbacks {
        public void onItemSelected(EventUpListObject item);
    }

}
