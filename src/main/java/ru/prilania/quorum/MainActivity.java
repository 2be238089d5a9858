/*
 * Hosts every screen as a fragment in a single content frame and owns the shared toolbar that
 * those screens configure. On a fresh start it wipes the stored preferences once, shows the splash
 * fragment and starts a Google Play update check. Fragments are switched through showFragment,
 * with or without a back stack entry. A back press is first offered to a YarrFragment in the
 * frame, and otherwise pops the stack or finishes the activity. The toolbar shows one of three
 * heads (logo, title text or company header), and fragments supply the callbacks for its side
 * buttons.
 */
package ru.prilania.quorum;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import ru.prilania.quorum.fragments.SplashScreenFragment;
import ru.prilania.quorum.fragments.VotingAuthFragment;
import ru.prilania.quorum.fragments.YarrFragment;
import ru.prilania.quorum.http.API;
import ru.prilania.quorum.util.PreferenceUtils;
import ru.prilania.quorum.util.PrintLogUtil;
import ru.prilania.quorum.util.Utils;

import rx.functions.Action0;

/**
 * Контейнер для всех фрагментов
 */

public class MainActivity extends AppCompatActivity
    implements AdapterView.OnItemClickListener, FragmentManager.OnBackStackChangedListener {

  /**
   * These fields are filled by ButterKnife.bind in onCreate and are null until that call.
   */
  @BindView(R.id.activity_main_content_frame)
  FrameLayout contentFrame;

  @BindView(R.id.activity_main_toolbar)
  ViewGroup toolbar;

  @BindView(R.id.view_toolbar_title)
  TextView actionBarTitle;

  @BindView(R.id.view_toolbar_logo)
  ImageView actionBarLogo;

  @BindView(R.id.view_toolbar_left_btn)
  ImageButton leftImgBtn;

  @BindView(R.id.view_toolbar_right_btn)
  ImageButton rightImgBtn;

  @BindView(R.id.view_toolbar_company_header)
  ViewGroup companyHeader;

  @BindView(R.id.view_toolbar_company_logo)
  ImageView companyImage;

  @BindView(R.id.view_toolbar_company_date)
  TextView companyDate;

  public void forceCrash() {
    throw new RuntimeException("This is a test crash");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // This runs before super.onCreate, so fragments restored there already see the wiped
    // preferences.
    checkOrClearSharedPreferences();

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);

    // Binding must follow setContentView, because the views are looked up in the inflated layout
    // and a missing view makes binding throw.
    ButterKnife.bind(this);

    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    // Add the listener for `onBackStackChanged()`
    getSupportFragmentManager().addOnBackStackChangedListener(this);

    // При первом запуске показывается экран загрузки
    if (savedInstanceState == null) {
      // The splash is added only on a fresh start. After recreation the fragment manager restores
      // the current fragment, and adding the splash again would replace it.
      splashScreen();
    }

    // Проверка обновления
    AppUpdater appUpdater = new AppUpdater(this);
    // The check runs against Google Play on every onCreate, including recreation, and its update
    // dialog cannot be cancelled.
    appUpdater.setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
      .setTitleOnUpdateAvailable(R.string.attention)
      .setCancelable(false)
      .setContentOnUpdateAvailable(R.string.update_text) // Строка для диалога обновления
      .setButtonDismiss(null) // Кнопка отмены у диалога обновления
      .setButtonDoNotShowAgain(null) // Кнопка блокировки у диалога обновления
      .setButtonUpdate(R.string.update_button)
      .start();
  }


  /**
   * Сброс сохраненных настроек приложения
   */
  private void checkOrClearSharedPreferences() {

    SharedPreferences sp = PreferenceUtils.getPreferences(this);
    boolean is_cleared = sp.getBoolean("is_cleared_shared_preferences", false);

    // The flag persists afterwards, so the wipe happens only once until the app data is cleared.
    if (!is_cleared) {
      PrintLogUtil.printToLog("Clear shared preferences");
      // The clear is applied before the flag is written. In the reverse order the clear would also
      // erase the flag, and the wipe would repeat on every launch.
      PreferenceUtils.getPreferencesEditor(this).clear().apply();
      PreferenceUtils.getPreferencesEditor(this).putBoolean("is_cleared_shared_preferences", true).apply();
    }

  }

  public void setLeftButtonBack() {
    // The toolbar back button goes through onBackPressed, so a fragment gets the same say as it
    // does with the system back key.
    setLeftImgBtn(this::onBackPressed, R.drawable.ic_back);
  }

  public void setRightButtonLogout(Action0 callback) {
    setRightImgBtn(callback, R.drawable.ic_logout);
  }

  /**
   * Each call replaces the previous image and click listener, and the callback runs on every
   * click.
   */
  public void setLeftImgBtn(Action0 callback, int resImg) {
    leftImgBtn.setImageDrawable(getResources().getDrawable(resImg));
    leftImgBtn.setOnClickListener(v -> callback.call());
  }

  public void setRightImgBtn(Action0 callback, int resImg) {
    rightImgBtn.setImageDrawable(getResources().getDrawable(resImg));
    rightImgBtn.setOnClickListener(v -> callback.call());
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // A click on any item in an adapter view that uses this activity as its listener makes the
    // toolbar visible.
    setToolbarEnabled(true);
  }

  /**
   * Each of the three toolbar modes sets all three views, so switching modes needs no separate
   * reset of the previous one.
   */
  public void setVisibleLogo() {
    companyHeader.setVisibility(View.GONE);
    actionBarLogo.setVisibility(View.VISIBLE);
    actionBarTitle.setVisibility(View.GONE);
  }

  public void setToolbarText(String title) {
    companyHeader.setVisibility(View.GONE);
    actionBarLogo.setVisibility(View.GONE);
    actionBarTitle.setVisibility(View.VISIBLE);
    actionBarTitle.setText(title);
  }

  public void setCompanyHeader(String header, String date) {
    companyHeader.setVisibility(View.VISIBLE);
    actionBarLogo.setVisibility(View.GONE);
    actionBarTitle.setVisibility(View.GONE);
    // The logo is loaded through API.loadVoteImage, and the date is shown with a dash prefix, so
    // "X" becomes " - X".
    API.INSTANCE.loadVoteImage(this, header, companyImage);
    companyDate.setText(String.format(" - %s", date));
  }

  @Override
  public void onBackPressed() {
    FragmentManager fm = getSupportFragmentManager();
    // Queued commits run first so that findFragmentById returns the fragment actually on screen.
    fm.executePendingTransactions();
    final Fragment f = fm.findFragmentById(R.id.activity_main_content_frame);
    boolean superEvent = true;
    if (f instanceof YarrFragment) {
      // A YarrFragment returns false to consume the press, or true to let the default handling
      // below run.
      superEvent = ((YarrFragment) f).onBackPressed();
    }
    if (superEvent) {
      // With one entry or fewer the activity finishes instead of popping. For example, after the
      // splash or auth screen (no entry) then showFragment(A), the count is 1, so back from A
      // finishes the activity rather than returning to auth.
      if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
        getSupportFragmentManager().popBackStackImmediate();
      }
      else {
        finish();
      }
    }
  }

  @Override
  public void onBackStackChanged() {
    // Every push or pop hides an open soft keyboard.
    Utils.closeKeyboardIfExists(this);
  }

  /**
   * Переключение тулбара
   *
   * @param enabled true — показать тулбар, false — скрыть
   */
  public void setToolbarEnabled(boolean enabled) {

    // Below API 21 only this visibility change applies.
    if (toolbar != null) {
      toolbar.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    // On API 21–22 the status bar always gets the button colour, whatever the toolbar state.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.login_button_color));
    }

    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      Window window = getWindow();
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(enabled ? R.color.login_button_color : R.color.white));
      // On API 23 and later a hidden toolbar leaves a white status bar with dark icons.
      // setSystemUiVisibility replaces the whole flag set, so any other system UI flags on the
      // decor view are cleared here.
      getWindow().getDecorView().setSystemUiVisibility(enabled ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  /**
   * Открытие формы авторизации
   */
  public void openVoteAuth() {
    // The back stack is emptied and the screen shown without an entry, so back from here finishes
    // the activity. Popping after the state is saved would throw, so the stack then stays.
    if (!getSupportFragmentManager().isStateSaved()) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    showFragment(new VotingAuthFragment(), true, false);
  }

  /**
   * Открытие экрана загрузки
   */
  public void splashScreen() {
    // The splash gets no back stack entry, so back from the splash finishes the activity.
    showFragment(new SplashScreenFragment(), true, false);
  }

  /**
   * Показ фрагмента с анимацией и добавлением в стек
   */
  public void showFragment(Fragment fragment) {
    // This is the default for forward navigation: the fragment fades in and is recorded on the
    // back stack.
    showFragment(fragment, true, true);
  }

  /**
   * Переключение фрагментов при помощи транзакций
   *
   * @param fragment    показываемый фрагмент
   * @param isAnim      использовать анимацию появления
   * @param isBackStack добавить транзакцию в стек возврата
   */
  public void showFragment(Fragment fragment, boolean isAnim, boolean isBackStack) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (isAnim) {
      transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
    }
    if (isBackStack) {
      transaction.addToBackStack(fragment.getClass().getCanonicalName());
    }
    // replace removes whatever fragment is in the frame. commitAllowingStateLoss does not throw
    // after onSaveInstanceState, but the change is then lost if the activity is recreated from
    // that saved state.
    transaction.replace(R.id.activity_main_content_frame, fragment).commitAllowingStateLoss();
  }
}
