/*
 * Callbacks for NetworkAdapter.loadImage: a Bitmap that may be null, or an offline failure.
 */
package com.branerix.ln.customer360.httphelper;

import android.graphics.Bitmap;

public interface OnImageLoadedResponse {
    void onImageLoaded(Bitmap bitmap, ResponseData responseData);
    void onImageLoadFailure();
}
