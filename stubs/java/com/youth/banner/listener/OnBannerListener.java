// Stand-in for Banner's (com.youth.banner) click listener: told the position of a clicked page.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
