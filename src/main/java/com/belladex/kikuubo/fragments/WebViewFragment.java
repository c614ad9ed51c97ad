/*
 * Shows a web page in an embedded WebView with JavaScript enabled, taking the URL from the
 * arguments that newInstance sets. Links the user follows load in the same view. The progress bar
 * hides after a page finishes loading, and the host activity can call myOnKeyDown to step back
 * through the page history.
 */
package com.belladex.kikuubo.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.belladex.kikuubo.R;

public class WebViewFragment extends Fragment {
    private String loadUrl = "";
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView imgClose;

    public WebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor; arguments set here survive recreation of the fragment,
     * so the URL is restored.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("loadUrl", url);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.activity_webview, container, false);
        mappingWidgets(v);
        return v;
    }

    private void mappingWidgets(View v) {
        // Expects the fragment to have been made by newInstance, since getArguments is used with
        // no null check.
        loadUrl = getArguments().getString("loadUrl");
        Log.e("URL loaded", loadUrl);

        progressBar = v.findViewById(R.id.progressBar);
        webView = v.findViewById(R.id.webView);
        imgClose = v.findViewById(R.id.imgClose);

        // The close button starts hidden, so its click handler below does nothing until some other
        // code makes it visible.
        imgClose.setVisibility(View.GONE);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        webView.setWebViewClient(new MyWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(loadUrl);
    }

    /**
     * Returns true when it used the back press to go to the previous page. It returns false when
     * there is no history, and the caller should then do its default back handling.
     */
    public boolean myOnKeyDown() {
        // if no more history then do default behavior
        if (webView.canGoBack() == false) {
            return false;
        }
        webView.goBack();
        return true;
    }

    public class MyWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the link in this same view instead of handing it to another app; returning
            // true tells the WebView the load is already handled.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Nothing in this class shows the bar again, so it stays hidden for every later page.
            progressBar.setVisibility(View.GONE);
        }
    }
}
