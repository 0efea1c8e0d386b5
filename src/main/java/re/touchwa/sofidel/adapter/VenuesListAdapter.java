package re.touchwa.sofidel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.TWRFragment;
import re.touchwa.sofidel.fragment.VenuesListFragment;
import re.touchwa.sofidel.model.Venue;

/**
 * Rows of a venues list: the square photo, when there is one, the name and the address.
 */
public class VenuesListAdapter extends ArrayAdapter<Venue> {

    public VenuesListAdapter(Context context, List<Venue> venues, VenuesListFragment fragment) {
        super(context, R.layout.row_venue, venues);
        // The list may be the first screen to load an image, so the loader is set up here when
        // no fragment has done it yet.
        TWRFragment.initImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_venue, parent, false);
        }
        Venue venue = getItem(position);

        ImageView venueRowImage = (ImageView) row.findViewById(R.id.venueRowImage);
        // An empty URL means the venue has no photo; the loader then clears a recycled row's image.
        venueRowImage.setVisibility(venue.getPhotosquare().isEmpty() ? View.GONE : View.VISIBLE);
        ImageLoader.getInstance().displayImage(venue.getPhotosquare(), venueRowImage);
        ((TextView) row.findViewById(R.id.venueRowName)).setText(venue.getName());
        ((TextView) row.findViewById(R.id.venueRowAddress)).setText(venue.getAddress());

        return row;
    }
}
