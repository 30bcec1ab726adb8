/* Stand-in for Banner 1.4.x's click listener (not served). */
package com.youth.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}
