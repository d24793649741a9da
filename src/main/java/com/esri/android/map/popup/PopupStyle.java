package com.esri.android.map.popup;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.Set;

/**
 * Style properties for the views of a popup. Registered listeners are notified
 * whenever a property they registered for changes.
 */
public class PopupStyle implements PopupContainerStyle {
	/**
	 * Class which represents a listener for changes to certain aspects of the overall 
	 * style
	 */
	interface StyleListener {
		/**
		 * Get the style changes to which this object is registered.
		 * @return
		 * 		the set of styles to which the listener has registered
		 * @see PopupStyle.StyleKey
		 */
		public Set<StyleKey> getRegisteredStyle();
		
		/**
		 * Method invoked by the style when a style property has changed and the style has 
		 * been registered by the listener
		 * @param style
		 * 		The popup style that was modified
		 * @param styleKey
		 * 		The style property that was modified
		 */
		public void onStyleChanged(PopupStyle style, StyleKey styleKey);
	}
	
	/**
	 * Enumeration of style properties that can trigger a style changed event
	 */
	public enum StyleKey {
		/**
		 * Popup background color changed
		 */
		POPUP_BACKGROUND,

		/**
		 * Popup title color, size, typeface or style changed
		 */
		POPUP_TITLE,

		/**
		 * Popup label color, size, typeface or style changed
		 */
		FIELD_LABEL,

		/**
		 * Separator visibility, width or color changed
		 */
		SEPARATOR,

		/**
		 * Edit field color changed
		 */
		EDIT_FIELD,

		/**
		 * Popup regular text (value) color, size, typeface, style or view changed
		 */
		FIELD_VALUE,

		/**
		 * Media caption color, size, typeface or style changed
		 */
		MEDIA_CAPTION,

		/**
		 * Media values color, size, typeface, style or palette changed
		 */
		MEDIA_VALUES,

		/**
		 * Fullscreen media caption color, size, typeface or style changed 
		 */
		MEDIA_FULLSCREEN_CAPTION,

		/**
		 * Fullscreen media title color, size, typeface or style changed
		 */
		MEDIA_FULLSCREEN_TITLE,

		/**
		 * Fullscreen media values changed
		 */
		MEDIA_FULLSCREEN_VALUES
	}
	
	/**
	 * Listeners are notified in insertion order. The list allows duplicates, so a listener added
	 * twice is called twice per change and needs two removals.
	 */
	private ArrayList<StyleListener> listeners = new ArrayList<StyleListener>();

	/**
	 * Register a listener to receive notifications of style changes
	 * @param listener
	 * 			The listener to add to the style
	 */
	public void addStyleListener(StyleListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Unregister a listener to no longer receive notifications of style changes
	 * @param listener
	 * 			The listener to remove from the style
	 */
	public void removeStyleListener(StyleListener listener) {
		// Only one occurrence is removed. Removing a listener that was never added does nothing.
		if(listeners.contains(listener))
			listeners.remove(listener);
	}
	
	/**
	 * Notification runs synchronously on the caller's thread. The listeners shown here are views,
	 * so call the setters from the UI thread. A listener must not add or remove listeners from
	 * inside onStyleChanged, since the for-each over the ArrayList would throw
	 * ConcurrentModificationException.
	 */
	private void notifyStyleChanged(StyleKey key) {
		for(StyleListener listener : listeners) {
			// getRegisteredStyle is asked on every change, so a listener's set of keys may vary
			// over time.
			if(listener.getRegisteredStyle().contains(key))
				listener.onStyleChanged(this, key);
		}
	}
	
	//
	// General style properties
	//
	private int popupBackground = 0xFFFFFFFF;

	//
	// Title properties
	//
	private int titleSize = 16;
	/**
	 * The typeface setters store null without a check, and that value is later passed on to
	 * setTypeface as it is.
	 */
	private Typeface titleTypeface = Typeface.SANS_SERIF;
	/**
	 * Style ints hold Typeface style constants such as Typeface.BOLD, which are passed together
	 * with the typeface to setTypeface.
	 */
	private int titleStyle = Typeface.BOLD;
	/**
	 * Colors are ARGB ints, and a high byte of 0xFF makes them opaque.
	 */
	private int titleColor = 0xFF000000;

	//
	// Field label properties
	//
	private int labelSize = 14;
	private Typeface labelTypeface = Typeface.SANS_SERIF;
	private int labelStyle = Typeface.BOLD;
	private int labelColor = 0xFF0099CC;

	//
	// Separator properties
	//
	private boolean separatorVisible = true;
	private int separatorColor = 0xFF0099CC;
	private int separatorWidth = 2;

	//
	// Field value properties
	//
	private View fieldValueView = null;
	/**
	 * FieldValueView applies this size as dip.
	 */
	private int valueSize = 14;
	private Typeface valueTypeface = Typeface.SANS_SERIF;
	private int valueStyle = Typeface.NORMAL;
	private int valueColor = 0xFF000000;

	//
	// Edit field properties
	//
	private int editFieldColor = 0xFF000000;

	//
	// Media caption properties
	//
	private int captionSize = 14;
	private Typeface captionTypeface = Typeface.SANS_SERIF;
	private int captionStyle = Typeface.NORMAL;
	private int captionColor = 0xFF000000;

	//
	// Fullscreen media caption and title properties
	//
	private int fullscreenCaptionSize = 14;
	private Typeface fullscreenCaptionTypeface = Typeface.SANS_SERIF;
	private int fullscreenCaptionStyle = Typeface.ITALIC;
	private int fullscreenCaptionColor = 0xFF000000;

	private int fullscreenTitleSize = 14;
	private Typeface fullscreenTitleTypeface = Typeface.SANS_SERIF;
	private int fullscreenTitleStyle = Typeface.BOLD;
	private int fullscreenTitleColor = 0xFF000000;

	//
	// Media values properties
	//
	private int valuesSize = 14;
	private Typeface valuesTypeface = Typeface.SANS_SERIF;
	private int valuesStyle = Typeface.NORMAL;
	private int valuesColor = 0xFF000000;
	/**
	 * This default shares the static COLOR_PALETTE array. getStringPalette returns that same
	 * array, so writing into it alters the default for every PopupStyle without any notification.
	 */
	private String[] stringPalette = COLOR_PALETTE;
	/**
	 * This stays null until setColorPalette is called, and getColorsForIndex uses the default
	 * pairs meanwhile.
	 */
	private int[] colorPalette = null;




	/**
	 * Get the background color of the popup.
	 * @return
	 * 			the background color
	 */
	@Override
	public int getBackgroundColor() {
		return popupBackground;
	}

	/**
	 * Sets the background color of the popup.
	 *
	 * @param color
	 * 		new background color of the popup
	 */
	@Override
	public void setBackgroundColor(int color) {
		this.popupBackground = color;
		// Each setter notifies only listeners registered for its key. The new value is not
		// compared with the old one, so setting an unchanged value still calls onStyleChanged.
		notifyStyleChanged(StyleKey.POPUP_BACKGROUND);
	}

	/**
	 * Gets the text size of the popup title. 
	 * @return
	 * 			the text size of the popup title 
	 */
	public int getTitleSize() {
		return titleSize;
	}
	
	/**
	 * Sets the text size of the popup title.
	 *
	 * @param size
	 * 		new text size of the popup title
	 */
	public void setTitleSize(int size) {
		this.titleSize = size;
		// Size, typeface, style and color of the title all share POPUP_TITLE, so a listener cannot
		// tell which one changed.
		notifyStyleChanged(StyleKey.POPUP_TITLE);
	}

	/**
	 * Get the typeface of the title text.
	 * @return
	 * 		the typeface of the title
	 */
	public Typeface getTitleTypeface() {
		return titleTypeface;
	}

	/**
	 * Get the style number for the title.
	 * @return
	 * 		the style number of the title typeface (bold or italic)
	 */
	public int getTitleStyle() {
		return titleStyle;
	}
	
	/**
	 * Sets the text typeface of the popup title.
	 *
	 * @param typeface
	 * 			typeface of the popup title
	 * @see #setTitleTypefaceAndStyle(Typeface, int)
	 */
	public void setTitleTypeface(Typeface typeface) {
		// titleStyle is left as it is. Use setTitleTypefaceAndStyle to change both with a single
		// notification.
		this.titleTypeface = typeface;
		notifyStyleChanged(StyleKey.POPUP_TITLE);
	}
	
	/**
	 * Sets the text typeface and style of the popup title.
	 *
	 * @param typeface
	 * 			typeface of the popup title
	 * @param style
	 * 			text style to be applied to the popup title
	 */
	public void setTitleTypefaceAndStyle(Typeface typeface, int style) {
		// Both fields are written before the single notification, so listeners never see a new
		// typeface paired with an old style.
		this.titleTypeface = typeface;
		this.titleStyle = style;
		notifyStyleChanged(StyleKey.POPUP_TITLE);
	}

	/**
	 * Gets the color of the popup title text.
	 * 
	 * @return
	 * 		the color to be applied to the popup title text
	 */
	public int getTitleColor() {
		return titleColor;
	}
	
	/**
	 * Sets the color of the popup title text.
	 * 
	 * @param color
	 * 		new color of the popup title text
	 */
	public void setTitleColor(int color) {
		this.titleColor = color;
		notifyStyleChanged(StyleKey.POPUP_TITLE);
	}

	/**
	 * Gets the field label text size for all field labels 
	 * @return
	 * 			the text size to be applied to field labels
	 */
	public int getLabelSize() {
		return labelSize;
	}
	
	/**
	 * Sets the text size for the field labels.
	 *
	 * @param size
	 * 			new text size to be applied to field labels
	 */
	public void setLabelSize(int size) {
		// FIELD_LABEL covers the size, typeface, style and color of labels alike.
		this.labelSize = size;
		notifyStyleChanged(StyleKey.FIELD_LABEL);
	}

	/**
	 * Get the typeface used when rendering labels.
	 * @return
	 * 			the typeface to be used with the field labels
	 */
	public Typeface getLabelTypeface() {
		return labelTypeface;
	}

	/**
	 * Get the style number used when rendering labels.
	 * @return
	 * 			the style number of field labels
	 */
	public int getLabelStyle() {
		return labelStyle;
	}
	
	/**
	 * Sets the typeface of the field labels.
	 *
	 * @param typeface
	 * 			typeface of the field labels
	 */
	public void setLabelTypeface(Typeface typeface) {
		// Labels and the title have no style-only setter, so their style changes only together
		// with the typeface.
		this.labelTypeface = typeface;
		notifyStyleChanged(StyleKey.FIELD_LABEL);
	}
	
	/**
	 * Sets the typeface and style of the field labels.
	 *
	 * @param typeface
	 * 			typeface to be applied to the field labels
	 * @param style
	 * 			style to be applied to the field labels
	 */
	public void setLabelTypefaceAndStyle(Typeface typeface, int style) {
		this.labelTypeface = typeface;
		this.labelStyle = style;
		notifyStyleChanged(StyleKey.FIELD_LABEL);
	}

	/**
	 * Gets the text color of the field labels.
	 * @return
	 * 			the text color of the field labels
	 */
	public int getLabelColor() {
		return labelColor;
	}

	/**
	 * Sets the text color of the field labels.
	 *
	 * @param color
	 * 			text color to be applied to the field labels
	 */
	public void setLabelColor(int color) {
		this.labelColor = color;
		notifyStyleChanged(StyleKey.FIELD_LABEL);
	}

	/**
	 * Determine if the separator is currently visible
	 * @return
	 * 		true if the separator is visible
	 */
	public boolean isSeparatorVisible() {
		return separatorVisible;
	}
	
	/**
	 * Set the visibility of separators when they are in use.
	 */
	public void setSeparatorVisible(boolean visible) {
		// SEPARATOR is sent for visibility, color and width alike.
		this.separatorVisible = visible;
		notifyStyleChanged(StyleKey.SEPARATOR);	
	}

	/**
	 * Get the color of separators
	 * @return
	 * 		the color of separators
	 */
	public int getSeparatorColor() {
		return separatorColor;
	}
	
	/**
	 * Sets the color of separators.
	 * 
	 * @param color
	 * 			color to be applied to the separators
	 */
	public void setSeparatorColor(int color) {
		this.separatorColor = color;
		notifyStyleChanged(StyleKey.SEPARATOR);
	}

	/**
	 * Get the width of separators
	 * @return
	 * 		the width of separators
	 */
	public int getSeparatorWidth() {
		return separatorWidth;
	}
	
	/**
	 * Sets the width of separators.
	 * 
	 * @param width
	 * 			width to be applied to the separators
	 */
	public void setSeparatorWidth(int width) {
		this.separatorWidth = width;
		notifyStyleChanged(StyleKey.SEPARATOR);
	}

	/**
	 * Get the custom view that was set for field values.
	 * @return
	 * 		the custom view
	 * @see #setFieldValueView(android.view.View)
	 */
	public View getFieldValueView() {
		return fieldValueView;
	}

	/**
	 * Sets a custom view to be used in place of the default view under a field label.
	 * When null, the default view is used.
	 */
	public void setFieldValueView(View view) {
		// PopupContentAdapter reads this when it creates a row, so rows built earlier keep the
		// view they got. Null means a SeparatorView is used there.
		this.fieldValueView = view;
		notifyStyleChanged(StyleKey.FIELD_VALUE);
	}

	/**
	 * Get the size of the field's value text
	 *
	 * @return size of the field's value text
	 */
	public int getValueSize() {
		return valueSize;
	}

	/**
	 * Set the font size of the field's value text.
	 * @param fieldValueFontSize
	 * 		the text size to be applied to field values
	 */
	public void setValueSize(int fieldValueFontSize) {
		// FIELD_VALUE is heard by both FieldValueView and HtmlValueView.
		valueSize = fieldValueFontSize;
		notifyStyleChanged(StyleKey.FIELD_VALUE);
	}

	/**
	 * Gets the typeface of the field's value text
	 *
	 * @return typeface of field's value text
	 */
	public Typeface getValueTypeface() {
		return valueTypeface;
	}

	/**
	 * Sets the typeface of the field's value text.
	 * @param typeface
	 * 		new typeface of field values
	 */
	public void setValueTypeface(Typeface typeface) {
		this.valueTypeface = typeface;
		notifyStyleChanged(StyleKey.FIELD_VALUE);	
	}
	
	/**
	 * Sets the typeface and style of the field's value text.
	 * @param typeface
	 * 		new typeface of field values
	 * @param style
	 * 		new style to be applied to field values
	 */
	public void setValueTypefaceAndStyle(Typeface typeface, int style) {
		this.valueTypeface = typeface;
		this.valueStyle = style;
		notifyStyleChanged(StyleKey.FIELD_VALUE);	
	}

	/**
	 * Get the style number applied to the field's value text
	 * @return
	 * 		the style number of the field's value text
	 */
	public int getValueStyle() {
		return valueStyle;
	}

	/**
	 * Set the style number of the field's value text.
	 * @param valueStyle
	 * 		the new style number (bold or italic) to be applied to field values
	 */
	public void setValueStyle(int valueStyle) {
		this.valueStyle = valueStyle;
		notifyStyleChanged(StyleKey.FIELD_VALUE);	
	}

	/**
	 * Get the color of the field's value text
	 * @return
	 * 		the color of the field's value text
	 */
	public int getValueColor() {
		return valueColor;
	}
	
	/**
	 * Sets the color of the field's value text.
	 * 
	 * @param color
	 * 		new field value text color
	 */
	public void setValueColor(int color) {
		// HtmlValueView re-wraps and reloads its HTML on every FIELD_VALUE change, not just color
		// changes, since the key does not say which property changed.
		this.valueColor = color;
		notifyStyleChanged(StyleKey.FIELD_VALUE);
	}

	/**
	 * Get the color of a field in edit mode
	 * @return
	 * 		the color of a field in edit mode
	 */
	public int getEditFieldColor() {
		return editFieldColor;
	}
	
	/**
	 * Sets the color of a field in edit mode.
	 * 
	 * @param color
	 * 			the color to be applied to fields in edit mode
	 */
	public void setEditFieldColor(int color) {
		// EDIT_FIELD has its own key, so edit-mode listeners are not woken by value changes.
		this.editFieldColor = color;
		notifyStyleChanged(StyleKey.EDIT_FIELD);
	}

	/**
	 * Gets the text size applied to a media caption.
	 *
	 * @return
	 * 		the text size applied to a caption text block
	 */
	public int getCaptionSize() {
		return captionSize;
	}
	
	/**
	 * Sets the text size of media captions.
	 * 
	 * @param captionFontSize
	 * 			the new size of the caption text blocks
	 */
	public void setCaptionSize(int captionFontSize) {
		// Captions outside the full-screen view use MEDIA_CAPTION, while full-screen captions have
		// their own fields and key.
		this.captionSize = captionFontSize;
		notifyStyleChanged(StyleKey.MEDIA_CAPTION);
	}

	/**
	 * Get the typeface to apply to caption text blocks.
	 *
	 * @return
	 * 		the caption text typeface
	 */
	public Typeface getCaptionTypeface() {
		return captionTypeface;
	}

	/**
	 * Sets the typeface applied to caption text blocks.
	 *
	 * @param captionTypeface
	 * 		new typeface of the captions in media views
	 */
	public void setCaptionTypeface(Typeface captionTypeface) {
		this.captionTypeface = captionTypeface;
		notifyStyleChanged(StyleKey.MEDIA_CAPTION);
	}
	
	/**
	 * Sets the typeface and style applied to caption text blocks.
	 *
	 * @param captionTypeface
	 * 		new typeface of the captions in media views
	 * @param captionStyle
	 * 		new style to be applied to caption text blocks
	 */
	public void setCaptionTypefaceAndStyle(Typeface captionTypeface, int captionStyle) {
		this.captionTypeface = captionTypeface;
		this.captionStyle = captionStyle;
		notifyStyleChanged(StyleKey.MEDIA_CAPTION);
	}

	/**
	 * Get the style applied to the text of a caption.
	 * @return
	 * 		the style of the caption text (i.e. bold or italic)
	 */
	public int getCaptionStyle() {
		return captionStyle;
	}

	/**
	 * Sets the style for caption text blocks.
	 *
	 * @param captionStyle
	 * 			the new style number applied to caption texts 
	 */
	public void setCaptionStyle(int captionStyle) {
		this.captionStyle = captionStyle;
		notifyStyleChanged(StyleKey.MEDIA_CAPTION);
	}

	/**
	 * Get current color of caption text blocks
	 * @return
	 * 		color applied to string captions within media items
	 */
	public int getCaptionColor() {
		return captionColor;
	}
	
	/**
	 * Sets the color of caption text blocks.
	 * 
	 * @param captionColor
	 * 			new caption text color
	 */
	public void setCaptionColor(int captionColor) {
		this.captionColor = captionColor;
		notifyStyleChanged(StyleKey.MEDIA_CAPTION);
	}

	/**
	 * Get the text size applied to a caption when rendered within the full screen view.
	 * @return
	 * 		the text size of a caption in full screen view
	 */
	public int getFullscreenCaptionSize() {
		return fullscreenCaptionSize;
	}
	
	/**
	 * Sets the text size of a caption within the full screen view.
	 * 
	 * @param fullscreenCaptionSize
	 * 			the new text size of the caption in the full screen view
	 */
	public void setFullscreenCaptionSize(int fullscreenCaptionSize) {
		// CaptionClickListener reads the full-screen caption fields only when it first builds its
		// overlay, so later changes do not reach existing overlay text.
		this.fullscreenCaptionSize = fullscreenCaptionSize;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_CAPTION);
	}

	/**
	 * Get the typeface applied to a caption in the full screen view.
	 * @return
	 * 		the typeface applied to a caption in the full screen view
	 */
	public Typeface getFullscreenCaptionTypeface() {
		return fullscreenCaptionTypeface;
	}

	/**
	 * Sets the typeface used for a caption in the full screen view.
	 *
	 * @param fullscreenCaptionTypeface
	 * 		the new text typeface of captions in the full screen view
	 */
	public void setFullscreenCaptionTypeface(Typeface fullscreenCaptionTypeface) {
		this.fullscreenCaptionTypeface = fullscreenCaptionTypeface;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_CAPTION);
	}
	
	/**
	 * Sets the typeface and style used for a caption in the full screen view.
	 *
	 * @param fullscreenCaptionTypeface
	 * 			new text typeface of captions in the full screen view
	 * @param fullscreenCaptionStyle
	 * 			new text style of captions in the full screen view
	 */
	public void setFullscreenCaptionTypefaceAndStyle(Typeface fullscreenCaptionTypeface, int fullscreenCaptionStyle) {
		// Setting typeface and style together gives one MEDIA_FULLSCREEN_CAPTION notification
		// instead of two.
		this.fullscreenCaptionTypeface = fullscreenCaptionTypeface;
		this.fullscreenCaptionStyle = fullscreenCaptionStyle;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_CAPTION);
	}

	/**
	 * Get the style for captions in the full screen view.
	 * @return
	 * 		the style of captions in the full screen view
	 */
	public int getFullscreenCaptionStyle() {
		return fullscreenCaptionStyle;
	}

	/**
	 * Sets the style of captions in the full screen view.
	 *
	 * @param fullscreenCaptionStyle
	 * 			new caption style in the full screen view
	 */
	public void setFullscreenCaptionStyle(int fullscreenCaptionStyle) {
		this.fullscreenCaptionStyle = fullscreenCaptionStyle;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_CAPTION);
	}

	/**
	 * Get the color applied to captions in the full screen view.
	 * @return
	 * 		the color of captions in the full screen view
	 */
	public int getFullscreenCaptionColor() {
		return fullscreenCaptionColor;
	}
	
	/**
	 * Sets the text color of captions in the full screen view.
	 * 
	 * @param fullscreenCaptionColor
	 * 			the new text color of captions in the full screen view
	 */
	public void setFullscreenCaptionColor(int fullscreenCaptionColor) {
		this.fullscreenCaptionColor = fullscreenCaptionColor;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_CAPTION);
	}

	/**
	 * Get the title text size in the full screen view.
	 *
	 * @return
	 * 		the text size of the title in the full screen view
	 */
	public int getFullscreenTitleSize() {
		return fullscreenTitleSize;
	}
	
	/**
	 * Sets the title text size in the full screen view.
	 *
	 * @param fullscreenTitleSize
	 * 			the new text size of titles in the full screen view
	 */
	public void setFullscreenTitleSize(int fullscreenTitleSize) {
		this.fullscreenTitleSize = fullscreenTitleSize;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_TITLE);
	}

	/**
	 * Get the typeface applied to titles in the full screen view.
	 *
	 * @return
	 * 		the typeface applied to a title in the full screen view
	 */
	public Typeface getFullscreenTitleTypeface() {
		return fullscreenTitleTypeface;
	}

	/**
	 * Set the typeface of titles in the full screen view.
	 *
	 * @param fullscreenTitleTypeface
	 * 		typeface of a media item title in the full screen view
	 */
	public void setFullscreenTitleTypeface(Typeface fullscreenTitleTypeface) {
		this.fullscreenTitleTypeface = fullscreenTitleTypeface;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_TITLE);
	}
	
	/**
	 * Set the typeface and style of titles in the full screen view.
	 *
	 * @param fullscreenTitleTypeface
	 * 		typeface of a media item title in the full screen view
	 * @param fullscreenTitleStyle
	 * 		style of a media item title in the full screen view
	 */
	public void setFullscreenTitleTypefaceAndStyle(Typeface fullscreenTitleTypeface, int fullscreenTitleStyle) {
		this.fullscreenTitleTypeface = fullscreenTitleTypeface;
		this.fullscreenTitleStyle = fullscreenTitleStyle;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_TITLE);
	}

	/**
	 * Get the style for titles in the full screen view.
	 * @return
	 * 		the style of titles in the full screen view
	 */
	public int getFullscreenTitleStyle() {
		return fullscreenTitleStyle;
	}

	/**
	 * Sets the text style of titles in the full screen view.
	 *
	 * @param fullscreenTitleStyle
	 * 			the new style number of the title text
	 */
	public void setFullscreenTitleStyle(int fullscreenTitleStyle) {
		this.fullscreenTitleStyle = fullscreenTitleStyle;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_TITLE);
	}

	/**
	 * Get the color applied to titles in the full screen view.
	 * @return
	 * 		the color of titles in the full screen view
	 */
	public int getFullscreenTitleColor() {
		return fullscreenTitleColor;
	}
	
	/**
	 * Sets the text color of titles in the full screen view.
	 * @param fullscreenTitleColor
	 * 			the new text title color of media items
	 */
	public void setFullscreenTitleColor(int fullscreenTitleColor) {
		this.fullscreenTitleColor = fullscreenTitleColor;
		notifyStyleChanged(StyleKey.MEDIA_FULLSCREEN_TITLE);
	}

	/**
	 * Get the text size applied to media values.
	 * @return
	 * 		the text size of media values
	 */
	public int getValuesSize() {
		return valuesSize;
	}

	/**
	 * Sets the text size of media values.
	 *
	 * @param valuesFontSize
	 * 		the new text size to be applied to media values
	 */
	public void setValuesSize(int valuesFontSize) {
		// Media value size, typeface, style, color and both palettes all share MEDIA_VALUES.
		this.valuesSize = valuesFontSize;
		notifyStyleChanged(StyleKey.MEDIA_VALUES);
	}

	/**
	 * Get the typeface applied to media values.
	 *
	 * @return
	 * 		the typeface applied to media values
	 */
	public Typeface getValuesTypeface() {
		return valuesTypeface;
	}

	/**
	 * Sets the typeface of media values.
	 *
	 * @param valuesTypeface
	 * 		the new typeface to be applied to media values
	 */
	public void setValuesTypeface(Typeface valuesTypeface) {
		this.valuesTypeface = valuesTypeface;
		notifyStyleChanged(StyleKey.MEDIA_VALUES);
	}
	
	/**
	 * Sets the typeface and style of media values.
	 *
	 * @param valuesTypeface
	 * 		the new typeface to be applied to media values
	 * @param valuesStyle
	 * 		the new style to be applied to media values
	 */
	public void setValuesTypefaceAndStyle(Typeface valuesTypeface, int valuesStyle) {
		this.valuesTypeface = valuesTypeface;
		this.valuesStyle = valuesStyle;
		notifyStyleChanged(StyleKey.MEDIA_VALUES);
	}

	/**
	 * Get the style for media values.
	 * @return
	 * 		the style of media values
	 */
	public int getValuesStyle() {
		return valuesStyle;
	}

	/**
	 * Set the style of media values.
	 *
	 * @param valuesStyle
	 * 		the new style to be applied to media values
	 */
	public void setValuesStyle(int valuesStyle) {
		this.valuesStyle = valuesStyle;
		notifyStyleChanged(StyleKey.MEDIA_VALUES);
	}

	/**
	 * Get the color applied to media values.
	 * @return
	 * 		the color of media values
	 */
	public int getValuesColor() {
		return valuesColor;
	}

	/**
	 * Set the color of media values.
	 *
	 * @param valuesColor
	 * 		the new color to be applied to media values
	 */
	public void setValuesColor(int valuesColor) {
		this.valuesColor = valuesColor;
		notifyStyleChanged(StyleKey.MEDIA_VALUES);
	}

	/**
	 * Get the palette of web-formatted colors.
	 * @return
	 * 		array of web-formatted color values
	 */
	public String[] getStringPalette() {
		return stringPalette;
	}

	/**
	 * Sets the palette of web-formatted colors (e.g. "#FFFFFF"), given in pairs.
	 *
	 * @param stringPalette
	 * 		A zero-indexed array of web-formatted color values in pairs
	 */
	public void setStringPalette(String[] stringPalette) {
		// The array is stored by reference, so later writes to the caller's array change the
		// palette without notifying anyone.
		this.stringPalette = stringPalette;
		notifyStyleChanged(StyleKey.MEDIA_VALUES);
	}

	/**
	 * Get the palette of ARGB int colors.
	 * @return
	 * 		array of colors in pairs, or null if none was set
	 */
	public int[] getColorPalette() {
		return colorPalette;
	}

	/**
	 * Sets the palette of ARGB int colors (e.g. 0xFFFFFFFF), given in pairs.
	 *
	 * @param colorPalette
	 * 		A zero-indexed array of colors values in pairs
	 * 
	 * @see PopupStyle#setStringPalette(String[])
	 */
	public void setColorPalette(int[] colorPalette) {
		// This array is also stored by reference. Pairs are read as entries 2i and 2i+1, so with
		// an odd length the last entry is never used; for example, a length of 7 covers indices 0
		// to 2.
		this.colorPalette = colorPalette;
		notifyStyleChanged(StyleKey.MEDIA_VALUES);
	}

	/**
	 * Returns the pair of colors for the specified zero-indexed position.
	 * @param index
	 * 		zero-indexed position
	 * @return
	 * 		pair of color values (array size 2)
	 */
	public int[] getColorsForIndex(int index) {
		//
		// Handle cases where the index exceeds the palette size, to provide a
		// color scheme instead of a crash.
		if(index >= COLOR_PALETTE.length / 2)
			index = index % (COLOR_PALETTE.length / 2);


		//
		// Use the color palette if it covers the index, else the default palette
		int[] colors = new int[2];
		// By this point the index has been wrapped to the 15 default pairs, so index 17 becomes 17
		// % 15 = 2. A custom palette is used only when it has a pair at the wrapped index. A
		// 3-pair palette serves indices 0 to 2, and index 5 falls back to default pair 5.
		if(colorPalette != null && index < colorPalette.length / 2) {
			colors[0] = colorPalette[index * 2];
			colors[1] = colorPalette[index * 2 + 1];
		}
		else {
			// Colors are parsed on every call, and parseColor accepts the #AARRGGBB form used in
			// COLOR_PALETTE.
			colors[0] = Color.parseColor(COLOR_PALETTE[index * 2]);
			colors[1] = Color.parseColor(COLOR_PALETTE[index * 2 + 1]);
		}

		// A new array is returned on each call, so callers may modify it.
		return colors;
	}

	// Default palette of color pairs
	private static final String[] COLOR_PALETTE = new String[] {
			"#FFB9D6F7",
			"#FF284B70",

			"#FFFBB7B5",
			"#FF702828",

			"#FFB8C0AC",
			"#FF5F7143",

			"#FFFDE79C",
			"#FFF6BC0C",

			"#FFA9A3BD",
			"#FF382C6C",

			"#FFB1A1B1",
			"#FF50224F",

			"#FF9DC2B3",
			"#FF1D7554",

			"#FFB5B5B5",
			"#FF4C4C4C",

			"#FF98C1DC",
			"#FF0271AE",

			"#FFC1C0AE",
			"#FF706E41",

			"#FFADBDC0",
			"#FF446A73",

			"#FF2F8CE2",
			"#FF0C3E69",

			"#FFDCDCDC",
			"#FF757575",

			"#FFF4F4F4",
			"#FFB7B7B7",

			"#FFF4F4F4",
			"#FFA3A3A3",
	};

}
