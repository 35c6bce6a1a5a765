// Stand-in for the Banner library (com.youth.banner:banner, 1.4 API), written for this project.
// Only the members the app calls are present.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Shows one banner image; Banner.start() calls it once per image. */
public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
