/*
 * Lists a popup's fields with their values, and decides for each field which kind of row a
 * subclass should build. loadValues fixes the field order from the layer's field infos, falling
 * back to the graphic's attribute keys. It also copies the graphic's values and looks up the
 * feature type by the value in the type id field. createEntry and getFieldType then combine field
 * info, schema field, domain and type code for one position. Observers registered here receive
 * change notices. getUpdatedValues compares the values map with the graphic to produce edits.
 */
package com.esri.android.map.popup;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esri.android.map.ags.MapServiceInfo;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.Field;
import com.esri.core.map.FeatureType;
import com.esri.core.map.RangeDomain;
import com.esri.core.map.popup.FieldInfo;
import com.esri.core.map.popup.PopupInfo;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Loads and properly formats a series of attributes and their respective values
 * into a series of row views. Supports date, range, and coded domain
 * formatting.
 */
public abstract class AttributeAdapter implements Adapter {

	/**
	 * A positive layoutResId is inflated as a layout resource. A zero or negative value is read as
	 * one of the VIEW_TYPE constants.
	 */
	protected class LayoutSpec {
		public int layoutResId;
		public int minimum;
		public int maximum;

		public LayoutSpec(int layoutResId, int minimum, int maximum) {
			this.layoutResId = layoutResId;
			this.minimum = minimum;
			this.maximum = maximum;
		}

		public ViewGroup createView() {
			ViewGroup row;
			if (layoutResId > 0) {
				// Inflation casts the context to Activity, so custom layouts need an Activity
				// context.
				row = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(layoutResId, null);
			} else {
				// Zero and unknown negative ids fall through to a text row. For example,
				// VIEW_TYPE_RANGE (-3) builds createRowView(RANGE_DOMAIN).
				switch (layoutResId) {
				case VIEW_TYPE_CODED_DOMAIN:
					row = createRowView(FieldType.CODED_VALUE_DOMAIN);
					break;
				case VIEW_TYPE_RANGE:
					row = createRowView(FieldType.RANGE_DOMAIN);
					break;
				case VIEW_TYPE_DATE:
					row = createRowView(FieldType.DATE);
					break;
				case VIEW_TYPE_TEXT:
				default:
					row = createRowView(FieldType.TEXT);
					break;
				}
			}
			return row;
		}
	}

	protected class FieldEntry {
		public Field fieldInfo;
		public FieldInfo definition;
		public Object value;
		public Domain domain;
	}

	/**
	 * These constants are negative so createView can tell them apart from positive layout resource
	 * ids.
	 */
	protected static final int VIEW_TYPE_CODED_DOMAIN = -2;
	protected static final int VIEW_TYPE_RANGE = -3;
	protected static final int VIEW_TYPE_DATE = -4;
	protected static final int VIEW_TYPE_TEXT = -5;

	protected static final int DEFAULT_SPAN = 1;
	protected static final int DEFAULT_GAP = 2;

	protected Popup popupInfo;
	/**
	 * Field name to value, in field order. Edits go into this map, and getUpdatedValues compares
	 * it against the graphic.
	 */
	protected Map<String, Object> values;
	protected ValueFormatter resolver;
	protected int layoutMode;
	protected Context context;
	/**
	 * The feature type whose type id matches the graphic's type id value. It is null when the
	 * layer has no type id field or no match is found.
	 */
	protected FeatureType domain;

	protected LayoutSpec codedValueLayout;
	protected LayoutSpec rangeLayout;
	protected LayoutSpec dateLayout;
	protected LayoutSpec textLayout;

	private final DataSetObservable observable = new DataSetObservable();
	private ArrayList<String> fieldNames;
	/**
	 * Converted to pixels on each call to getPaddingPx.
	 */
	private int paddingDp = 48;

	protected enum FieldType {
		CODED_VALUE_DOMAIN, RANGE_DOMAIN, DATE, TEXT, UNSUPPORTED
	}

	AttributeAdapter(Context context, Popup model) {
		this.context = context;
		popupInfo = model;
		resolver = new ValueFormatter(model);
		loadValues();
	}

	/**
	 * A default spec of (view type, 1, 2) is created lazily for each kind unless a setter already
	 * replaced it. UNSUPPORTED falls to the default branch and shares the text spec.
	 */
	protected LayoutSpec getLayout(FieldType fieldType) {
		LayoutSpec layoutSpec;

		switch (fieldType) {
		case CODED_VALUE_DOMAIN:
			if (codedValueLayout == null) {
				codedValueLayout = new LayoutSpec(VIEW_TYPE_CODED_DOMAIN, 1, 2);
			}
			layoutSpec = codedValueLayout;
			break;
		case DATE:
			if (dateLayout == null) {
				dateLayout = new LayoutSpec(VIEW_TYPE_DATE, 1, 2);
			}
			layoutSpec = dateLayout;
			break;
		case RANGE_DOMAIN:
			if (rangeLayout == null) {
				rangeLayout = new LayoutSpec(VIEW_TYPE_RANGE, 1, 2);
			}
			layoutSpec = rangeLayout;
			break;
		case TEXT:
		default:
			if (textLayout == null) {
				textLayout = new LayoutSpec(VIEW_TYPE_TEXT, 1, 2);
			}
			layoutSpec = textLayout;
			break;
		}

		return layoutSpec;
	}

	public void setCodedValueLayout(int layoutId, int span, int direction) {
		codedValueLayout = new LayoutSpec(layoutId, span, direction);
	}

	public void setRangeLayout(int layoutId, int span, int direction) {
		rangeLayout = new LayoutSpec(layoutId, span, direction);
	}

	public void setDateLayout(int layoutId, int span, int direction) {
		dateLayout = new LayoutSpec(layoutId, span, direction);
	}

	public void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	public void setTextLayout(int layoutId, int span, int direction) {
		textLayout = new LayoutSpec(layoutId, span, direction);
	}

	/**
	 * An entry with no schema field is TEXT. A coded domain wins next. A range domain applies only
	 * for type codes 10 or 20. Everything else is mapped by typeFromCode.
	 */
	protected FieldType getFieldType(FieldEntry entry) {
		FieldType type;
		if (entry.fieldInfo == null) {
			type = FieldType.TEXT;
		} else {
			boolean fieldExists = true;
			// When a feature type is known, the domain of any field other than the type id field
			// counts only if that feature type's domain map is non-empty. Example: the feature
			// type has an empty domain map and field "X" carries a RangeDomain. Then fieldExists
			// becomes false, and X is typed by its code alone.
			if (domain != null) {
				// A layer that is not a MapServiceInfo is wrapped so its type id field can be
				// read.
				MapServiceInfo mapServiceInfo = !(popupInfo.layer instanceof MapServiceInfo) ? new MapServiceInfo(popupInfo.layer) : (MapServiceInfo) popupInfo.layer;
				String name = entry.fieldInfo.getName();
				if (name != null && !name.equalsIgnoreCase(mapServiceInfo.getTypeIdField())) {
					fieldExists = this.domain.getDomains() != null && !this.domain.getDomains().isEmpty();
				}
			}
			int code = entry.fieldInfo.getTypeCode();
			if (fieldExists && entry.domain != null && entry.domain instanceof CodedValueDomain) {
				type = FieldType.CODED_VALUE_DOMAIN;
			} else if (fieldExists && entry.domain != null && entry.domain instanceof RangeDomain && ((code == 10) || (code == 20))) {
				type = FieldType.RANGE_DOMAIN;
			} else {
				type = typeFromCode(code);
			}
		}

		return type;
	}

	/**
	 * Code 50 maps to DATE, codes 70 through 130 in steps of 10 map to UNSUPPORTED, and every
	 * other code, including 10 and 20, maps to TEXT.
	 */
	private FieldType typeFromCode(int code) {
		FieldType type;
		switch (code) {
		case 50:
			type = FieldType.DATE;
			break;
		case 70:
		case 80:
		case 90:
		case 100:
		case 110:
		case 120:
		case 130:
			type = FieldType.UNSUPPORTED;
			break;
		default:
			type = FieldType.TEXT;
		}
		return type;
	}

	/**
	 * Creates a view for a row.
	 * 
	 * @param type
	 *            Type of row view: Text, Date, Domain, Range
	 * @return A view for the row.
	 */
	protected abstract ViewGroup createRowView(FieldType type);

	/**
	 * Called before the rows are built.
	 */
	public abstract void prepareRows();

	/**
	 * A position at or past getCount gives a null field name. The schema field and domain are
	 * filled in only for MapServiceInfo layers, and the domain only when a field info exists.
	 */
	protected FieldEntry createEntry(int position) {
		PopupInfo graphicPopupInfo = popupInfo.layer;
		FieldEntry entry = new FieldEntry();
		String fieldName = getFieldName(position);

		if (graphicPopupInfo != null) {
			entry.definition = graphicPopupInfo.getFieldInfo(fieldName);
			if (graphicPopupInfo instanceof MapServiceInfo) {
				entry.fieldInfo = ((MapServiceInfo) graphicPopupInfo).getField(fieldName);
				entry.domain = entry.definition == null ? null : resolver.findDomain(domain, entry.definition, entry.fieldInfo);
			}
		}
		entry.value = getValue(fieldName);

		return entry;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}

	/**
	 * In AttributeView, the registered observer rebuilds every row when this is called.
	 */
	public void notifyDataChanged() {
		observable.notifyChanged();
	}

	public void notifyDataInvalid() {
		observable.notifyInvalidated();
	}

	int getPaddingPx() {
		return DensityUtils.dpToPx(context, paddingDp);
	}

	/**
	 * Layer field infos take priority for field order. The graphic's attribute keys are used only
	 * when the layer provides none. If the graphic or its attributes are null, values is left
	 * unset.
	 */
	public void loadValues() {
		if (popupInfo.layer != null) {
			// The map is cast to LinkedHashMap, so its key order becomes the row order.
			Map<String, FieldInfo> infoMap = (LinkedHashMap<String, FieldInfo>) popupInfo.layer.getFieldInfos();
			if (infoMap != null && !infoMap.isEmpty()) {
				fieldNames = new ArrayList<String>(infoMap.keySet());
			}
		}
		if (popupInfo.graphic != null && popupInfo.graphic.getAttributes() != null) {
			if (fieldNames == null) {
				fieldNames = new ArrayList<String>(popupInfo.graphic.getAttributes().keySet());
			}

			if (fieldNames != null) {
				values = new LinkedHashMap<String, Object>(fieldNames.size());
				for (String fieldName : fieldNames) {
					values.put(fieldName, popupInfo.graphic.getAttribute(fieldName));
				}
			} else {
				values = new LinkedHashMap<String, Object>(0);
			}
		}

		if (popupInfo.layer != null && (popupInfo.layer instanceof MapServiceInfo)) {
			MapServiceInfo mapServiceInfo = (MapServiceInfo) popupInfo.layer;
			String typeIdField = mapServiceInfo.getTypeIdField();
			// The type id value is turned into text for the lookup, so a missing value is looked
			// up as "null".
			if (typeIdField != null && typeIdField != "") {
				// The feature type is looked up by the graphic's value in the type id field,
				// as text; a null value becomes "null".
				domain = mapServiceInfo.getTypeByName(String.valueOf(getValue(typeIdField)));
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves (see getItemId).
		return true;
	}

	public boolean supportsEditing() {
		return true;
	}

	public boolean isItemSelectable(int position) {
		return true;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	};

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public int getCount() {
		return fieldNames == null ? 0 : fieldNames.size();
	}

	public String getFieldName(int position) {
		return position >= getCount() ? null : fieldNames.get(position);
	}

	public Object getValue(String fieldName) {
		return values == null ? null : values.get(fieldName);
	}

	@Override
	public Object getItem(int position) {
		return getValue(getFieldName(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A field is kept only if it exists in the schema, is not UNSUPPORTED, and has field info that
	 * is both editable and visible. For example, NAME edited from "A" to "B" is included. An
	 * unchanged non-null value is not.
	 */
	Map<String, Object> getUpdatedValues() {
		Map<String, Object> updatedValues = new HashMap<String, Object>();
		MapServiceInfo mapServiceInfo = !(popupInfo.layer instanceof MapServiceInfo) ? new MapServiceInfo(popupInfo.layer) : (MapServiceInfo) popupInfo.layer;
		for (String k : values.keySet()) {
			Field f = mapServiceInfo.getField(k);
			if (f == null || (typeFromCode(f.getTypeCode()) == FieldType.UNSUPPORTED)) {
				continue;
			}

			FieldInfo fInfo = mapServiceInfo.getFieldInfo(k);

			if ((fInfo == null) || !fInfo.isEditable() || !fInfo.isVisible()) {
				continue;
			}

			Object newValue = values.get(k);
			Object oldValue = popupInfo.graphic.getAttribute(k);
			// A null value on a nullable field is always included, even when the graphic's
			// attribute was already null.
			if ((newValue != null && !newValue.equals(oldValue)) || ((newValue == null) && (f != null) && f.isNullable())) {
				updatedValues.put(k, newValue);
			}
		}
		return updatedValues;
	}

	boolean hasUpdatedValues() {
		return !getUpdatedValues().isEmpty();
	}

	/**
	 * Separator line styled by PopupStyle; respects its separator visibility.
	 */
	public static class SeparatorView extends View implements PopupStyle.StyleListener {
		/**
		 * The current style is applied once before the view registers for later separator changes.
		 */
		public SeparatorView(Context context, PopupStyle style) {
			super(context);
			onStyleChanged(style, PopupStyle.StyleKey.SEPARATOR);
			style.addStyleListener(this);
		}

		@Override
		public Set<PopupStyle.StyleKey> getRegisteredStyle() {
			return EnumSet.of(PopupStyle.StyleKey.SEPARATOR);
		}

		@Override
		public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey key) {
			// If the style supplies a field value view, the separator stops listening. When it has
			// a parent, it also swaps itself out for that view at the same index. When it has no
			// parent, it stays in place.
			setVisibility(style.isSeparatorVisible() ? View.VISIBLE : View.GONE);
			if (style.getFieldValueView() != null) {
				style.removeStyleListener(this);
				ViewGroup parent = (ViewGroup) getParent();
				if (parent == null) {
					return;
				}

				int index = parent.indexOfChild(this);
				// The index is read before removal so the replacement lands in the same slot.
				parent.removeView(this);
				parent.addView(style.getFieldValueView(), index);
				parent.postInvalidate();
			} else {
				// Otherwise the separator is drawn as a full-width bar whose height is the
				// separator width.
				setBackgroundColor(style.getSeparatorColor());
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, style.getSeparatorWidth()));
			}
		}
	}

	public static class FieldLabelView extends TextView implements PopupStyle.StyleListener {

		public FieldLabelView(Context context, String label, PopupStyle style) {
			super(context);
			// Padding is 15dp on top, 10dp on the right, 5dp at the bottom and none on the left.
			setPadding(0, DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 10), DensityUtils.dpToPx(context, 5));
			// The style is applied before the text is set, and the view then registers for later
			// label-style changes.
			onStyleChanged(style, PopupStyle.StyleKey.FIELD_LABEL);
			setText(label);
			style.addStyleListener(this);
		}

		@Override
		public Set<PopupStyle.StyleKey> getRegisteredStyle() {
			return EnumSet.of(PopupStyle.StyleKey.FIELD_LABEL);
		}

		@Override
		public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey key) {
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getLabelSize());
			setTypeface(style.getLabelTypeface(), style.getLabelStyle());
			setTextColor(style.getLabelColor());
		}
	}
}
