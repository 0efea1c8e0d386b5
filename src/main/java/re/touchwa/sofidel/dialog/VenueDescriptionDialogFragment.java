/*
 * Builds a plain alert dialog from the Venue serialized into the arguments under "VENUE": the name
 * as title, the description as message, and an OK button that only closes it.
 */
package re.touchwa.sofidel.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import re.touchwa.sofidel.model.Venue;

/**
 * Shows the description of the venue passed as "VENUE", under the venue's name.
 */
public class VenueDescriptionDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a VENUE argument, venue is null and getName throws.
        Venue venue = (Venue) getArguments().getSerializable("VENUE");
        return new AlertDialog.Builder(getActivity())
                .setTitle(venue.getName())
                .setMessage(venue.getDescription())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
