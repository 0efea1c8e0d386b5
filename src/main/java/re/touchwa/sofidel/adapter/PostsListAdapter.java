package re.touchwa.sofidel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.model.Post;
import re.touchwa.sofidel.util.TimeAgoLocalization;

/**
 * Rows of the posts wall: author, content, the server's time-ago text in the app's language and
 * a like button with the count. The button carries its post as tag for the like listener.
 */
public class PostsListAdapter extends ArrayAdapter<Post> {

    private View.OnClickListener likeListener;

    public PostsListAdapter(Context context, ArrayList<Post> objects, View.OnClickListener likeListener) {
        super(context, R.layout.row_post, objects);
        this.likeListener = likeListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.row_post, parent, false);
        }
        Post post = getItem(position);

        ((TextView) row.findViewById(R.id.postAuthor)).setText(post.getAuthor());
        ((TextView) row.findViewById(R.id.postContent)).setText(post.getContent());
        ((TextView) row.findViewById(R.id.postTimeAgo)).setText(TimeAgoLocalization.localizeTimeAgo(getContext(), post.getTime_ago()));
        Button like = (Button) row.findViewById(R.id.postLike);
        like.setText(getContext().getString(R.string.POSTS_like, post.getLikes()));
        like.setTag(post);
        like.setOnClickListener(likeListener);

        return row;
    }
}
