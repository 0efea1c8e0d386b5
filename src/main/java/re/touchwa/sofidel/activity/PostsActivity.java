package re.touchwa.sofidel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.enums.SnackbarType;

import java.util.ArrayList;

import org.json.JSONObject;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.adapter.PostsListAdapter;
import re.touchwa.sofidel.model.Post;
import re.touchwa.sofidel.request.TWRPostRequest;
import re.touchwa.sofidel.util.SessionManager;
import re.touchwa.sofidel.util.Utils;

/**
 * The posts wall: posts newest first, a page at a time, with a like per post and a field to
 * publish a new post. The requests need a session, so without one the login screen comes first.
 */
public class PostsActivity extends TWRMainActivity implements AbsListView.OnScrollListener {

	static final int LOGIN_REQUEST = 1;

	TWRPostRequest twrPostRequest;
	ArrayList<Post> posts = new ArrayList<Post>();
	PostsListAdapter adapter;
	EditText postText;

	// The last page shown and the server's page count; loading is true while a page is requested.
	int page = 0;
	int totalPages = 0;
	boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_posts);

		//ActionBar setup
		setDefaultActionBar();
		setActionBarTitle(getResources().getString(R.string.POSTS_title));

		// Mark this section as the active one
		setActiveActivity(PostsActivity.class);

		getLayoutInflater().inflate(R.layout.posts_wall, (ViewGroup) findViewById(R.id.list_container));
		adapter = new PostsListAdapter(this, posts, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new onLike().execute((Post) v.getTag());
			}
		});
		ListView list = (ListView) findViewById(R.id.postsList);
		list.setAdapter(adapter);
		list.setOnScrollListener(this);

		postText = (EditText) findViewById(R.id.postText);
		findViewById(R.id.postSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new onSendPost().execute(postText.getText().toString());
			}
		});

		twrPostRequest = TWRPostRequest.getInstance(getApplicationContext());
		if (SessionManager.getInstance(getApplicationContext()).isLoggedIn()) {
			loadPage(1);
		} else if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST);
		}
	}

	/**
	 * Shows the wall after a login; without one there is nothing to show, so the screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_REQUEST) {
			if (resultCode == RESULT_OK) {
				loadPage(1);
			} else {
				finish();
			}
		}
	}

	/**
	 * Loads the next page when the last row comes into view and the server has more pages.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && page < totalPages) {
			loadPage(page + 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void loadPage(int pageno) {
		loading = true;
		new onDownloadPage().execute(pageno);
	}

	private void showMessage(String message) {
		Snackbar snackbar = Utils.getInstance(getApplicationContext()).createSnackbar(this, message, message, false);
		snackbar.type(SnackbarType.MULTI_LINE);
		snackbar.show(this);
	}

	/**
	 * Fetches one page off the main thread. Page 1 replaces the list, later pages are appended; a
	 * failed request (page 0) leaves the list as it is.
	 */
	private class onDownloadPage extends AsyncTask<Integer, Void, TWRPostRequest.ObjectOutput> {

		@Override
		protected TWRPostRequest.ObjectOutput doInBackground(Integer... params) {
			return twrPostRequest.getPostsByPage(params[0]);
		}

		@Override
		protected void onPostExecute(TWRPostRequest.ObjectOutput output) {
			loading = false;
			if (output.getPage() == 0)
				return;
			if (output.getPage() == 1)
				posts.clear();
			posts.addAll(output.getList());
			page = output.getPage();
			totalPages = output.getTotal_pages();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Likes a post off the main thread; the answer carries no count, so a success adds one to the
	 * count shown, and an error shows the server's message.
	 */
	private class onLike extends AsyncTask<Post, Void, JSONObject> {

		Post post;

		@Override
		protected JSONObject doInBackground(Post... params) {
			post = params[0];
			return twrPostRequest.sendLike(post.getId());
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result.optBoolean("error", true)) {
				showMessage(result.optString("message"));
			} else {
				post.setLikes(post.getLikes() + 1);
				post.setLiked(true);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Publishes the text off the main thread, then clears the field and reloads page 1, where the
	 * new post comes first; an error shows the server's message.
	 */
	private class onSendPost extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return twrPostRequest.sendPost(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (result.optBoolean("error", true)) {
				showMessage(result.optString("message"));
			} else {
				postText.setText("");
				loadPage(1);
			}
		}
	}
}
