package re.touchwa.sofidel.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.activity.InfoDetailActivity;
import re.touchwa.sofidel.datasource.InfosDataSource;
import re.touchwa.sofidel.model.Info;

/**
 * Shows one info, chosen by the INFO_ITEM argument: its title, and its content, which is either
 * HTML text or, when the info came with a url, that page.
 */
public class InfoDetailFragment extends TWRFragment {

    Context mContext;
    Info info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getBaseContext();

        // Without INFO_ITEM, info stays null and the layout is shown unbound.
        if (getArguments() != null && getArguments().containsKey(InfoDetailActivity.INFO_ITEM)) {
            onPrepareData(getArguments().getInt(InfoDetailActivity.INFO_ITEM));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_info_detail, container, false);

        if (info != null) {
            bindView(rootView);
        }

        return rootView;
    }

    private void onPrepareData(int id) {
        InfosDataSource infosDataSource = new InfosDataSource(mContext);
        infosDataSource.open();
        info = infosDataSource.getInfoById(id);
        infosDataSource.close();
    }

    private void bindView(View view) {
        TextView infoTitle = (TextView) view.findViewById(R.id.infoTitle);
        WebView webView = (WebView) view.findViewById(R.id.webView);

        infoTitle.setText(info.getTitle());

        // The sync stores an info's url in place of its content, so a web address is loaded as a
        // page inside the view; anything else is HTML text.
        if (URLUtil.isNetworkUrl(info.getContent())) {
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(info.getContent());
        } else {
            webView.loadDataWithBaseURL(null, info.getContent(), "text/html", "UTF-8", null);
        }
    }
}
