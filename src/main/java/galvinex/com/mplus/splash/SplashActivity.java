/*
 * Shows the splash layout, registers the device, then opens the login or home screen, and
 * subscribes the device to messaging topics for country, language and app version. onCreate starts
 * both tasks. Navigation waits for the registration callback and pads the wait so the splash stays
 * up at least splashDelay milliseconds from when registration began.
 */
package galvinex.com.mplus.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galvinex.saas.HomepageActivity;
import com.galvinex.saas.account.LoginActivity;
import com.galvinex.solat.common.BaseActivity;

import common.ActivityInitializer;
import common.config.IELanguage;

import galvinex.com.common.AppInfo;
import galvinex.com.news.fcm.RegistrationIntentService;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import unnamed.AzanSyncHelper;
import unnamed.SaasRequestBuilder;
import unnamed.UserSessionStore;

public final class SplashActivity extends BaseActivity {

  /**
   * Minimum splash time in milliseconds, read through getSplashDelay inside the callback.
   */
  private final int splashDelay = 1500;

  public final int getSplashDelay() {
    return splashDelay;
  }

  @Override protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    ActivityInitializer.init(this);
    setContentView(com.galvinex.mg.saas.R.layout.activity_splash);
    scheduleNavigation();
    registerTopics();
  }

  private void scheduleNavigation() {
    new AzanSyncHelper(this).start();
    // Taken before registration starts so the callback can subtract the time the request used.
    final long startTime = System.currentTimeMillis();

    // Waits until the splash delay has passed, then opens the login or the home screen.
    final class NavigationCallback extends Lambda implements Function1 {
      NavigationCallback() {
        super(1);
      }

      @Override public Object invoke(Object success) {
        // The Boolean result is unboxed but does not change which screen opens.
        navigateAfterDelay(((Boolean) success).booleanValue());
        return Unit.INSTANCE;
      }

      public final void navigateAfterDelay(boolean success) {
        // Remaining wait: if registration took 400 ms, delay is 1500 - 400 = 1100; if it took 2000
        // ms, max(0, -500) gives 0 and navigation is posted at once.
        long delay = Math.max(0L, SplashActivity.this.getSplashDelay() - (System.currentTimeMillis() - startTime));
        new Handler().postDelayed(new Runnable() {
          @Override public final void run() {
            if (new UserSessionStore(SplashActivity.this).load() == null) {
              SplashActivity.this.startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            } else {
              SplashActivity.this.startActivity(new Intent(SplashActivity.this, HomepageActivity.class));
            }
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            SplashActivity.this.finish();
          }
        }, delay);
      }
    }

    new SaasRequestBuilder().registerDevice(new NavigationCallback());
  }

  private void registerTopics() {
    Locale locale = Locale.getDefault();
    Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.getDefault()");
    String country = locale.getCountry();
    String newsCountry = "C-" + country;
    RegistrationIntentService.updateSubscription(this, null, newsCountry);
    String language = IELanguage.getLanguage();
    // Read before the new topic is stored so the previous one can be passed along for replacement.
    final String currentLanguageTopic = storage.getCurrentTopic("language");
    String languageTopic = "I-post-" + language;
    RegistrationIntentService.updateSubscription(this, null, "L-" + language);
    // The old topic goes as the second argument only when it differs: a stored "I-post-en" with
    // language "fr" passes "I-post-en" and "I-post-fr", while an unchanged language passes null.
    RegistrationIntentService.updateSubscription(this, Intrinsics.areEqual(languageTopic, currentLanguageTopic) ? null : currentLanguageTopic, languageTopic);
    storage.setCurrentTopic("language", languageTopic);
    String appVersionTopic = "V-Android-" + AppInfo.getVersionCode();
    RegistrationIntentService.updateSubscription(this, null, "V-Android");
    final String oldVersionTopic = storage.getCurrentTopic("version");
    // Same replacement rule for the version topic; for example, version code 42 gives
    // "V-Android-42".
    RegistrationIntentService.updateSubscription(this, Intrinsics.areEqual(appVersionTopic, oldVersionTopic) ? null : oldVersionTopic, appVersionTopic);
    storage.setCurrentTopic("version", appVersionTopic);
  }

}
