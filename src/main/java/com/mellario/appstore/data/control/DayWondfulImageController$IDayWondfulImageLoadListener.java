package com.mellario.appstore.data.control;

import android.graphics.Bitmap;

/**
 * Callback for each loaded image by its slot 0 to 2, or for a failure.
 */
public interface DayWondfulImageController$IDayWondfulImageLoadListener {
    
    public void onLoaded(int position, Bitmap img);
    
    public void onFailed();
}
