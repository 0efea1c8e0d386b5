/*
 * Loads one poster row in onCreate, keeps it as column-keyed ContentValues, then fills the detail
 * layout from it in onCreateView. An absent ID or an id that matches no row leaves poster null,
 * and the layout stays unbound. The document link sends its stored address to whatever app handles
 * ACTION_VIEW.
 */
package re.touchwa.sofidel.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.PostersDataSource;

/**
 * Shows one poster, chosen by the ID argument: number, title, speakers, authors, city and a link
 * that opens its document.
 */
public class PosterDetailFragment extends TWRFragment {

    /**
     * Argument key under which callers pass the poster id as a String.
     */
    public static final String ID = "id";

    Context mContext;

    // The poster's row, keyed by column name; null when the ID is missing or unknown.
    ContentValues poster;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getBaseContext();

        // getArguments is dereferenced directly, so arguments must be set before the fragment is
        // created.
        if (getArguments().containsKey(ID)) {
            onPrepareData(getArguments().getString(ID));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poster_detail, container, false);

        // poster is set only by onPrepareData in onCreate, which runs before this method.
        if (poster != null) {
            bindView(rootView);
        }

        return rootView;
    }

    /**
     * The row is copied into ContentValues so that the cursor and database can both be closed
     * before the view is built.
     */
    private void onPrepareData(String id) {
        PostersDataSource db = new PostersDataSource(mContext);
        db.open();
        Cursor cursor = db.getCursorPosterById(id);
        // Only the first row is copied; with no match, poster stays null.
        if (cursor.moveToFirst()) {
            poster = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, poster);
        }
        cursor.close();
        db.close();
    }

    private void bindView(View view) {
        ((TextView) view.findViewById(R.id.posterNumber)).setText(poster.getAsString("poster_number"));
        ((TextView) view.findViewById(R.id.posterTitle)).setText(poster.getAsString("title"));
        ((TextView) view.findViewById(R.id.posterSpeakers)).setText(poster.getAsString("speakers"));
        // Authors are stored as a comma list without spaces ("A,B").
        ((TextView) view.findViewById(R.id.posterAuthors)).setText(poster.getAsString("authors").replace(",", ", "));
        ((TextView) view.findViewById(R.id.posterCity)).setText(poster.getAsString("city"));

        view.findViewById(R.id.posterDocument).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored document string is parsed at click time, not at bind time, so it
                // reads the poster loaded in onCreate.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(poster.getAsString("document"))));
            }
        });
    }
}
