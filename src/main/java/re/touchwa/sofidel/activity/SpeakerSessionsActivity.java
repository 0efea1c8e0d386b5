package re.touchwa.sofidel.activity;

import android.os.Bundle;

/**
 * The sessions screen listing one speaker's sessions, opened from the speaker detail with
 * {@link re.touchwa.sofidel.fragment.SessionsListFragment#SPEAKER_ID} in the extras. A session
 * opens as in {@link SessionsActivity}.
 */
public class SpeakerSessionsActivity extends SessionsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBackActionBar();
	}
}
