package re.touchwa.sofidel.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toolbar;

import java.util.ArrayList;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.adapter.EventUpListAdapter;
import re.touchwa.sofidel.fragment.InfoDetailFragment;
import re.touchwa.sofidel.pojo.EventUpListObject;

/**
 * Base of every screen: the toolbar as action bar, and the drawer with one row per section. The
 * layout must hold the toolbar, drawer_layout and drawer_list.
 */
public class TWRMainActivity extends FragmentActivity {

	// True on large screens, where lists and details are shown side by side.
	protected boolean twoPane;
	protected Toolbar toolbar;

	DrawerLayout drawerLayout;
	ListView drawerList;
	ArrayList<EventUpListObject> sections;
	Class<?> activeActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		twoPane = getResources().getBoolean(R.bool.twoPane);
	}

	/**
	 * Installs the toolbar of the content view as the action bar, without a navigation icon, and
	 * fills the section drawer.
	 */
	protected void setDefaultActionBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setActionBar(toolbar);
		setDrawer();
	}

	public void setActionBarTitle(String title) {
		getActionBar().setTitle(title);
	}

	/**
	 * Shows the back arrow; a tap on it goes back.
	 */
	protected void setBackActionBar() {
		TypedArray attributes = toolbar.getContext().obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
		toolbar.setNavigationIcon(attributes.getDrawable(0));
		attributes.recycle();
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Marks the drawer row of the given section.
	 */
	public void setActiveActivity(Class<?> section) {
		activeActivity = section;
		if (drawerList == null)
			return;
		drawerList.clearChoices();
		for (int i = 0; i < sections.size(); i++) {
			if (sections.get(i).getSegue() == section)
				drawerList.setItemChecked(i, true);
		}
	}

	/**
	 * Opens the info of an info row, the way QuestionActivity does: in detail_container when
	 * twoPane, else in InfoDetailActivity, which keeps the given section marked.
	 */
	protected void showInfoDetail(EventUpListObject item, Class<?> section) {
		if (item.getSegue() == InfoDetailActivity.class && item.getItem() != null) {
			Bundle arguments = new Bundle();
			arguments.putInt(InfoDetailActivity.INFO_ITEM, (Integer) item.getItem());
			arguments.putSerializable("ACTIVE_CLASS", section);

			if (twoPane) {
				InfoDetailFragment fragment = new InfoDetailFragment();
				fragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction().replace(R.id.detail_container, fragment).commit();
			} else {
				Intent infoDetail = new Intent(this, InfoDetailActivity.class);
				infoDetail.putExtras(arguments);
				startActivity(infoDetail);
			}
		}
	}

	private void setDrawer() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawer_list);

		sections = new ArrayList<EventUpListObject>();
		addSection(R.string.EVENTUP_title, EventUpActivity.class);
		addSection(R.string.SESSIONS_title, SessionsActivity.class);
		addSection(R.string.EXHIBITORS_title, ExhibitorsActivity.class);
		addSection(R.string.EVENTUP_posters, PostersActivity.class);
		addSection(R.string.NEWS_title, NewsActivity.class);
		addSection(R.string.SPONSORS_title, SponsorsActivity.class);
		addSection(R.string.GALLERY_title, GalleryActivity.class);
		addSection(R.string.QUESTION_title, QuestionActivity.class);
		addSection(R.string.SURVEYS_title, SurveysActivity.class);
		addSection(R.string.WALL_title, WallActivity.class);
		addSection(R.string.POSTS_title, PostsActivity.class);
		addSection(R.string.CREDITS_title, CreditsActivity.class);

		drawerList.setAdapter(new EventUpListAdapter(this, sections));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				drawerLayout.closeDrawer(GravityCompat.START);
				startActivity(new Intent(TWRMainActivity.this, sections.get(position).getSegue()));
			}
		});
		setActiveActivity(activeActivity);
	}

	private void addSection(int title, Class<?> segue) {
		EventUpListObject section = new EventUpListObject();
		section.setSectionTitle(getString(title));
		section.setSegue(segue);
		sections.add(section);
	}

	/**
	 * Fragments ask for permissions through the activity, so the result is handed on to them.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
