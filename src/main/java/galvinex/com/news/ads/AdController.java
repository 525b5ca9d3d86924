package galvinex.com.news.ads;

import android.content.Context;

/**
 * Ad display contract; STATE exposes the shared load state.
 */
public interface AdController {
  AdState STATE = AdState.INSTANCE;
  int AGENT_STARK = 1;

  void showAd(Context context, int position);
  void setAdListener(AdListener listener);

  /**
   * How an ad reports back to whoever waits on it (PollsViewHelper finishes a vote on
   * onFailed or onLoaded).
   */
  interface AdListener {
    void onFailed();
    void onLoaded(long duration);
    void onTick(int seconds);
    void onDismiss();
    void onFinished();
    void onShow();
  }

  final class AdState {
    static final AdState INSTANCE;
    private static int loadState;
    private static final int STATE_TWO = 2;
    private static final int STATE_THREE = 3;

    public final int getLoadState() {
      return loadState;
    }

    private AdState() {
    }

    static {
      // loadState is 1 both before and after INSTANCE is built, and no code here changes it, so
      // getLoadState returns 1.
      loadState = 1;
      INSTANCE = new AdState();
      loadState = 1;
    }
  }
}
