/* Stand-in for the Boxing media picker (com.bilibili.boxing, not served by any registry): what the
 * app supplies to draw the picker's thumbnails. */
package com.bilibili.boxing.loader;

import android.widget.ImageView;

public interface IBoxingMediaLoader {
    void displayThumbnail(ImageView img, String absPath, int width, int height);
}
