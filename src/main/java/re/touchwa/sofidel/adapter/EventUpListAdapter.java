/*
 * Builds one list row per EventUpListObject, reusing a recycled row when the list passes one and
 * filling in its icon and title.
 */
package re.touchwa.sofidel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.pojo.EventUpListObject;

/**
 * Rows of an EventUpListObject list: the icon, when there is one, and the title.
 */
public class EventUpListAdapter extends ArrayAdapter<EventUpListObject> {

    public EventUpListAdapter(Context context, ArrayList<EventUpListObject> objects) {
        super(context, R.layout.row_event_up, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The row is inflated without attaching it to the parent, because the list view
            // attaches the returned row itself.
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_event_up, parent, false);
        }
        EventUpListObject item = getItem(position);

        ImageView rowImage = (ImageView) row.findViewById(R.id.rowImage);
        // 0 means the row has no image.
        if (item.getImageResource() != 0) {
            rowImage.setImageResource(item.getImageResource());
            // Visibility is set in both branches because a recycled row may still be hidden, or
            // may still show another item's icon.
            rowImage.setVisibility(View.VISIBLE);
        } else {
            rowImage.setVisibility(View.GONE);
        }
        ((TextView) row.findViewById(R.id.rowTitle)).setText(item.getSectionTitle());

        return row;
    }
}
