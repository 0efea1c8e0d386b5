package re.touchwa.sofidel.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.NewsDataSource;

/**
 * Shows one news, chosen by the "id" argument: its image, title, date and description.
 */
public class NewsDetailFragment extends TWRFragment {

    Context mContext;

    // title, description, data_pubblicazione and photobig of the news; null when not stored.
    ContentValues news;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getBaseContext();

        // Without an id, news stays null and the layout is shown unbound.
        if (getArguments() != null && getArguments().containsKey("id")) {
            onPrepareData(getArguments().getString("id"));
        }

        // Called in onCreate so it runs before bindView loads the image.
        setImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_detail, container, false);

        if (news != null) {
            bindView(rootView);
        }

        return rootView;
    }

    private void onPrepareData(String id) {
        NewsDataSource newsDataSource = new NewsDataSource(mContext);
        newsDataSource.open();
        Cursor cursor = newsDataSource.getCursorNews(id);
        if (cursor.moveToFirst()) {
            news = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, news);
        }
        cursor.close();
        newsDataSource.close();
    }

    private void bindView(View view) {
        ImageView newsImage = (ImageView) view.findViewById(R.id.newsImage);

        ((TextView) view.findViewById(R.id.newsTitle)).setText(news.getAsString("title"));
        ((TextView) view.findViewById(R.id.newsDate)).setText(
                NewsListFragment.formatDate(news.getAsString("data_pubblicazione")));
        ((TextView) view.findViewById(R.id.newsDescription)).setText(news.getAsString("description"));

        // The image is optional: the sync stores an empty address for a news without one.
        String URLImage = news.getAsString("photobig");
        if (URLImage.isEmpty()) {
            newsImage.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(URLImage, newsImage, options);
        }
    }
}
