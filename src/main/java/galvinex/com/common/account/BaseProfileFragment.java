/*
 * Runs a profile-editing screen. On view creation it loads the stored user through
 * UserSessionStore and finishes the activity if there is none. Otherwise it fills the views from
 * that user and wires five buttons to dialogs. Each dialog changes the in-memory user and its
 * matching text view. Nothing is sent or stored until the menu "done" item passes the whole user
 * to UserAccountApi.updateUserInfo, and only a successful reply saves it back to the session
 * store. A lazily built id-to-View cache is offered to subclasses and is emptied in onDestroyView.
 */
package galvinex.com.common.account;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvinex.solat.common.fragment.BaseFragment;

import common.config.ImageLoader;
import common.config.ResultListener;

import galvinex.com.common.R;
import galvinex.com.common.base.MenuResourceProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import unnamed.BillingConfigs;
import unnamed.UserSessionStore;

public class BaseProfileFragment extends BaseFragment implements MenuResourceProvider {

    /**
     * Maps stored gender codes to string resources. Both readers fall back to R.string.unknown for
     * a code that is not in the map, such as null or "X".
     */
    private final Map<String, Integer> genderLabels = MapsKt.mapOf(TuplesKt.to("F", R.string.female), TuplesKt.to("M", R.string.male), TuplesKt.to("U", R.string.unknown));
    /**
     * The tapped position in R.array.genders indexes this list, so the array items must follow
     * this order. For example, tapping position 1 stores "M".
     */
    private final ArrayList<String> genderCodes = CollectionsKt.arrayListOf("F", "M", "U");

    /**
     * The profile being edited. It is set once in onViewCreated, changed in place by every dialog,
     * and saved to the store only after a successful server update.
     */
    private UserInfo user;
    private UserSessionStore userManager;
    /**
     * Id-to-View lookup used by findViewCached. It is created on first use and emptied when the
     * view is destroyed.
     */
    private HashMap viewCache;

    /**
     * Created in onViewCreated and read by bindUserInfo for the premium line, so it must be set
     * before binding.
     */
    public BillingConfigs billingConfigs;

    @Override
    public int getMenuRes() {
        return R.menu.simple_menu_done;
    }

    public final Map<String, Integer> getGenderLabels() {
        return genderLabels;
    }

    public final ArrayList<String> getGenderCodes() {
        return genderCodes;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        // Must be assigned before bindUserInfo below, which reads it without a fallback.
        billingConfigs = new BillingConfigs(context);

        this.userManager = new UserSessionStore(context);
        UserInfo nUser = this.userManager.load();
        // With no stored user the activity is closed and the method returns before any binding or
        // listeners. Everything that follows needs a user.
        if(nUser == null) {
            this.getActivity().finish();
            return;
        }
        this.user = nUser;
        this.bindUserInfo();
        // A single listener serves all five buttons and dispatches on the clicked view's id. The
        // premium button leads to an empty method.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Intrinsics.checkExpressionValueIsNotNull(v, "v");
                int id = v.getId();
                if(id == R.id.profile_name_btn) {
                    BaseProfileFragment.this.showNameDialog();
                } else if(id == R.id.profile_country_btn) {
                    BaseProfileFragment.this.showCountryDialog();
                } else if(id == R.id.profile_birthday_btn) {
                    BaseProfileFragment.this.showBirthdayDialog();
                } else if(id == R.id.profile_gender_btn) {
                    BaseProfileFragment.this.showGenderDialog();
                } else if(id == R.id.profile_premium_btn) {
                    BaseProfileFragment.this.noOpPremium();
                }

            }
        };
        view.findViewById(R.id.profile_name_btn).setOnClickListener(listener);
        view.findViewById(R.id.profile_country_btn).setOnClickListener(listener);
        view.findViewById(R.id.profile_birthday_btn).setOnClickListener(listener);
        view.findViewById(R.id.profile_gender_btn).setOnClickListener(listener);
        view.findViewById(R.id.profile_premium_btn).setOnClickListener(listener);
    }

    private final void showGenderDialog() {
        // The list always opens with item 0 checked, whatever gender is stored. Picking an item
        // applies it at once, with no confirm button.
        new AlertDialog.Builder(this.getContext()).setSingleChoiceItems(R.array.genders, 0, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface d, int which) {
                // The tapped index selects the code from genderCodes, so the list order and the
                // resource array order must agree.
                BaseProfileFragment.this.user.gender = BaseProfileFragment.this.getGenderCodes().get(which);

                View root = BaseProfileFragment.this.getView();
                // The callback can run only while the view exists. A null root throws a
                // NullPointerException rather than skipping the update.
                if(root == null) {
                    Intrinsics.throwNpe();
                }

                TextView genderView = (TextView)root.findViewById(R.id.profile_gender);
                Intrinsics.checkExpressionValueIsNotNull(genderView, "view!!.findViewById<TextView>(R.id.profile_gender)");
                Integer label = BaseProfileFragment.this.getGenderLabels().get(BaseProfileFragment.this.user.gender);
                // An unmapped code shows the "unknown" label instead of failing.
                int labelRes = label != null ? label.intValue() : R.string.unknown;

                String text = BaseProfileFragment.this.getString(labelRes);
                genderView.setText(text);
                d.dismiss();
            }
        }).show();
    }

    private final void showBirthdayDialog() {
        // Listener months are zero-based, which is why onDateSet adds one before formatting.
        new DatePickerDialog(this.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Builds "yyyy-MM-dd". For example, year 1990, month 0 and day 5 give
                // "1990-01-05".
                BaseProfileFragment.this.user.birthday = year + "-" + BaseProfileFragment.this.formatTwoDigits(month + 1) + "-" + BaseProfileFragment.this.formatTwoDigits(dayOfMonth);
                View root = BaseProfileFragment.this.getView();
                if(root == null) {
                    Intrinsics.throwNpe();
                }

                ((TextView)root.findViewById(R.id.profile_birthday)).setText(BaseProfileFragment.this.user.birthday);
            }
        }, 1990, 1, 1).show();
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", while 12 stays "12".
     */
    private final String formatTwoDigits(int value) {
        return value < 10?"0" + value:String.valueOf(value);
    }

    /**
     * The editor opens with the current nickname. Confirming replaces both the field and the label
     * with the entered text, even when it is empty.
     */
    private final void showNameDialog() {
        this.showTextEditor(R.string.your_name, this.user.nickName, new TextResultListener() {
            @Override
            public void onTextEntered(String text) {
                Intrinsics.checkParameterIsNotNull(text, "text");
                BaseProfileFragment.this.user.nickName = text;
                View root = BaseProfileFragment.this.getView();
                if(root == null) {
                    Intrinsics.throwNpe();
                }

                TextView nameView = (TextView)root.findViewById(R.id.profile_name);
                Intrinsics.checkExpressionValueIsNotNull(nameView, "view!!.findViewById<TextView>(R.id.profile_name)");
                nameView.setText(text);
            }
        });
    }

    /**
     * Same flow as showNameDialog, applied to the country field and its label.
     */
    private final void showCountryDialog() {
        this.showTextEditor(R.string.you_are_from, this.user.country, new TextResultListener() {
            @Override
            public void onTextEntered(String text) {
                Intrinsics.checkParameterIsNotNull(text, "text");
                BaseProfileFragment.this.user.country = text;
                View root = BaseProfileFragment.this.getView();
                if(root == null) {
                    Intrinsics.throwNpe();
                }

                TextView countryView = (TextView)root.findViewById(R.id.profile_country);
                Intrinsics.checkExpressionValueIsNotNull(countryView, "view!!.findViewById<Text\u2026ew>(R.id.profile_country)");
                countryView.setText(text);
            }
        });
    }

    /**
     * A null value opens an empty box. The dialog has only a positive button, whose
     * TextConfirmListener dismisses it and then hands the text to the listener.
     */
    private final void showTextEditor(int labelRes, String value, TextResultListener listener) {
        EditText textEdit = new EditText(this.getContext(), null);
        textEdit.setText(value != null?value:"");
        new AlertDialog.Builder(this.getContext()).setView(textEdit).setTitle(labelRes).setPositiveButton(R.string.done, new TextConfirmListener(listener, textEdit)).show();
    }

    /**
     * Runs from onViewCreated, after super, so getView() is expected to be non-null. Otherwise
     * every lookup throws a NullPointerException.
     */
    private final void bindUserInfo() {
        ImageLoader imageLoader = ImageLoader.create();
        String picture = this.user.picture;
        View root = this.getView();
        if(root == null) {
            Intrinsics.throwNpe();
        }

        // Loads the portrait by URL, showing the placeholder drawable until or unless an image is
        // available.
        imageLoader.displayCached(picture, (ImageView)root.findViewById(R.id.profile_portrait), R.drawable.user_avatar_holder);
        View nameRoot = this.getView();
        if(nameRoot == null) {
            Intrinsics.throwNpe();
        }

        TextView nameView = (TextView)nameRoot.findViewById(R.id.profile_name);
        Intrinsics.checkExpressionValueIsNotNull(nameView, "view!!.findViewById<TextView>(R.id.profile_name)");
        // The nickname is written unconditionally. Birthday, gender and country below are written
        // only when non-null, which leaves the layout's own text otherwise.
        nameView.setText(this.user.nickName);
        UserInfo birthdayUser = this.user;
        if(birthdayUser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("user");
        }

        if(birthdayUser.birthday != null) {
            View birthdayRoot = this.getView();
            if(birthdayRoot == null) {
                Intrinsics.throwNpe();
            }

            TextView birthdayView = (TextView)birthdayRoot.findViewById(R.id.profile_birthday);
            Intrinsics.checkExpressionValueIsNotNull(birthdayView, "view!!.findViewById<Text\u2026w>(R.id.profile_birthday)");
            birthdayView.setText(birthdayUser.birthday);
        }

        UserInfo genderUser = this.user;
        if(genderUser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("user");
        }

        if(genderUser.gender != null) {
            View genderRoot = this.getView();
            if(genderRoot == null) {
                Intrinsics.throwNpe();
            }

            TextView genderView = (TextView)genderRoot.findViewById(R.id.profile_gender);
            Intrinsics.checkExpressionValueIsNotNull(genderView, "view!!.findViewById<TextView>(R.id.profile_gender)");
            Integer label = this.genderLabels.get(genderUser.gender);
            Integer labelRes = label == null?R.string.unknown:label;
            String genderText = this.getString(labelRes.intValue());
            genderView.setText(genderText);
        }

        UserInfo countryUser = this.user;
        if(countryUser == null) {
            Intrinsics.throwUninitializedPropertyAccessException("user");
        }

        if(countryUser.country != null) {
            View countryRoot = this.getView();
            if(countryRoot == null) {
                Intrinsics.throwNpe();
            }

            TextView countryView = (TextView)countryRoot.findViewById(R.id.profile_country);
            Intrinsics.checkExpressionValueIsNotNull(countryView, "view!!.findViewById<Text\u2026ew>(R.id.profile_country)");
            countryView.setText(countryUser.country);
        }

        View premiumRoot = this.getView();
        if(premiumRoot == null) {
            Intrinsics.throwNpe();
        }

        TextView premiumView = (TextView)premiumRoot.findViewById(R.id.profile_premium);
        Intrinsics.checkExpressionValueIsNotNull((Object)premiumView, "view!!.findViewById<Text\u2026ew>(R.id.profile_premium)");
        BillingConfigs billingConfigs1 = this.billingConfigs;
        if(billingConfigs1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingConfigs");
        }

        // Premium text is empty for a permanent plan and empty when the plan is neither permanent
        // nor time-limited. For a time-limited plan it is the remaining days plus the day label;
        // for example, 12 days gives "12 " followed by that string.
        String days;
        if(billingConfigs1.isPermanent()) {
            days = "";
        } else {
            BillingConfigs billingConfigs2 = this.billingConfigs;
            if(billingConfigs2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("billingConfigs");
            }

            if(billingConfigs2.isTimeLimited()) {
                days = new StringBuilder().append(String.valueOf(billingConfigs1.getRemainingDays())).append(" ").append(this.getContext().getString(R.string.time_day)).toString();
            } else {
                days = "";
            }
        }

        premiumView.setText((CharSequence)days);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
        // Only the done item is handled here; every other item, and a null one, goes to the
        // superclass.
        if(menu != null && menu.getItemId() == R.id.done) {
            // The progress dialog is shown before the async call, and the callback dismisses it
            // first on both paths.
            this.showProgressDialog();
            UserAccountApi apiManager = new UserAccountApi();
            UserInfo currentUser = this.user;
            if(currentUser == null) {
                Intrinsics.throwUninitializedPropertyAccessException("user");
            }

            apiManager.updateUserInfo(currentUser, new ResultListener() {
                @Override
                public void onResult(boolean success, String message) {
                    BaseProfileFragment.this.dismissProgressDialog();
                    if(success) {
                        // The store is written only on success. After a failure the edits stay in
                        // memory but are not persisted.
                        BaseProfileFragment.this.userManager.save(BaseProfileFragment.this.user);
                        // The user may have left the screen meanwhile: the update is kept, the
                        // toast is dropped.
                        if(BaseProfileFragment.this.getContext() == null) {
                            return;
                        }

                        Toast.makeText(BaseProfileFragment.this.getContext(), R.string.profile_updated, Toast.LENGTH_LONG).show();
                    } else {
                        // A null context means the fragment is detached, so the error toast is
                        // skipped.
                        Context context = BaseProfileFragment.this.getContext();
                        if(context == null) {
                            return;
                        }

                        // A failure without a message falls back to the generic error string.
                        if(message == null) {
                            message = BaseProfileFragment.this.getString(R.string.error);
                        }

                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    }

                }
            });
            return true;
        } else {
            return super.onOptionsItemSelected(menu);
        }
    }

    private final void noOpPremium() {
    }

    /**
     * The first lookup of an id calls findViewById and stores the result. A stored null counts as
     * a miss and is looked up again. It returns null when there is no view yet.
     */
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cached = (View)this.viewCache.get(Integer.valueOf(id));
        if(cached == null) {
            View root = this.getView();
            if(root == null) {
                return null;
            }

            cached = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), cached);
        }

        return cached;
    }

    public void clearViewCache() {
        if(this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Emptying the cache after the view goes away keeps a later view from receiving stale View
        // objects.
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Callback for showTextEditor. TextConfirmListener calls it with the text the user confirmed.
     */
    interface TextResultListener {
        void onTextEntered(String text);
    }
}
