// Stand-in for the Banner library (com.youth.banner:banner, 1.4 API), written for this project.
// Only the members the app calls are present.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** A click on the image at this index of the list given to setImages. */
    void OnBannerClick(int position);
}
