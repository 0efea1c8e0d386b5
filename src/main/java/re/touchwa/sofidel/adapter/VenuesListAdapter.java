package re.touchwa.sofidel.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import re.touchwa.sofidel.fragment.VenuesListFragment;
import re.touchwa.sofidel.model.Venue;

// SKELETON: to be written.
public class VenuesListAdapter extends ArrayAdapter<Venue> {
    public VenuesListAdapter(Context context, List<Venue> venues, VenuesListFragment fragment) {
        super(context, 0, venues);
    }
}
