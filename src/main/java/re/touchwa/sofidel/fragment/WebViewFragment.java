package re.touchwa.sofidel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import re.touchwa.sofidel.R;
import re.touchwa.sofidel.activity.TWRMainActivity;

/**
 * Shows the page at the URL argument (a sponsor's website), puts TITLE in the toolbar and marks
 * the ACTIVE_CLASS section.
 */
public class WebViewFragment extends TWRFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_web_view, container, false);

        ((TWRMainActivity) getActivity()).setActionBarTitle(getArguments().getString("TITLE"));
        ((TWRMainActivity) getActivity()).setActiveActivity((Class<?>) getArguments().getSerializable("ACTIVE_CLASS"));

        WebView webView = (WebView) rootView.findViewById(R.id.webView);
        // Links then open inside the view instead of leaving the app for a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("URL"));

        return rootView;
    }
}
