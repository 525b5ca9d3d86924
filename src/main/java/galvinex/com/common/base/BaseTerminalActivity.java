/*
 * Generic host activity: it works out a fragment class name and a bit-flag theme, creates that
 * fragment by reflection inside terminal_place_holder, and styles the window, app bar, toolbar and
 * status bar from the flags. The name comes from the getFragmentName hook, or else from a VIEW
 * link's query or the intent's "fragment" extra; the intent's extras become the fragment's
 * arguments. Menu building and the home button are passed to a target fragment: the bottom of the
 * stack when the root fragment is a BottomFragmentMarker, and the top otherwise.
 */
package galvinex.com.common.base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galvinex.com.common.R;

import me.yokeyword.fragmentation.SupportFragment;

import unnamed.ThemePrefs;

public class BaseTerminalActivity extends BaseSupportActivity {

    /**
     * Bit flags read by hasFlag: 1 transparent bars, 4 themed toolbar, 8 dark status bar, 16 the
     * activity_terminal layout instead of the classic one, 32 hidden bars, 34 full screen, 64
     * dialog window.
     */
    protected int theme;
    protected Toolbar toolbar;
    protected RelativeLayout titleContainer;
    protected AppBarLayout appBar;
    /**
     * Caches the last menu resource a fragment supplied; 0 means none, and onPrepareOptionsMenu
     * then falls back to the superclass menu.
     */
    private int menuRes = 0;
    protected View placeHolder;


    protected String getFragmentName(Intent intent) {
        return null;
    }

    protected int getDefaultTheme() {
        return 0;
    }

    protected boolean isThemeColored() {
        return true;
    }


    @Override
    protected int getContainerId() {
        return R.id.terminal_place_holder;
    }

    private void applyTheme(int theme) {
        // The night or day color is laid down first; the flag steps below run after it and may
        // repaint the toolbar or app bar.
        int primaryColor;
        ThemePrefs prefs = new ThemePrefs();
        if(prefs.isNightTheme()){
            primaryColor = ContextCompat.getColor(this, R.color.theme_night);
        }else{
            primaryColor = ContextCompat.getColor(this, R.color.theme_day);
        }
        if(isThemeColored()) {
            placeHolder.setBackgroundColor(primaryColor);
        }
        if (toolbar != null) {
            toolbar.setBackgroundColor(primaryColor);
        }
        if (appBar != null) {
            appBar.setBackgroundColor(primaryColor);
        }
        // Later flags overwrite this value, so the last match wins. For theme 35 (32+2+1), bars
        // are hidden, the value becomes 3 and the screen goes full; then flag 1 makes the bars
        // transparent and sets 1, giving a black status bar.
        int statusBarAttribute = 0;

        // Flag 34 contains 32, so every full-screen theme also hides the bars here.
        if (hasFlag(32, theme)) {
            hideBars();
        }

        if (hasFlag(4, theme)) {
            statusBarAttribute = 2;
            applyToolbarStyle();
        }
        if (hasFlag(34, theme)) {
            statusBarAttribute = 3;
            applyFullscreen();
        }
        if (hasFlag(8, theme)) {
            applyDarkStatusBar();
            statusBarAttribute = 1;
        }
        if (hasFlag(1, theme)) {
            setTransparentBars();
            statusBarAttribute = 1;
        }
        applyStatusBarColor(statusBarAttribute);
    }

    protected void hideBars() {
        if (appBar != null) {
            appBar.setVisibility(View.GONE);
        }
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        // Dropping the container's padding lets content start at its edges once the bars are gone.
        findViewById(R.id.terminal_place_holder).setPadding(0, 0, 0, 0);
    }

    protected void setTransparentBars() {
        if (toolbar != null) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.dim_transparent));
        }
        if (appBar != null) {
            appBar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        }
        if (toolbar != null) {
            // Right-to-left layouts get the mirrored white back arrow.
            if (getResources().getBoolean(R.bool.is_right_to_left)) {
                toolbar.setNavigationIcon(R.drawable.icon_back_white_rlt);
            } else {
                toolbar.setNavigationIcon(R.drawable.icon_back_white);
            }
        }
        View content = findViewById(R.id.terminal_place_holder);
        if (content != null) {
            content.setPadding(0, 0, 0, 0);
        }
    }

    // True when every bit of flag is set in theme
    protected boolean hasFlag(int flag, int theme) {
        // A zero theme matches nothing, not even flag 0; theme 5 (4+1) matches 4, 1 and 5 but not
        // 8.
        return theme != 0 && (theme & flag) == flag;
    }

    private void applyFullscreen() {
        common.WindowStyle.setFullscreen(this);
        collapseAppBar();
    }

    private void applyToolbarStyle() {
        int backgroundColor = ContextCompat.getColor(this, R.color.theme);
        if (toolbar != null) {
            toolbar.setBackgroundColor(backgroundColor);
        }
        if (toolbar != null) {

            if (getResources().getBoolean(R.bool.is_right_to_left)) {
                toolbar.setNavigationIcon(R.drawable.icon_back_white_rlt);
            } else {
                toolbar.setNavigationIcon(R.drawable.icon_back_white);
            }

        }
    }

    private void applyDarkStatusBar() {
        common.WindowStyle.setDarkStatusBar(this);
    }

    private void applyStatusBarColor(int attribute) {
        // 3 (full screen) leaves the status bar alone. 1 paints it black and 2 paints it with the
        // theme color, both from API 21 only. Any other value follows the night setting on API 23
        // and up, with dark icons requested over the light day color; API 21 and 22 get the theme
        // color, and older versions get nothing.
        if (attribute == 3) {
            return;
        }
        Resources resources = getResources();
        switch (attribute) {
            case 1:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.setStatusBarColor(resources.getColor(R.color.black));
                }
                break;
            case 2:
                Window window = getWindow();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(resources.getColor(R.color.theme));
                }
                break;
            default:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    window = getWindow();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        ThemePrefs prefs = new ThemePrefs();
                        if(prefs.isNightTheme()){
                            window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme_night));
                        }else{
                           View decor = window.getDecorView();
                           window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme_day));
                           decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        }
                    } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme));
                    }
                }
                break;
        }
    }

    @Override
    protected void setupWindowBackground() {
        // Flag 64 gives the window and the decor view the same dim black background; other themes
        // keep the superclass background.
        if (hasFlag(64, theme)) {
            ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.dimer_black));
            getWindow().setBackgroundDrawable(drawable);
            getWindow().getDecorView().setBackgroundDrawable(drawable);
        } else {
            super.setupWindowBackground();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // theme is assigned before super.onCreate so the overridden setupWindowBackground sees it
        // if the superclass calls it during creation.
        Intent intent = getIntent();
        theme = getDefaultTheme();
        String fragmentName = getFragmentName(intent);
        Bundle extra = intent.getExtras();
        // When getFragmentName supplies a name, theme keeps getDefaultTheme and nothing is read
        // from the intent.
        if (fragmentName == null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri == null) {
                    finish();
                    return;
                }
                // A link without a theme gets the default one, as an intent without the extra does.
                String themeParam = uri.getQueryParameter("theme");
                theme = themeParam == null ? getDefaultTheme() : Integer.parseInt(themeParam);
                fragmentName = uri.getQueryParameter("fragment");
            } else {
                // An absent "theme" extra falls back to getDefaultTheme; an absent "fragment"
                // extra leaves the name null, which loadFragment cannot load.
                theme = intent.getIntExtra("theme", getDefaultTheme());
                fragmentName = intent.getStringExtra("fragment");
            }
        }
        super.onCreate(savedInstanceState);
        log("theme: " + theme);
        // Dialog mode skips applyTheme and never looks up the bars, so toolbar, appBar,
        // titleContainer and placeHolder stay null.
        if (hasFlag(64, theme)) {
            setContentView(R.layout.activity_terminal_dialog);
            loadFragment(fragmentName, extra);
            common.WindowStyle.setFullscreen(this);
            setTheme(R.style.CommonDialog);
        } else {
            if (hasFlag(16, theme)) {
                setContentView(R.layout.activity_terminal);
            } else {
                setContentView(R.layout.activity_terminal_classic);
            }
            placeHolder = findViewById(R.id.terminal_place_holder);
            loadFragment(fragmentName, extra);
            titleContainer = findViewById(R.id.terminal_toolbar_content);
            appBar = findViewById(R.id.appbar);
            toolbar = findViewById(R.id.terminal_toolbar);
            // setSupportActionBar makes the toolbar the action bar that menus and the home button
            // use; applyTheme runs last because it paints placeHolder, toolbar and appBar, which
            // must be found first.
            setSupportActionBar(toolbar);
            applyTheme(theme);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadFragment(String fragment, Bundle extra) {
        log("setup: " + fragment);
        try {
            // A null name makes Class.forName throw NullPointerException, which is caught below
            // like the other failures.
            Class<?> fragmentClass = Class.forName(fragment);
            // The class name may come from an external link; only fragments are instantiated
            if (!Fragment.class.isAssignableFrom(fragmentClass)) {
                return;
            }
            // newInstance needs an accessible no-argument constructor; without one,
            // InstantiationException or IllegalAccessException is caught.
            Fragment targetFragment = (Fragment) fragmentClass.newInstance();
            targetFragment.setArguments(extra);
            // mRootFragment is set only after the fragment is added, and menuRes takes a
            // provider's menu so it is ready for onPrepareOptionsMenu.
            addFragment(targetFragment);
            mRootFragment = targetFragment;
            if (targetFragment instanceof MenuResourceProvider) {
                MenuResourceProvider menuResourceProvider = (MenuResourceProvider) targetFragment;
                menuRes = menuResourceProvider.getMenuRes();
            }
        } catch (ClassNotFoundException e) {
            // Failures are only logged; the check below decides whether the activity stays open.
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // No fragment could be shown: the screen would stay empty, so it is closed.
        if (mRootFragment == null) {
            finish();
        }
    }

    public void addFragment(Fragment targetFragment) {
        // SupportFragment instances go through the fragmentation library's loadRootFragment; any
        // other fragment replaces the container's content in a plain transaction.
        if (targetFragment instanceof SupportFragment) {
            loadRootFragment(getContainerId(), (SupportFragment) targetFragment);
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(getContainerId(), targetFragment)
                    .commit();
        }
    }


    public void setTitleBarView(View view) {
        titleContainer.removeAllViews();
        titleContainer.addView(view);
    }

    public ViewGroup getTitleContainer() {
        return titleContainer;
    }

    @Override
    public void setTitle(int resid) {
        setTitleText(getString(resid));
    }

    public void setTitleText(String title){
        // Any earlier title view is removed, so the container holds exactly this TextView.
        titleContainer.removeAllViews();
        TextView titleTxt = (TextView) LayoutInflater.from(this)
                .inflate(R.layout.layout_title_bar_title, titleContainer, false);
        titleTxt.setText(title);
        titleContainer.addView(titleTxt);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on every preparation. A target that provides a menu
        // refreshes menuRes; otherwise the last cached value is used, and 0 leaves the superclass
        // to prepare the menu.
        menu.clear();
        Fragment target = null;
        try {
            target = getTargetFragment();
        } catch (Exception e) {
            // A failed lookup is only logged and leaves target null.
            e.printStackTrace();
        }
        if (target != null && target instanceof MenuResourceProvider) {
            MenuResourceProvider provider = (MenuResourceProvider) target;
            menuRes = provider.getMenuRes();
        }
        if (menuRes == 0) {
            return super.onPrepareOptionsMenu(menu);
        }
        getMenuInflater().inflate(menuRes, menu);
        if (target != null) {
            // After inflation, the fragment gets the menu so it can adjust it.
            target.onPrepareOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        log("item selected");
        // Home first gives the target fragment a chance to handle back; true from
        // onBackPressedSupport ends here. Otherwise, a target that is the bottom fragment is
        // destroyed and the activity closes, a higher target pops itself through popForSwipeBack,
        // and with no target the stack is popped.
        if (item.getItemId() == android.R.id.home) {
            log("home selected");
            SupportFragment target = getTargetFragment();
            if(target != null){
                log("target fragment not null");
                boolean result = target.onBackPressedSupport();
                if (result) {
                    log("fragment returns true");
                    return true;
                }
            }
            if (isLastFragment()) {
                log("last fragment");
                Fragment fragment = getLastFragment();
                if (fragment instanceof SupportFragment) {
                    log("last fragment not null");
                    ((SupportFragment) fragment).doDestroy();
                }
                finish();
            } else if (target != null) {
                log("pop for swipe back");
                target.popForSwipeBack();
            } else {
                log("just pop");
                pop();
            }

        } else {
            Fragment target = getTargetFragment();
            if (target != null) {
                target.onOptionsItemSelected(item);
            }
        }
        // Always true, so every item counts as handled even when no fragment took it.
        return true;
    }

    protected SupportFragment getTargetFragment() {
        // BottomFragmentMarker on the root sends menus and home presses to the bottom fragment
        // instead of the top one.
        return mRootFragment instanceof BottomFragmentMarker ?
                getBottomFragment() : getTopFragment();
    }

    @Override
    public boolean isLastFragment() {
        SupportFragment target = getTargetFragment();
        log("target: " + (target == null ? "null" : target.getClass().getSimpleName()));
        SupportFragment bottom = getBottomFragment();
        log("bottom: " + (bottom == null ? "null" : bottom.getClass().getSimpleName()));
        // Identity comparison: true when the target is the bottom fragment or both are null. With
        // a BottomFragmentMarker root, both lookups give the bottom fragment, so home closes the
        // activity unless the fragment handles back.
        return (target == bottom);
    }

    public void collapseAppBar() {
        // Without both bars, the toolbar is only hidden. Otherwise the app bar height goes to 0
        // and the toolbar's scroll flags are cleared, so it no longer scrolls with the content.
        if (appBar == null || toolbar == null) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            return;
        }
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        params.height = 0;
        appBar.setLayoutParams(params);
        params = toolbar.getLayoutParams();
        if (params instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) params;
            layoutParams.setScrollFlags(0);
        }
    }

    public void expandAppBar() {
        // Mirror of collapseAppBar: the height returns to wrap_content and the flags become scroll
        // plus enterAlways, so the toolbar scrolls off with the content and returns on any
        // downward scroll.
        if (appBar == null || toolbar == null) {
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
            return;
        }
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        appBar.setLayoutParams(params);
        params = toolbar.getLayoutParams();
        if (params instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) params;
            int flags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS;
            layoutParams.setScrollFlags(flags);
        }
    }


}
