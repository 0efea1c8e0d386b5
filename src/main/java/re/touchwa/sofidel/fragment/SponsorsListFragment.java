/*
 * Loads every stored sponsor once, when the fragment is created, and shows them in a list.
 * onPrepareData fills the sponsors list and, in the same order, one map per sponsor in rows. The
 * adapter binds those maps to the row layout and routes the image column through the image loader.
 * A tap uses the list position to pick the matching Sponsor and hands it to the host activity's
 * Callbacks.
 */
package re.touchwa.sofidel.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.SponsorDataSource;
import re.touchwa.sofidel.model.Sponsor;

/**
 * Lists the stored sponsors by level, each with its logo, name and label. The host activity must
 * implement Callbacks, or onAttach throws.
 */
public class SponsorsListFragment extends TWRFragment implements AdapterView.OnItemClickListener {

    Context mContext;

    /**
     * Parallel to rows: an entry at a given index describes the row at that index, which
     * onItemClick relies on.
     */
    List<Sponsor> sponsors;
    // One map per sponsor, in the same order: photosquare, name and label.
    List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    SimpleAdapter adapter;

    /**
     * A no-op listener used while detached, so item clicks never reach a released activity.
     */
    private static Callbacks sCallbacks = new Callbacks() {
        @Override
        public void onSponsorSelected(Sponsor item) {
        }
    };
    /**
     * Starts as the no-op listener and only points at the activity between onAttach and onDetach.
     */
    private Callbacks mCallbacks = sCallbacks;

    public interface Callbacks {
        void onSponsorSelected(Sponsor item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base context is used for both the data source and the adapter.
        mContext = getActivity().getBaseContext();
        // Runs before the adapter is built, so options is already set when setViewImage first uses
        // it.
        setImageLoader();
        onPrepareData();

        adapter = new SimpleAdapter(mContext, rows, R.layout.row_sponsor,
                new String[]{"photosquare", "name", "label"},
                new int[]{R.id.rowImage, R.id.rowTitle, R.id.rowSubtitle}) {
            @Override
            public void setViewImage(ImageView v, String value) {
                // The default SimpleAdapter treats the image value as a resource id or URI. Here
                // the photosquare string goes to the image loader instead, with the cached display
                // options.
                ImageLoader.getInstance().displayImage(value, v, options);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_sponsors_list, container, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            // The exception is thrown at attach time, before any click can reach the cast
            // listener.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes sponsors directly, because rows was built from that list in the same
        // order.
        mCallbacks.onSponsorSelected(sponsors.get(position));
    }

    private void onPrepareData() {
        SponsorDataSource db = new SponsorDataSource(mContext);
        db.open();
        // The data source stays open only while the list is read; the rows are built from the
        // returned objects after it is closed.
        sponsors = db.getAllSponsors();
        db.close();

        for (Sponsor sponsor : sponsors) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("photosquare", sponsor.getPhotosquare());
            row.put("name", sponsor.getName());
            row.put("label", sponsor.getLabel());
            rows.add(row);
        }
    }
}
