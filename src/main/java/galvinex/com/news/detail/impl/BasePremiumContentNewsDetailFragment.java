/*
 * Runs the pay-per-view overlay of a premium news detail screen. showPayPerView reveals
 * layout_pay_per_view and fills in the price, credit balance and description. It also wires the
 * pay, go-premium and, for videos, close buttons, and records tracking events. The pay button
 * leads to startPayment, which asks for login when there is no current user and otherwise opens
 * the pay screen for the news item. EventBus handlers refresh the balance and hide the overlay
 * after a matching contribution or a premium event. All overlay lookups go through a per-fragment
 * id-to-view cache that is emptied when the view is destroyed.
 */
package galvinex.com.news.detail.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galvinex.com.news.R;
import galvinex.com.news.detail.BaseNewsDetailFragment;
import galvinex.com.news.entity.v2.Fees;
import galvinex.com.news.entity.v2.NewsItem;
import galvinex.com.wallet.fragments.PayFragment;
import galvinex.com.wallet.fragments.WalletFragment;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BalanceChangedEvent;
import unnamed.ContributeEvent;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LoginRouter;
import unnamed.PremiumCallback;
import unnamed.PremiumDialogs;
import unnamed.PremiumEvent;
import unnamed.PremiumTracker;
import unnamed.WalletManager;

public abstract class BasePremiumContentNewsDetailFragment extends BaseNewsDetailFragment {


    /**
     * Static bridge to the private startPayment, called from the pay button's listener.
     */
    public static final void triggerPay(BasePremiumContentNewsDetailFragment fragment) {
        fragment.startPayment();
    }

    /**
     * Static accessor used by the login Runnable in startPayment, which reads newsItem when it
     * runs rather than when it was created.
     */
    public static final NewsItem newsItemOf(BasePremiumContentNewsDetailFragment fragment) {
        return fragment.newsItem;
    }

    /**
     * Shows and fills the overlay. Every lookup goes through findCachedView, so a call made
     * before the fragment has a view finds nothing and leaves the overlay untouched.
     */
    @SuppressLint("SetTextI18n")
    public void showPayPerView(final Fees fees) {
        Intrinsics.checkParameterIsNotNull(fees, "fees");
        PremiumTracker.Companion tracker = PremiumTracker.Companion;
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
        // Two events are tracked on every call: displayPremiumContent without an id, and display
        // with the news id.
        tracker.track(context, "displayPremiumContent");
        PremiumTracker.Companion tracker2 = PremiumTracker.Companion;
        Context context2 = getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context2, "context");
        String newsId = newsItem.id;
        Intrinsics.checkExpressionValueIsNotNull((Object) newsId, "newsItem.id");
        tracker2.track(context2, "display", newsId);
        RelativeLayout layoutPayPerView = (RelativeLayout) findCachedView(R.id.layout_pay_per_view);
        if (layoutPayPerView != null) {
            // 0 is View.VISIBLE.
            layoutPayPerView.setVisibility(0);
        }
        // Each step fetches the overlay again through findCachedView; after the first lookup these
        // are map hits, not new view searches.
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.layout_pay_per_view);
        if (relativeLayout != null) {
            TextView priceView = (TextView) relativeLayout.findViewById(R.id.pay_price_tv);
            if (priceView != null) {
                priceView.setText((CharSequence) String.valueOf(fees.getPrice()));
            }
        }
        relativeLayout = (RelativeLayout) findCachedView(R.id.layout_pay_per_view);
        final TextView label_credit_balance = relativeLayout != null ? (TextView) relativeLayout.findViewById(R.id.label_credit_balance) : null;
        if (label_credit_balance != null) {
            // Shows the credit balance label, a colon and the balance from a new WalletManager;
            // onBalanceChangeEvent rewrites it in the same format, and tapping the label opens the
            // wallet screen.
            label_credit_balance.setText((CharSequence) (getString(R.string.credit_balance) + ": " + String.valueOf(new WalletManager().getCreditBalance())));
        }
        if (label_credit_balance != null) {
            label_credit_balance.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    WalletFragment.Companion launcher = WalletFragment.Companion;
                    Context context = BasePremiumContentNewsDetailFragment.this.getContext();
                    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
                    launcher.start(context);
                }
            });
        }
        relativeLayout = (RelativeLayout) findCachedView(R.id.layout_pay_per_view);
        if (relativeLayout != null) {
            TextView descriptionView = (TextView) relativeLayout.findViewById(R.id.pay_description_tv);
            if (descriptionView != null) {
                // Video items fill the template with the fee limit followed by the seconds string,
                // then the price and the watching string; other items use the half string, the
                // price and the reading string. Example: limit 30 and price 5 give "30" plus the
                // seconds string, 5 and the watching string.
                descriptionView.setText(newsItem.isVideo() ? (CharSequence) getString(R.string.pay_per_view_content, String.valueOf(fees.getLimit()) + getString(R.string.seconds), Integer.valueOf(fees.getPrice()), getString(R.string.watching)) : (CharSequence) getString(R.string.pay_per_view_content, getString(R.string.half), Integer.valueOf(fees.getPrice()), getString(R.string.reading)));
            }
        }
        relativeLayout = (RelativeLayout) findCachedView(R.id.layout_pay_per_view);
        if (relativeLayout != null) {
            View.OnClickListener onClickListener;
            View button = relativeLayout.findViewById(R.id.btn_pay);
            if (button != null) {
                onClickListener = (View.OnClickListener) new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        triggerPay(BasePremiumContentNewsDetailFragment.this);
                    }
                };
                button.setOnClickListener(onClickListener);
            }
        }
        relativeLayout = (RelativeLayout) findCachedView(R.id.layout_pay_per_view);
        if (relativeLayout != null) {
            View.OnClickListener onClickListener;
            View button = relativeLayout.findViewById(R.id.btn_go_premium);
            if (button != null) {
                // Tracks goPremium, then shows the premium dialog on the hosting activity.
                onClickListener = (View.OnClickListener) new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        PremiumTracker.Companion tracker = PremiumTracker.Companion;
                        Context context = BasePremiumContentNewsDetailFragment.this.getContext();
                        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
                        tracker.track(context, "goPremium");
                        PremiumDialogs.Companion dialogs = PremiumDialogs.Companion;
                        FragmentActivity activity = BasePremiumContentNewsDetailFragment.this.getActivity();
                        Intrinsics.checkExpressionValueIsNotNull((Object) activity, "activity");
                        dialogs.showPremiumDialog((Activity) activity, new PremiumCallback() {
                        });
                    }
                };
                button.setOnClickListener(onClickListener);
            }
        }
        // Only video items get a close button; closing hides the overlay (8 is View.GONE) and then
        // calls onPayPerViewClosed.
        if (newsItem.isVideo()) {
            View.OnClickListener onClickListener2;
            LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.btn_close_pay_per_view);
            if (linearLayout != null) {
                onClickListener2 = (View.OnClickListener) new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        RelativeLayout relativeLayout = (RelativeLayout) BasePremiumContentNewsDetailFragment.this.findCachedView(R.id.layout_pay_per_view);
                        if (relativeLayout != null) {
                            relativeLayout.setVisibility(8);
                        }
                        BasePremiumContentNewsDetailFragment.this.onPayPerViewClosed();
                    }
                };
                linearLayout.setOnClickListener(onClickListener2);
            }
        }
    }

    /**
     * Hook for subclasses, run after the video overlay is closed; it does nothing by default.
     */
    public void onPayPerViewClosed() {
    }

    private final void startPayment() {
        PremiumTracker.Companion tracker = PremiumTracker.Companion;
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
        String newsId = newsItem.id;
        Intrinsics.checkExpressionValueIsNotNull((Object) newsId, "newsItem.id");
        // clickPay is tracked before the login check, so it is recorded even when the user still
        // has to log in.
        tracker.track(context, "clickPay", newsId);
        // Without a current user, requireLogin receives a Runnable that launches the pay screen,
        // and this method returns without launching it now; with a user the pay screen opens at
        // once. Either way the news item is passed as a WalletManager.Priced.
        if (getCurrentUser() == null) {
            requireLogin((Runnable) new Runnable() {
                @Override
                public final void run() {
                    PayFragment.Companion launcher = PayFragment.Companion;
                    Context context = BasePremiumContentNewsDetailFragment.this.getContext();
                    Intrinsics.checkExpressionValueIsNotNull((Object) context, "context");
                    NewsItem item = BasePremiumContentNewsDetailFragment.newsItemOf(BasePremiumContentNewsDetailFragment.this);
                    Intrinsics.checkExpressionValueIsNotNull((Object) item, "newsItem");
                    launcher.launch(context, (WalletManager.Priced) item);
                }
            }, LoginRouter.Companion.getPayLoginSource());
            return;
        }
        PayFragment.Companion launcher = PayFragment.Companion;
        Context context2 = getContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) context2, "context");
        NewsItem item = newsItem;
        Intrinsics.checkExpressionValueIsNotNull((Object) item, "newsItem");
        launcher.launch(context2, (WalletManager.Priced) item);
    }

    @Subscribe
    @SuppressLint("SetTextI18n")
    public final void onBalanceChangeEvent(BalanceChangedEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // The text is updated only if the overlay and its balance label can be found; otherwise
        // the event changes nothing.
        RelativeLayout relativeLayout = (RelativeLayout) findCachedView(R.id.layout_pay_per_view);
        TextView balanceView = relativeLayout != null ? (TextView) relativeLayout.findViewById(R.id.label_credit_balance) : null;
        if (balanceView != null) {
            balanceView.setText((CharSequence) (getString(R.string.credit_balance) + ": " + String.valueOf(new WalletManager().getCreditBalance())));
        }
    }

    @Subscribe
    public final void onContributeSucceed(ContributeEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Hides the overlay only when the contribution's payment type equals WalletManager's
        // payment type; other contributions leave it shown.
        if (event.paymentType == WalletManager.Companion.getPaymentType()) {
            hidePayPerView();
        }
    }

    @Subscribe
    public final void onPremiumEvent(PremiumEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // Events that are not premium leave the overlay as it is.
        if (event.isPremium()) {
            hidePayPerView();
        }
    }


    public void hidePayPerView() {
        RelativeLayout layoutPayPerView = (RelativeLayout) findCachedView(R.id.layout_pay_per_view);
        if (layoutPayPerView != null) {
            layoutPayPerView.setVisibility(8);
        }
    }

    /**
     * Maps view ids to views found under getView(); findCachedView fills it and clearViewCache
     * empties it.
     */
    private HashMap viewCache;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return (View) view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed keeps the cache from handing out views of the old
        // hierarchy when a new view is created.
        clearViewCache();
    }
}
