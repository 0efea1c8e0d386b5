package re.touchwa.sofidel.activity;

import android.os.Bundle;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.NewsDetailFragment;

/**
 * An activity representing a single News detail screen. It is only a
 * container for the {@link NewsDetailFragment}.
 */
public class NewsDetailActivity extends TWRMainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);

		// After recreation the fragment manager restores the detail fragment itself.
		if (savedInstanceState == null) {
			NewsDetailFragment fragment = new NewsDetailFragment();
			// The intent extras, with the news "id", become the fragment arguments.
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.info_detail_container, fragment)
			.commit();
		}

		//ActionBar setup
		setDefaultActionBar();
		setBackActionBar();
		setActionBarTitle(getResources().getString(R.string.NEWS_title));

		// The news detail belongs to the News section
		setActiveActivity(NewsActivity.class);
	}
}
