/*
 * Loads one event, chosen by the eventId string resource, when the fragment is created. Once the
 * layout is inflated, it renders that event's credits, an HTML string, in a WebView, and skips
 * binding when no event was loaded.
 */
package re.touchwa.sofidel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.datasource.EventsDataSource;
import re.touchwa.sofidel.model.Event;
import re.touchwa.sofidel.util.Utils;

public class CreditsDetailFragment extends TWRFragment {

    Context mContext;
    Utils utils;

    Event event;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity's base context is kept for data-source and resource access;
        // onPrepareData reads it, so this assignment must come first.
        this.mContext = getActivity().getBaseContext();
        this.utils = Utils.getInstance(mContext);

        onPrepareData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_credits_detail, container, false);

        if (event != null) {
            bindView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindView(View view) {
        WebView webview = (WebView) view.findViewById(R.id.webView);
        // The credits are passed as inline HTML with no base URL, so the page is rendered from the
        // string alone, decoded as UTF-8.
        webview.loadDataWithBaseURL(null, event.getCredits(), "text/html",
                "UTF-8", null);
    }

    private void onPrepareData()
    {
        // set data model
        EventsDataSource eventDataSource = new EventsDataSource(mContext);
        eventDataSource.open();
        event = eventDataSource.getEvent(mContext.getResources().getString(R.string.eventId));
        eventDataSource.close();
    }
}
