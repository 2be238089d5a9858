/*
 * Shows a web view over the whole screen with the navigation and status bars hidden, and builds
 * its content from a saved WebView state carried in the launching intent rather than from a URL.
 * newIntent copies ArgumentModel.outBundle into the intent extras, onCreate passes those extras to
 * WebView.restoreState, and the same state is saved and restored when the activity is recreated.
 * If the page asks for a custom fullscreen view, the activity finishes.
 */
package ru.prilania.quorum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

import ru.prilania.quorum.util.CustomLogger;

public class FullscreenActivity extends AppCompatActivity {

  private static final String DATA_ARGUMENT = "ru.prilania.quorum.DATA_ARGUMENT";
  private ArgumentModel argumentModel;

  /**
   * outBundle is expected to hold a state written by WebView.saveState, because onCreate rebuilds
   * the web view from exactly these extras.
   */
  public static Intent newIntent(Context context, ArgumentModel argumentModel) {
    Intent intent = new Intent(context, FullscreenActivity.class);
    intent.putExtras(argumentModel.outBundle);
    return intent;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    CustomLogger.log("pre - onConfigurationChanged");
    super.onConfigurationChanged(newConfig);
    CustomLogger.log(" after - onConfigurationChanged");
  }

  WebView webView;

  @SuppressLint({"SetJavaScriptEnabled"})
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Скрыть панель навигации и строку состояния
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fargment_translational_fullscreen);

    // Получение веб-вью
    webView = findViewById(R.id.web_view);
    // Поддержка JavaScript
    final WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    // Возможность запуска плагинов
    webSettings.setPluginState(WebSettings.PluginState.ON);
    // Установка вебвью клиента
    webView.setWebViewClient(new WebViewClient() {

    });

    // Установка хром-клиента
    webView.setWebChromeClient(new WebChromeClient() {

      @Override
      public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        CustomLogger.log("onShowCustomView");
        // Any custom view the page requests, such as fullscreen video, closes this activity as
        // soon as the view has been handed to the base client.
        finish();
      }

      @Override
      public void onHideCustomView() {
        CustomLogger.log("onHideCustomView");
      }
    });

    // No loadUrl is issued, so the page and its back/forward history come entirely from the state
    // bundle that newIntent placed in the extras.
    Bundle bundle = getIntent().getExtras();
    webView.restoreState(bundle);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    CustomLogger.log("onRestoreInstanceState");
    // This runs after onCreate, so on recreation the saved state replaces the state that was
    // restored from the intent extras.
    if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    CustomLogger.log("onSaveInstanceState");
    // The web view's state goes into outState so that onRestoreInstanceState can rebuild the same
    // page after recreation.
    webView.saveState(outState);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    webView.loadUrl("");
    super.onDestroy();
    CustomLogger.log("Destroy fullscrenn activity");
  }

  /**
   * Pairs a URL with the WebView state bundle that newIntent puts into the intent extras.
   */
  public static class ArgumentModel implements Serializable {
    public final String url;
    public final Bundle outBundle;

    public ArgumentModel(String url, Bundle outBundle) {
      this.url = url;
      this.outBundle = outBundle;
    }
  }
}
