package ru.prilania.quorum;

import android.provider.Settings;
import android.util.DisplayMetrics;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import ru.prilania.quorum.http.API;

/**
 * Класс приложения.
 */

public class App extends MultiDexApplication {

  /**
   * Set only in onCreate, so getAnalytics returns null before the application has been created.
   */
  private static FirebaseAnalytics sAnalytics;

  @Override
  public void onCreate() {
    super.onCreate();

    // Получение экземпляра аналитики
    sAnalytics = FirebaseAnalytics.getInstance(this);

    FirebaseApp.initializeApp(this);

    // The device's ANDROID_ID is handed to API as its UUID.
    API.INSTANCE.setUUID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

    API.INSTANCE.setTablet(checkIsTablet());
  }

  /**
   * Вычисление диагонали экрана устройства.
   *
   * @return true, если диагональ не меньше 7 дюймов (планшет)
   */
  private boolean checkIsTablet() {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    float yInches =  metrics.heightPixels / metrics.ydpi;
    float xInches= metrics.widthPixels / metrics.xdpi;
    // Example: 1200×1920 px at 200 dpi gives 6 and 9.6 inches, a diagonal of about 11.3, so a
    // tablet; 1080×2220 at 420 dpi gives about 5.9, not a tablet.
    double diagonalInches = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));

    return diagonalInches >= 7.0;
  }

  /**
   * Получение аналитики.
   *
   * @return экземпляр аналитики
   */
  public static FirebaseAnalytics getAnalytics() {
    return sAnalytics;
  }
}
