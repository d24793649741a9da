/*
 * Builds a padded vertical stack of four frame containers, top to bottom title, attributes, media
 * and attachments, and fills them with views made from a Popup. bindModel creates one view per
 * section and passes each to its setter, which records the view in a field and adds it to the
 * matching container. The getters then return those recorded views. The style is a default
 * PopupStyle owned by this layout.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Vertical layout that keeps the title, attributes, media and attachments
 * views, each in its own container.
 */
@Deprecated
public class ArcGISLayout extends LinearLayout implements PopupContainer
{
    private PopupView titleView;
    private AttributeView attributesView;
    private MediaPopupView mediaView;
    private AttachmentsView attachmentsView;
    private PopupStyle style;
    private FrameLayout titleContainer;
    private FrameLayout attributesContainer;
    private FrameLayout mediaContainer;
    private FrameLayout attachmentsContainer;
    
    public ArcGISLayout(Context context)
    {
        super(context);
        // Each layout gets its own default style, and getStyle returns this same instance every
        // time, so any change made through it is seen by all callers.
        style = new PopupStyle();
        
        setOrientation(VERTICAL);
        setPadding(10, 10, 10, 10);

        titleContainer = new FrameLayout(context);
        // The order of these addView calls fixes the on-screen order of the sections.
        addView(titleContainer);
        
        attributesContainer = new FrameLayout(context);
        addView(attributesContainer);
        
        mediaContainer = new FrameLayout(context);
        addView(mediaContainer);
        
        attachmentsContainer = new FrameLayout(context);
        addView(attachmentsContainer);
    }
    
    /**
     * Creates the four section views from the same model, in screen order. Calling it again adds a
     * second set into each container, because the setters never remove earlier children.
     */
    void bindModel(Popup model)
    {

        PopupView myTitleView = new PopupView(getContext(), model, null);
        setTitleView(myTitleView);
        
        AttributeView myAttributesView = new AttributeView(getContext(), model);
        setAttributesView(myAttributesView);

        MediaPopupView myMediaView = new MediaPopupView(getContext(), model);
        setMediaView(myMediaView);

        AttachmentsView myAttachmentsView = new AttachmentsView(getContext(), model);
        setAttachmentsView(myAttachmentsView);
    }
    
    @Override
    public PopupView getTitleView()
    {
        return titleView;
    }

    @Override
    public AttributeView getAttributesView()
    {
        return attributesView;
    }

    @Override
    public MediaPopupView getMediaView()
    {
        return mediaView;
    }

    @Override
    public AttachmentsView getAttachmentsView()
    {
        return attachmentsView;
    }
    
    @Override
    public void setTitleView(View view)
    {
        // The cast throws ClassCastException unless the view is a PopupView, and addView throws if
        // the view already has a parent. The other three setters follow the same rule with their
        // own types.
        titleView = (PopupView)view;
        titleContainer.addView(titleView);
    }

    @Override
    public void setAttributesView(View view)
    {
        attributesView = (AttributeView)view;
        attributesContainer.addView(attributesView);
    }

    @Override
    public void setMediaView(View view)
    {
        mediaView = (MediaPopupView)view;
        mediaContainer.addView(mediaView);
    }

    @Override
    public void setAttachmentsView(View view)
    {
        attachmentsView = (AttachmentsView)view;
        attachmentsContainer.addView(attachmentsView);
    }

    @Override
    public PopupStyle getStyle()
    {
        return style;
    }
    
    @Override
    public ViewGroup getLayout()
    {
        return null;
    }
}
