/*
 * A vertical container that holds a web player and two buttons, and decides which of them are
 * visible. The toggle button flips the player flag, and obtainState redraws the buttons and player
 * area from that flag and the current State. Turning the player on loads the stored URL into the
 * WebView, and turning it off blanks the page. When the page asks for a custom fullscreen view,
 * the page is blanked and its URL and saved WebView state go to ICallback.onFullscreenClick. The
 * host sets the URL, callback and State, then calls resume to reload a shown player and destroy to
 * blank it.
 */
package ru.prilania.quorum.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import ru.prilania.quorum.R;
import ru.prilania.quorum.util.CustomLogger;

public class TranslationalContainer extends LinearLayout {
    /**
     * Each value selects the visible controls in obtainState: TRANSLATIONAL shows only the toggle,
     * QUESTION only the send button, ALL shows both plus the spacer, and UNKNOWN hides the whole
     * container.
     */
    public enum State {
        TRANSLATIONAL, QUESTION, ALL, UNKNOWN
    }

    /**
     * Both methods are reached only through null checks on the stored callback, so events are
     * silently dropped until setCallback is called.
     */
    public interface ICallback {
        void onFullscreenClick(String url, Bundle bundle);

        void onSendQuestion();
    }

    private WebView webView;
    private ICallback callback;
    private View playerContainer;
    private MaterialButton turnOnOffButton;
    private MaterialButton sendQuestionButton;
    /**
     * URL handed to the WebView and to onFullscreenClick; when null or empty, playTranslational
     * shows and loads nothing.
     */
    private String translationalData;
    /**
     * Starting as UNKNOWN keeps the container GONE until setState is called, because createView
     * ends with obtainState.
     */
    private State state = State.UNKNOWN;
    private View spaceBetween;

    /**
     * Player on/off flag, read by obtainState for the toggle label, icon and player visibility,
     * and by resume to decide whether to reload.
     */
    private boolean isShowPlayerContainer = false;

    public TranslationalContainer(Context context) {
        super(context);
        createView(context);
    }

    public TranslationalContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public TranslationalContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        createView(context);
    }

    public void setTranslationalData(String url) {
        this.translationalData = url;
    }

    private void createView(Context context) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the layout's children to this container, so the
        // returned root is this view and the lookups below search its children.
        View root = LayoutInflater
                .from(context)
                .inflate(R.layout.translational_container, this, true);

        playerContainer = root.findViewById(R.id.player_container);
        turnOnOffButton = root.findViewById(R.id.turn_on_off_translational);
        sendQuestionButton = root.findViewById(R.id.send_question);
        spaceBetween = root.findViewById(R.id.space_between_button);
        webView = root.findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        turnOnOffButton.setOnClickListener(v -> {
            // The flag is flipped and the UI redrawn before the branch, so the branch tests the
            // new value: on loads the stream, off blanks it.
            setShowPlayerContainer(!isShowPlayerContainer);
            if (isShowPlayerContainer) {
                playTranslational();
            } else {
                webView.loadUrl("");
                // Removing the chrome client after blanking stops the anonymous client from
                // playTranslational receiving further fullscreen events from the stopped page.
                webView.setWebChromeClient(null);
            }
        });

        sendQuestionButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSendQuestion();
            }
        });

        obtainState();
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    private void setShowPlayerContainer(boolean showTranslationalPlayer) {
        isShowPlayerContainer = showTranslationalPlayer;
        obtainState();
    }

    /**
     * Each call builds a fresh chrome client and reloads the URL from the start, so toggling on or
     * resuming restarts playback.
     */
    private void playTranslational() {
        if (!TextUtils.isEmpty(translationalData)) {
            webView.setVisibility(View.VISIBLE);

            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    super.onShowCustomView(view, callback);
                    CustomLogger.log("onShowCustomView");
                    if (TranslationalContainer.this.callback != null) {
                        webView.loadUrl("");
                        Bundle bundle = new Bundle();
                        webView.saveState(bundle);
                        TranslationalContainer.this.callback.onFullscreenClick(translationalData, bundle);
                    }
                }

                @Override
                public void onHideCustomView() {
                    super.onHideCustomView();
                    CustomLogger.log("onHideCustomView");
                }
            };

            webView.setWebChromeClient(webChromeClient);
            // A plain WebViewClient makes link navigation load inside this WebView instead of
            // being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(translationalData);
        }
    }

    public void setState(State state) {
        this.state = state;
        obtainState();
    }

    /**
     * All three controls are first set to GONE and the container to VISIBLE, then the switch turns
     * back on only what the State needs, so no visibility from an earlier State survives. The
     * player area depends only on the flag. For example, QUESTION with the player on hides the
     * toggle but leaves the player area visible.
     */
    private void obtainState() {
        if (isShowPlayerContainer) {
            turnOnOffButton.setText(getContext().getString(R.string.turn_off_translational));
            turnOnOffButton.setIconResource(R.drawable.translational_off_icon);
            playerContainer.setVisibility(View.VISIBLE);
        } else {
            turnOnOffButton.setText(getContext().getString(R.string.turn_on_translational));
            turnOnOffButton.setIconResource(R.drawable.translational_on_icon);
            playerContainer.setVisibility(View.GONE);
        }

        sendQuestionButton.setVisibility(View.GONE);
        spaceBetween.setVisibility(View.GONE);
        turnOnOffButton.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);

        switch (state) {
            case TRANSLATIONAL:
                turnOnOffButton.setVisibility(View.VISIBLE);
                break;
            case QUESTION:
                sendQuestionButton.setVisibility(View.VISIBLE);
                break;
            case ALL:
                sendQuestionButton.setVisibility(View.VISIBLE);
                spaceBetween.setVisibility(View.VISIBLE);
                turnOnOffButton.setVisibility(View.VISIBLE);
                break;
            case UNKNOWN:
                setVisibility(View.GONE);
                break;
        }
    }

    public void resume() {
        // Reloads only when the player was left on, which uses the same path as the toggle button.
        if (isShowPlayerContainer) {
            playTranslational();
        }
    }

    public void destroy() {
        // Only blanks the page and keeps isShowPlayerContainer, so a later resume would load the
        // URL again.
        webView.loadUrl("");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
