package re.touchwa.sofidel.activity;

import android.os.Bundle;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.SpeakerDetailFragment;

/**
 * An activity representing a single speaker screen on handsets. It is only a container for the
 * {@link SpeakerDetailFragment}, which sets the speaker's name as the title.
 */
public class SpeakerDetailActivity extends TWRMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speaker_detail);

		//ActionBar setup
		setDefaultActionBar();
		setBackActionBar();
		// Speakers are only reached from sessions.
		setActiveActivity(SessionsActivity.class);

		// On recreation the fragment manager re-adds the detail fragment itself.
		if (savedInstanceState == null) {
			SpeakerDetailFragment fragment = new SpeakerDetailFragment();
			// The intent extras, "id" among them, become the fragment arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.list_container, fragment)
			.commit();
		}
	}
}
