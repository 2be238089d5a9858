/*
 * Shows a web login page in a WebView and turns its final redirect into an app sign-in. The start
 * URL arrives through the arguments set by getInstance and is read in onCreate. It is loaded once
 * the view is built, after all WebView cookies have been cleared. The WebViewClient checks each
 * navigation. A URL that contains the start URL and an esiaSession value is exchanged, together
 * with the page cookies, through the API; on success the back stack is popped and the meetings
 * screen is shown. mailto links are handed to an email app instead.
 */
package ru.prilania.quorum.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.HashMap;

import ru.prilania.quorum.R;
import ru.prilania.quorum.fragments.meeting.MeetingsFragment;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.http.HttpSubscriber;
import ru.prilania.quorum.model.api.AccessToken;
import ru.prilania.quorum.util.Analytics;

public class WebViewFragment extends VoteFragment {

    /**
     * Argument key under which getInstance stores the start URL and onCreate reads it back.
     */
    public static final String URL = "URL";

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progress)
    CircularProgressView progressView;

    private String startUrl;

    /**
     * Passes the URL through arguments rather than a constructor, so it comes back when the system
     * recreates the fragment.
     */
    public static WebViewFragment getInstance(String url){
        Bundle bundle = new Bundle();
        bundle.putString(URL, url);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null without arguments; it must be set here because onCreateView loads and
            // compares against it.
            startUrl = getArguments().getString(URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web_view, container, false);
        ButterKnife.bind(this, v);

            // Starts each login with an empty cookie store, so cookies left by an earlier session
            // are not sent with the login page.
            clearCookie();
        progressView.setVisibility(View.GONE);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Resets the scroll so each finished page opens at its top.
                view.scrollTo(0,0);
            }

            @Override
            public void onPageCommitVisible(final WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Override
            public void onReceivedSslError(final WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedHttpError(final WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Catches the login flow coming back to a URL that contains the start URL and
                // carries an esiaSession parameter.
                if(url.contains(startUrl) && url.contains("esiaSession=")) {
                    // 12 is the length of esiaSession=, so the token is everything after it; for
                    // .../back?esiaSession=abc the token is abc.
                    String token = url.substring(url.indexOf("esiaSession=") + 12);

                    // Stays visible until the token exchange completes or fails.
                    progressView.setVisibility(View.VISIBLE);

                    // The cookies the login pages set for this URL are sent along with the token,
                    // and the request is registered through addSubscription.
                    addSubscription(API.INSTANCE.getAuthEsiaToken(token, CookieManager.getInstance().getCookie(url))
                            .subscribe(new HttpSubscriber<AccessToken>(getActivity()){
                                @Override
                                public void onCompleted() {
                                    super.onCompleted();
                                    progressView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the login restarts: cookies are wiped and the
                                    // start page is reloaded, this time without the X-APP-UUID
                                    // header.
                                    super.onError(e);
                                    progressView.setVisibility(View.GONE);
                                    clearCookie();
                                    webView.loadUrl(startUrl);
                                }

                                @Override
                                public void onNext(AccessToken accessToken) {
                                    Analytics.trackAuth(Analytics.Label.esia, true);

                                    // Removes the top back stack entry, then shows the meetings
                                    // list.
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    getMainActivity().showFragment(new MeetingsFragment());
                                }
                            }));
                    // Returning true stops the WebView from loading the redirect itself.
                    return true;
                }

                if (url.contains("mailto:")) {
                    try {
                        Intent sendEmail = new Intent(Intent.ACTION_SEND);
                        sendEmail.setType("text/plain");
                        sendEmail.putExtra(Intent.EXTRA_EMAIL, new String[]{url.replace("mailto:", "")});
                        startActivity(sendEmail);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
                    }
                    // Handled here whether or not an app was found, so the WebView never tries to
                    // load the mailto URL.
                    return true;
                }

                // Every other URL loads inside the WebView as usual.
                return false;
            }
        });
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        // Without the cache, every load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        HashMap<String, String> extraHeaders = new HashMap<>();
        // The header map is passed only to this first load call.
        extraHeaders.put("X-APP-UUID", "YOUR_APP_UUID");
        webView.loadUrl(startUrl, extraHeaders);

        return v;
    }

    private void clearCookie(){
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies exists from Lollipop on and runs asynchronously, logging whether
        // anything was removed; older versions use the synchronous deprecated call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(value -> Log.d(TAG, "Cookie removed: " + value));
        } else { //noinspection deprecation
            cookieManager.removeAllCookie();
        }
        // Cookies must stay enabled, because the login pages set them and the esiaSession branch
        // reads them back.
        cookieManager.setAcceptCookie(true);
    }

    @Override
    public boolean onBackPressed() {
        // Opens the vote auth screen when the activity is present; the method returns false either
        // way.
        if (getMainActivity() != null) {
            getMainActivity().openVoteAuth();
        }
        return false;
    }
}
