package com.esri.android.map.popup;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.core.map.popup.PopupInfo;

import java.util.EnumSet;
import java.util.Set;

/**
 * The PopupContentAdapter provides the content of a {@link Popup} to an AdapterView,
 * either as rows of field labels and values, or as a single {@link WebView} showing
 * the HTML description of the popup when one is available.
 */
public class PopupContentAdapter extends AttributeAdapter {
	WebView webView;


	/**
	 * Constructor used to create a PopupContentAdapter with the specified
	 * activity context and popup object
	 *
	 * @param context
	 *            specified activity context from which the constructor is called
	 * @param popup
	 *            popup object to display in the attribute view created by the adapter
	 */
	public PopupContentAdapter(Context context, Popup popup) {
		super(context, popup);

		//
		// If there is a description available, create a WebView for the HTML of the
		// description on the UI thread.
		PopupInfo info = popupInfo.layer;
		// A WebView is made only for a non-null description that is not the literal text "null" in
		// any case, and only when the context is an Activity, which offers runOnUiThread. WebViews
		// must be created on the UI thread, and if the constructor already runs there,
		// runOnUiThread executes the task immediately.
		if(info != null && info.getDescription() != null && !info.getDescription().equalsIgnoreCase("null") &&
				context instanceof Activity)
			((Activity)context).runOnUiThread(new PopupWebViewCreator(this, info));
	}

	/**
	 * If there is a description available, there should only be one view adapted
	 * to load that description.
	 *
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Once the WebView exists there is one row for the whole HTML description. Until
		// PopupWebViewCreator has run, the field rows are counted instead.
		return (webView == null) ? super.getCount() : 1;
	}

	/**
	 * Return a view to display either the form content or the HTML content, depending
	 * on whether a description view was created.
	 *
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewGroup rowView = null;

		//
		// If the webView is not null, we simply route all touch events to it. Otherwise,
		// we generate the standard form content.
		if(webView != null) {
			// A new touch listener is attached on each call and replaces the previous one.
			webView.setOnTouchListener(new WebTouchListener(this, parent));
			rowView = webView;
		}
		else {
			//
			// Hidden rows return null.
			FieldEntry entry = createEntry(position);
			// Hidden fields and unsupported fields yield a null row rather than an empty one.
			if(entry.definition != null && !entry.definition.isVisible())
				return rowView;

			//
			// If the field type is unsupported, we return null instead of an empty row.
			FieldType fieldType = getFieldType(entry);
			if(fieldType == FieldType.UNSUPPORTED)
				return rowView;

			//
			// now prepare the view, and populate it with the field name and value
			// before returning the row to the caller.
			LayoutSpec specs = getLayout(fieldType);
			rowView = specs.createView();
			// Entries without a definition fall back to the field name at this position.
			String field = (entry.definition == null) ? getFieldName(position) : entry.definition.getLabel();
			((TextView)rowView.findViewById(specs.minimum)).setText(field);
			String value = resolver.formatValue(domain, entry.value, entry.definition);
			((TextView)rowView.findViewById(specs.maximum)).setText(value);
		}
		return rowView;
	}

	/**
	 * Row preparation is disabled for this adapter.
	 */
	@Override
	public void prepareRows() {
	}

	/**
	 * Overridden createRow method provides a layout that has a TextView-based label,
	 * a {@link SeparatorView} or the style's custom view, and a {@link FieldValueView}.
	 *
	 * @param type
	 * 			the type of view to create
	 * @return
	 * 			the view to be injected into the ListView, or null if the webView is used
	 */
	@Override
	protected ViewGroup createRowView(AttributeAdapter.FieldType type) {
		LinearLayout rowView = null;
		// No field rows are built while the description WebView is in use.
		if(webView != null)
			return rowView;

		rowView = new LinearLayout(context);
		rowView.setOrientation(LinearLayout.VERTICAL);

		//
		// Get the current PopupStyle and use it to draw a label, and then
		// the custom field value view or the separator if one was not specified.
		PopupStyle style = (PopupStyle)popupInfo.getContainer().getStyle();
		FieldLabelView label = new FieldLabelView(context, "", style);
		// The fixed ids 1 and 2 let the label and the value be found by id within the row.
		label.setId(1);
		rowView.addView(label);
		// The style's custom view goes between label and value, and a SeparatorView is used when
		// none is set.
		rowView.addView((style.getFieldValueView() != null) ? style.getFieldValueView() : new SeparatorView(context, style));

		//
		// Now a third view, the field value view.
		FieldValueView valueView = new FieldValueView(context, "", style);
		valueView.setId(2);
		rowView.addView(valueView);

		return rowView;
	}

	/**
	 * Text view for a field value, styled by the field value properties of the {@link PopupStyle}.
	 */
	public static class FieldValueView extends TextView implements PopupStyle.StyleListener {
		public FieldValueView(Context context, String text, PopupStyle style) {
			super(context);
			setPadding(0, DensityUtils.dpToPx(context, 13), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5));
			// The style is applied before the text is set and before registering, so the view
			// starts styled even if no change ever follows.
			onStyleChanged(style, PopupStyle.StyleKey.FIELD_VALUE);
			setText(text);
			setAutoLinkMask(Linkify.WEB_URLS);
			setGravity(Gravity.CENTER_VERTICAL);
			// The style keeps a reference to this view until removeStyleListener is called.
			style.addStyleListener(this);
		}

		@Override
		public Set<PopupStyle.StyleKey> getRegisteredStyle() {
			return EnumSet.of(PopupStyle.StyleKey.FIELD_VALUE);
		}

		@Override
		public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey styleKey) {
			if(style != null) {
				// Sizes are read as dip, so they do not follow the user's font scale setting.
				setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getValueSize());
				setTypeface(style.getValueTypeface(), style.getValueStyle());
				setTextColor(style.getValueColor());
			}
		}
	}


	////////////////////////////////////////////////////
	//
	// HtmlValueView class
	//
	////////////////////////////////////////////////////


	/**
	 * A {@link WebView} which draws the HTML description of the popup, with the
	 * background and text colors of the popup style.
	 */
	public class HtmlValueView extends WebView implements PopupStyle.StyleListener {
		String html;

		public HtmlValueView(Context context, PopupInfo popup) {
			super(context);

			//
			// We use the attribute resolver here to populate the data within the HTML
			// that needs to be injected.
			html = (popup == null) ? "" : resolver.expandPlaceholders(domain, popup.getDescription());

			//
			// Register ourselves with a styleListener to respond to both background color changes as
			// well as text color changes. Then apply the styles once now.
			PopupStyle style = (PopupStyle)popupInfo.getContainer().getStyle();
			// The view registers first, then applies both keys once, since background color and
			// text color are handled by separate branches.
			style.addStyleListener(this);
			onStyleChanged(style, PopupStyle.StyleKey.POPUP_BACKGROUND);
			onStyleChanged(style, PopupStyle.StyleKey.FIELD_VALUE);
		}

		/**
		 * Registration key for this view
		 */
		@Override
		public Set<PopupStyle.StyleKey> getRegisteredStyle() {
			return EnumSet.of(PopupStyle.StyleKey.POPUP_BACKGROUND, PopupStyle.StyleKey.FIELD_VALUE);
		}

		/**
		 * Allows the HtmlValueView to respond to color changes from the popup style, including both
		 * the background color as well as the value color in the text.
		 */
		@Override
		public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey styleKey) {
			//
			// Ignore unknown style objects
			if(style == null)
				return;

			//
			// If the style key is the POPUP_BACKGROUND key, apply the background color.
			if(PopupStyle.StyleKey.POPUP_BACKGROUND.equals(styleKey))
				setBackgroundColor(style.getBackgroundColor());

			//
			// If the style key is FIELD_VALUE, then we wrap the HTML in a font tag and set the text color
			// for the HTML string.
			else if(PopupStyle.StyleKey.FIELD_VALUE.equals(styleKey) && html != null && !"".equals(html)) {
				// Only the RGB part of the value color is used, so 0xFF0099CC becomes "#0099CC"
				// and the alpha byte is dropped. The whole HTML is reloaded on each change.
				String wrapper = "<font color='" + String.format("#%06X", (0xFFFFFF & style.getValueColor())) + "'>" + html + "</font>";
				loadDataWithBaseURL(null, wrapper, "text/html", "utf-8", null);
			}
		}
	}




}
