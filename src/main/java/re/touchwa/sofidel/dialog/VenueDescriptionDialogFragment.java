package re.touchwa.sofidel.dialog;

import android.app.DialogFragment;

// SKELETON: to be written.
public class VenueDescriptionDialogFragment extends DialogFragment {
}
