/*
 * Sets up an empty, padded vertical stack of four frame containers, in the order title,
 * attributes, media and attachments, with no views in them.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Vertical layout with four containers for the title, attributes, media
 * and attachments views.
 */
public class PopupDefaultLayout extends LinearLayout
{
    /**
     * These fields are package-visible, so code in this package can add section views straight
     * into the containers. The order of the addView calls below fixes their on-screen order.
     */
    FrameLayout titleContainer;
    FrameLayout attributesContainer;
    FrameLayout mediaContainer;
    FrameLayout attachmentsContainer;
    
    public PopupDefaultLayout(Context context)
    {
        super(context);
        
        setOrientation(VERTICAL);
        setPadding(10, 10, 10, 10);

        titleContainer = new FrameLayout(context);
        addView(titleContainer);
        
        attributesContainer = new FrameLayout(context);
        addView(attributesContainer);
        
        mediaContainer = new FrameLayout(context);
        addView(mediaContainer);
        
        attachmentsContainer = new FrameLayout(context);
        addView(attachmentsContainer);
    }
}
