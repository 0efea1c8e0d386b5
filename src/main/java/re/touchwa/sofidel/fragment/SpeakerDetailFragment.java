/*
 * Shows one speaker's profile in a single pass. onCreateView reads the speaker row for the "id"
 * argument, lets bindView fill the texts, photo and contacts, and then wires the sessions row to
 * open SpeakerSessionsActivity for the same id. The photo load needs the display options that
 * onCreate prepares, so onCreate must run first.
 */
package re.touchwa.sofidel.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.activity.SpeakerSessionsActivity;
import re.touchwa.sofidel.activity.TWRMainActivity;
import re.touchwa.sofidel.datasource.SpeakersDataSource;

/**
 * Shows the speaker given by the "id" argument: photo, name, title, contacts and bio, with a row
 * that opens the speaker's sessions.
 */
public class SpeakerDetailFragment extends TWRFragment {

    public static final String ID = "id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before onCreateView, because bindView passes the options field, which this
        // call sets, to the image loader.
        setImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speaker_detail, container, false);

        // The same id is reused in the click listener below, which is why it is final.
        final String id = getArguments().getString(ID);
        SpeakersDataSource db = new SpeakersDataSource(getActivity().getApplicationContext());
        db.open();
        // The data source and cursor live only within this call: the cursor is closed before the
        // data source, and nothing read from them is kept afterwards.
        Cursor cursor = db.getCursorSpeakerById(id);
        // An unknown id leaves the layout unbound.
        if (cursor.moveToFirst()) {
            bindView(view, cursor);
        }
        cursor.close();
        db.close();

        view.findViewById(R.id.speakerSessions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SpeakerSessionsActivity.class);
                // With SPEAKER_ID set, SessionsListFragment lists only this speaker's courses and
                // shows no options menu.
                intent.putExtra(SessionsListFragment.SPEAKER_ID, id);
                startActivity(intent);
            }
        });

        return view;
    }

    private void bindView(View view, Cursor cursor) {
        // First name and surname joined by one space. The host must be a TWRMainActivity, or the
        // cast on the next line throws.
        String name = cursor.getString(cursor.getColumnIndex("name")) + " "
                + cursor.getString(cursor.getColumnIndex("surname"));
        ((TWRMainActivity) getActivity()).setActionBarTitle(name);

        ((TextView) view.findViewById(R.id.speakerName)).setText(name);
        ((TextView) view.findViewById(R.id.speakerTitle)).setText(cursor.getString(cursor.getColumnIndex("title")));
        ((TextView) view.findViewById(R.id.speakerBio)).setText(cursor.getString(cursor.getColumnIndex("bio")));
        ImageLoader.getInstance().displayImage(cursor.getString(cursor.getColumnIndex("photosmall")),
                (ImageView) view.findViewById(R.id.speakerPhoto), options);

        // Contacts, Twitter and LinkedIn, one a line; the row hides when all are empty.
        StringBuilder contacts = new StringBuilder();
        // The three columns are read in this fixed order. For example, empty contacts, a Twitter
        // value "@a" and a LinkedIn value "b" give "@a\nb".
        for (String column : new String[]{"contacts", "twitter", "linkedin"}) {
            String value = cursor.getString(cursor.getColumnIndex(column));
            if (value != null && !value.isEmpty()) {
                // The newline goes only before a value that already has one ahead of it, so the
                // text never starts with a blank line.
                contacts.append(contacts.length() > 0 ? "\n" : "").append(value);
            }
        }
        TextView speakerContacts = (TextView) view.findViewById(R.id.speakerContacts);
        if (contacts.length() == 0) {
            speakerContacts.setVisibility(View.GONE);
        } else {
            speakerContacts.setText(contacts);
        }
    }
}
