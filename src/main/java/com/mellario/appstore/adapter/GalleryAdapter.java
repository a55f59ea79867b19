/*
 * Abstract base for adapters that feed a SkyGallery; subclasses supply the views, bitmap height,
 * gallery binding and event-bus unregistration.
 */
package com.mellario.appstore.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.mellario.appstore.common.Config;
import com.mellario.appstore.common.util.PixValue;
import com.mellario.appstore.widgets.SkyGallery;

public abstract class GalleryAdapter extends AbsAdapter {

    @Override
    public abstract View getView(int position, View convertView,
            ViewGroup parent);

    public abstract int getBitmapHeight();

    public abstract void setSkyGallery(SkyGallery skyGallery);

    public abstract void unregisterBus();

    /**
     * Splits the screen width into twice the Config orientation value in columns, with 5 dp gaps
     * at both edges and between columns. A value of 1 with width 1080 px and 5 dp = 15 px gives
     * (1080 − 45) / 2 = 517 px, using integer division.
     */
    public int getBitmapWidth() {
        final int count = Config.getOrientation() * 2;
        return (Config.getWidth() - PixValue.dip.toPixels(5.0F) * (count + 1))
                / count;
    }

    public void onReset() {
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
