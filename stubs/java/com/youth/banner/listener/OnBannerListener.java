// Stand-in for the Banner library's OnBannerListener: told the 0-based index, in the image
// list, of the page that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
