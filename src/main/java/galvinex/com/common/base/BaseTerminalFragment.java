/*
 * Base fragment for screens shown in a menu-driven host such as BaseTerminalActivity. While its
 * view exists, its class is registered in FragmentRegistry and its root view is painted the night
 * or day theme color. It provides invisible_menu as its menu and consumes every menu item. On each
 * fragment resume it invalidates the activity's options menu, so the host prepares the menu again
 * from whichever fragment is now its target.
 */
package galvinex.com.common.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import galvinex.com.common.FragmentRegistry;
import galvinex.com.common.R;

import unnamed.ThemePrefs;

public class BaseTerminalFragment extends BaseSupportFragment implements MenuResourceProvider {



    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        log("resume fragment");
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentRegistry.getInstance().register(getClass());
        applyNightMode(new ThemePrefs().isNightTheme());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentRegistry.getInstance().unregister(getClass());
    }

    @Override
    public int getMenuRes() {
        return R.menu.invisible_menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * A titleId of 0, as resetActionBar passes, only shows the back indicator and leaves the title
     * as it is.
     */
    protected void setActionBarTitle(int titleId) {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_icon_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (titleId != 0) {
                getActivity().setTitle(titleId);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }

    protected void resetActionBar() {
        setActionBarTitle(0);
    }

    @Override
    protected void toast(int msg) {
        Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    public void applyNightMode(boolean isNightTheme){
        int color;
        if(isNightTheme){
            color = ContextCompat.getColor(getContext(),R.color.theme_night);
        }else {
            color = ContextCompat.getColor(getContext(),R.color.theme_day);
        }
        // getView is null before the view is created or after it is destroyed, and the color is
        // then not applied.
        View view = getView();
        if(view != null){
            view.setBackgroundColor(color);
        }
    }
}
