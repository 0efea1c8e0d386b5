package re.touchwa.sofidel.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.fragment.NewsDetailFragment;
import re.touchwa.sofidel.fragment.NewsListFragment;

/**
 * An activity representing a list of News. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link NewsDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link NewsListFragment} and the item details
 * (if present) is a {@link NewsDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link NewsListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class NewsActivity extends TWRMainActivity implements NewsListFragment.Callbacks {

	Context 	mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout supplies list_container and, in two-pane layouts, detail_container.
		setContentView(R.layout.activity_news);
		
		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.NEWS_title));
		
		// Mark this section as the active one
		setActiveActivity(NewsActivity.class);

		// Only on a fresh start; after recreation the fragment manager restores the list fragment
		// itself.
		if (savedInstanceState == null) {
			//we have to set the first fragment
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();	
			NewsListFragment fragment = new NewsListFragment();
			transaction.replace(R.id.list_container, fragment);
			transaction.commit();
		}
	}

	/**
	 * Callback method from {@link NewsListFragment.Callbacks}
	 * indicating that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		
		// If we have the twoPane activity we have to create the corresponding fragment
		if(twoPane) {
			// Two-pane shows the news detail in detail_container; single pane opens
			// NewsDetailActivity. Both pass the id under "id".
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
			NewsDetailFragment fragment = new NewsDetailFragment();       
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
			// We do it if we have the single pane
		} else {
			Bundle arguments = new Bundle();
			arguments.putString("id", id);
	        Intent intent = new Intent(this, NewsDetailActivity.class);
	        intent.putExtras(arguments);
	        startActivity(intent); 
		}
	}
}
