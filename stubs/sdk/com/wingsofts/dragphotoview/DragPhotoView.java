/* Stand-in for the DragPhotoView library (com.wingsofts.dragphotoview, not served by any
 * registry): a zoomable PhotoView (uk.co.senab.photoview, which is served); the app only loads
 * images into it. */
package com.wingsofts.dragphotoview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class DragPhotoView extends PhotoView {

    public DragPhotoView(Context context) {
        super(context);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
