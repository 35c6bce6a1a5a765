/*
 * Takes the address from the "url" argument in onCreate and loads it into the WebView once the
 * view is made. The back control hands over to the host activity's back handling, the same path as
 * the system back key.
 */
package cn.evsato.meitian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.evsato.meitian.R;
import cn.evsato.meitian.base.BaseBackFragment;

/**
 * The coupon page: shows the goods' 领券 link in a WebView, with a back control.
 */
public class WebViewFragment extends BaseBackFragment {
    private String url = "";

    public static WebViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only for an instance not made through newInstance; url then stays
        // empty.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webviewfragment_main, container, false);
        view.findViewById(R.id.webviewfragment_main_houtui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        WebView webView = view.findViewById(R.id.webviewfragment_main_webview);
        // Links open inside this page instead of handing over to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The client is set before loading, so redirects of this first load also stay inside the
        // view.
        webView.loadUrl(url);
        return view;
    }
}
