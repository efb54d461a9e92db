// Replacement of youth Banner (not served): tap on an image; the position counts from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {

    void OnBannerClick(int position);
}
