/*
 * Full-screen pager over a thumbnail adapter's media items. It takes its background color from the
 * style of the layer's container, pages through ArcGISMediaFullScreenPageAdapter and opens at the
 * given item index.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.support.v4.view.ViewPager;

public class ArcGISMediaFullScreenView extends ViewPager
{
    public ArcGISMediaFullScreenView(Context context, MediaThumbnailAdapter model, int item)
    {
        super(context);
        PopupContainer container = model.layer.getContainer();
        PopupStyle style = (PopupStyle)container.getStyle();
        setBackgroundColor(style.getBackgroundColor());
        setAdapter(new ArcGISMediaFullScreenPageAdapter(context, model));
        setCurrentItem(item);
    }
}
