/*
 * Binds one graphic and its PopupInfo to a PopupContainer, and lazily builds the scrolling view
 * that shows them. The MapView constructors supply a default container when none is given and,
 * unless told otherwise, create title, attribute, media and attachment views bound to this popup.
 * Validity and attribute or attachment edits are read from the container's views, depending on
 * which optional interfaces each view implements. PopupPager builds the view through getPopupView
 * when a page is created and drops it through releaseView when the page is destroyed.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.esri.android.map.MapView;
import com.esri.core.map.Graphic;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.security.UserCredentials;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Popup {
	private Context context;
	com.esri.core.map.popup.PopupInfo layer;
	com.esri.core.map.Graphic graphic;
	protected com.esri.core.map.FeatureType mapLayer;

	private PopupContainer container;
	/**
	 * Null until getPopupView builds it, and null again after releaseView.
	 */
	private PopupScrollView view = null;
	private boolean editMode = false;
	private boolean visible = false;
	private boolean readOnly = false;
	private boolean loading = false;
	private EditModeListener editListener;
	private PopupViewListener viewListener;
	/**
	 * Credentials from the six-argument constructor or from setCallback; null otherwise.
	 */
	com.esri.core.security.UserCredentials callback;

	static public interface PopupViewListener
	{
		public void onEditModeChanged(boolean isEditing);
		public void onRefresh();
		public void onValueChanged();
		public void setSaveEnabled(boolean enabled);
	}
	
	interface EditModeListener
	{
		void onEditModeChanged(boolean isEditing);
	}

	public void setCallback(com.esri.core.security.UserCredentials callback) {
		this.callback = callback;
	}
	
	/**
	 * Only stores its arguments. It builds no default container and attaches no views, so a null
	 * container stays null.
	 */
	@Deprecated
	public Popup(Context context, com.esri.core.map.popup.PopupInfo layer,
			com.esri.core.map.Graphic graphic, PopupContainer container) {
		super();
		this.context = context;
		this.layer = layer;
		this.graphic = graphic;
		this.container = container;
	}
	
	public PopupInfo getLayer() {
		return layer;
	}

	public PopupContainer getContainer()
	{
		return container;
	}

	public void setContainer(PopupContainer container)
	{
		this.container = container;		
	}
	
	@Deprecated
	public com.esri.core.map.GraphicImpl getGraphicLayer() {
		// Returns null both when there is no graphic and when the graphic is not a GraphicImpl.
		return (graphic != null && graphic instanceof com.esri.core.map.GraphicImpl) ? (com.esri.core.map.GraphicImpl) graphic : null;
	}

	public com.esri.core.map.Graphic getGraphic() {
		return graphic;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/**
	 * Looks the name up as a string resource in the application's package. It returns defaultValue
	 * when getIdentifier gives 0, meaning no such resource exists. A null name or context returns
	 * null even when a default is given.
	 */
	public static String getLocalizedString(String name, String defaultValue, Context context) {
		String value = defaultValue;
		if(name != null && context != null) {
			Resources res = context.getApplicationContext().getResources();
			int id = res.getIdentifier(name, "string", context.getApplicationContext().getPackageName());
			if(id != 0) {
				value = res.getString(id);
			}
		} else {
			value = null;
		}
		return value;
		
	}
	
	public static String getLocalizedString(String name, Context context) {
		return getLocalizedString(name, null, context);
		
	}
	
    public Popup(MapView map, Graphic graphic)
    {
    	this(map, null, graphic);
    }
    
    public Popup(MapView map, PopupInfo layer, Graphic graphic)
    {
    	this(map, layer, graphic, createDefaultContainer(map.getContext()), true);
    }
    
	public Popup(MapView map, PopupInfo layer,
			Graphic graphic, PopupContainer container) {
		this(map, layer, graphic, container != null ? container : createDefaultContainer(map.getContext()), true);
	}
	
	public Popup(MapView map, PopupInfo layer,
			Graphic graphic, PopupContainer container, boolean useDefaultViews) {
		this(map, layer, graphic, container, useDefaultViews, null);
	}
	
	public Popup(MapView map, PopupInfo layer,
			Graphic graphic, PopupContainer container, boolean useDefaultViews, UserCredentials callback) {
		// A null container is replaced here as well, so every MapView constructor ends with a
		// non-null container.
		this(map.getContext(), layer, graphic, container != null ? container : createDefaultContainer(map.getContext()));
		this.callback = callback;
		
		if(useDefaultViews)
		{
			attachViews(map);
		}
	}

	/**
	 * Wires the four container groups of a new PopupDefaultLayout into the container, so views set
	 * later land inside that layout.
	 */
	private static DefaultPopupContainer createDefaultContainer(Context context)
	{
		DefaultPopupContainer container = new DefaultPopupContainer();
		
		PopupDefaultLayout layout = new PopupDefaultLayout(context);
		container.setLayout(layout);
		
		container.setAttachmentsContainer(layout.attachmentsContainer);
		container.setAttributesContainer(layout.attributesContainer);
		container.setMediaContainer(layout.mediaContainer);
		container.setTitleContainer(layout.titleContainer);
		
		return container;
	}
	
	private void attachViews(MapView map)
	{
		// Only the title view also receives the map.
		PopupView titleView = new PopupView(context, this, map);
		container.setTitleView(titleView);
		
		AttributeView attributesView = new AttributeView(context, this);
		container.setAttributesView(attributesView);
		
		MediaPopupView mediaView = new MediaPopupView(context, this);
		container.setMediaView(mediaView);
		
		AttachmentsView attachmentsView = new AttachmentsView(context, this);
		container.setAttachmentsView(attachmentsView);
	}
	
	PopupScrollView getPopupView() {
		// The new view receives the current edit mode and is refreshed once. A popup whose edit
		// mode changed before it was paged in therefore opens in that mode.
		if (view == null) {
			view = new PopupScrollView(context, container);
			view.setEditMode2(editMode);
			view.refreshViews();
		}
		return view;
	}
	
	public void refreshView() {
		if (view != null) {
			view.refreshViews();
		}
	}
	
	void releaseView() {
		// Detaches the container's layout, because an Android view with a parent cannot be added
		// to a new PopupScrollView.
		view.removeAllViews();
		view = null;
	}
	
	public boolean isEditMode() {
		return editMode;
	}


	/**
	 * @return Map of attributes that have been updated, or null if the attributes view does not provide them
	 */
	public Map<String, Object> getUpdatedAttributes2() {
		Map<String, Object> attributes = null;
		if (container.getAttributesView() != null
				&& container.getAttributesView() instanceof AttributeUpdates) {
			attributes = ((AttributeUpdates) container.getAttributesView())
					.getUpdatedAttributes();
		}
		return attributes;
	}

	/**
	 * Adds an attachment if the attachments view supports editing.
	 */
	public void addAttachment(Uri pickedImage) {
		if (container.getAttachmentsView() != null
				&& container.getAttachmentsView() instanceof AttachmentEditor) {
			((AttachmentEditor) container.getAttachmentsView())
					.addAttachment(pickedImage);
		}
	}

	/**
	 * @return List of added attachment Files, or null if the attachments view does not support editing
	 */
	public List<File> getAddedAttachments2() {
		List<File> attachments = null;
		if (container.getAttachmentsView() != null
				&& container.getAttachmentsView() instanceof AttachmentEditor) {
			attachments = ((AttachmentEditor) container.getAttachmentsView())
					.getAddedAttachments();
		}
		return attachments;
	}

	/**
	 * @return List of IDs of deleted attachments, or null if the attachments view does not support editing
	 */
	public List<Integer> getDeletedAttachmentIDs2() {
		List<Integer> attachmentIds = null;
		if (container.getAttachmentsView() != null
				&& container.getAttachmentsView() instanceof AttachmentEditor) {
			attachmentIds = ((AttachmentEditor) container
					.getAttachmentsView()).getDeletedAttachmentIDs();
		}
		return attachmentIds;
	}

	/**
	 *  Indicates whether the Editable content of the Popup is valid.
	 * @return True if all Editable content does not have any errors.
	 */
	public boolean isValid() {
		// Parts are checked in order and the first invalid one returns false. Parts that are not
		// Validatable count as valid, so a popup with no views is valid.
		if(container.getTitleView() instanceof Validatable && !((Validatable)container.getTitleView()).isValid())
			return false;
		if(container.getAttributesView() instanceof Validatable && !((Validatable)container.getAttributesView()).isValid())
			return false;
		if(container.getMediaView() instanceof Validatable && !((Validatable)container.getMediaView()).isValid())
			return false;
		if(container.getAttachmentsView() instanceof Validatable && !((Validatable)container.getAttachmentsView()).isValid())
			return false;
		
		return true;
	}

	public void setEditMode(boolean editMode) {
		// Only a real change notifies the listener and the view. The view leaves edit mode at once
		// but enters it only while the popup is visible; otherwise it keeps its previous mode. The
		// listener set by ShowPopupTask toggles pager swiping.
		if (this.editMode != editMode) {
			this.editMode = editMode;
			if (editListener != null)
				editListener.onEditModeChanged(this.editMode);
			if (view != null && (!editMode || isVisible())) {
				view.setEditMode2(editMode);
			}
		}
	}

	/**
	 * Single slot, replaced each time ShowPopupTask runs for this popup.
	 */
	void setEditListener(EditModeListener listener) {
		this.editListener = listener;
	}

	public PopupViewListener getViewListener() {
		return viewListener;
	}

	public void setViewListener(PopupViewListener viewListener) {
		this.viewListener = viewListener;
	}
	
}
