/*
 * Builds the editable rows of a popup's attribute list and keeps the user's edits in the values
 * map inherited from the adapter base. getView picks an editor for each field by type: a spinner
 * over coded values or a whole-number range, a button that opens a date and time dialog, or a
 * single-line text box. It fills the editor from the entry and attaches listeners that write typed
 * values back into values as the user edits. Editors of non-nullable fields are tagged so that,
 * while empty, they raise requiredCount and draw a red mark; the popup's view listener has save
 * disabled when the count reaches one and enabled when it returns to zero, and isValid reports
 * whether it is zero. applyEdit switches the feature type, copying prototype values that differ
 * and refreshing the popup's views.
 */
package com.esri.android.map.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.esri.android.map.ags.MapServiceInfo;
import com.esri.android.map.popup.PopupStyle.StyleKey;
import com.esri.android.map.popup.PopupStyle.StyleListener;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.InheritedDomain;
import com.esri.core.map.RangeDomain;
import com.esri.core.map.popup.FieldFormat;
import com.esri.core.map.popup.FieldInfo;

import java.util.Calendar;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An adapter that shows editors for the editable fields of a popup.
 */
public class FieldEditorAdapter extends AttributeAdapter implements Validatable {
    /**
     * Label shown for the null key that getView adds to the coded values of nullable fields,
     * giving the spinner an empty choice.
     */
    protected static final String NO_VALUE = "<No value>";

    /**
     * When greater than zero, DateTimeDialog inflates this layout in place of its built-in pickers
     * and takes the DatePicker and TimePicker from the layout root's direct children; zero keeps
     * the built-in DateTimeLayout.
     */
    public int customLayoutId;

    // Number of required fields that currently have no value.
    AtomicInteger requiredCount = new AtomicInteger(0);

    public FieldEditorAdapter(Context context, Popup popupInfo) {
        super(context, popupInfo);
    }

    /**
     * Get the temporary values as a Map.
     */
    public Map<String, Object> getValues() {
        // Returns a copy in the same key order, so changes to the result don't reach the adapter's
        // own map and later edits don't show up in an earlier result.
        return new LinkedHashMap<String, Object>(values);
    }

    /**
     * Builds a vertical row of label, separator and editor. The editor kind follows the field
     * type: a DomainSpinner for coded or range domains, a DateFieldButton for dates, and a
     * TextFieldEditor for every other type. The label gets id 1 and the editor id 2 so both can be
     * found again inside the row.
     */
    @Override
    protected ViewGroup createRowView(FieldType fieldType) {
        LinearLayout rowView = new LinearLayout(context);
        rowView.setOrientation(LinearLayout.VERTICAL);
        // Field name
        PopupStyle style = (PopupStyle) popupInfo.getContainer().getStyle();
        FieldLabelView leftField = new FieldLabelView(context, "", style);
        leftField.setId(1);
        rowView.addView(leftField);
        // Field value separator
        rowView.addView(style.getFieldValueView() != null ? style.getFieldValueView() : new SeparatorView(context,
            style));
        // Field value
        View rightField;
        switch (fieldType) {
        case CODED_VALUE_DOMAIN:
        case RANGE_DOMAIN:
            rightField = new DomainSpinner(context);
            break;
        case DATE:
            rightField = new DateFieldButton(context);
            break;
        default:
            rightField = new TextFieldEditor(context);
            break;
        }
        rightField.setId(2);
        rowView.addView(rightField);
        return rowView;
    }

    /**
     * Builds a new row on every call, ignoring convertView, and returns null when the field is not
     * editable, is hidden or read-only in its definition, or has an unsupported type. In an
     * editable row the editor is filled from the entry's value and tagged Boolean.TRUE when its
     * field info says it is not nullable. An editor that starts empty is also given its initial
     * required state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewGroup rowView = null;
        // The entry gathers the field info, definition, domain and current value for this
        // position; info or definition may be null, and each branch below checks before using
        // them.
        FieldEntry entry = createEntry(position);
        // Ignore any values that aren't editable.
        if ((entry.fieldInfo == null || entry.fieldInfo.isEditable())
            && (entry.definition == null
                || (entry.definition.isEditable() && entry.definition.isVisible()))) {
            // getTypeIdField() and setSpinnerPrompt() need a MapServiceInfo, so a layer of any
            // other kind is wrapped in one.
            MapServiceInfo layerInfo = !(popupInfo.layer instanceof MapServiceInfo) ? new MapServiceInfo(
                popupInfo.layer) : (MapServiceInfo) popupInfo.layer;
            // Create a view for the row.
            FieldType fieldType = getFieldType(entry);
            if (fieldType != FieldType.UNSUPPORTED) {
                // The layout spec creates the row and holds the ids used to find its label
                // (minimum) and editor (maximum) views.
                LayoutSpec spec = getLayout(fieldType);
                rowView = spec.createView();
                // Set the left side.
                TextView leftField = rowView.findViewById(spec.minimum);
                if ((entry.fieldInfo == null) && (entry.definition == null)) {
                    leftField.setText("");
                } else {
                    // A definition label takes precedence over the raw field name; only the label
                    // is upper-cased, using the default locale.
                    leftField.setText(entry.definition == null ? entry.fieldInfo.getName() : entry.definition
                        .getLabel().toUpperCase(Locale.getDefault()));
                }
                // Set the right side.
                switch (fieldType) {
                case CODED_VALUE_DOMAIN:
                    Spinner codedSpinner = rowView.findViewById(spec.maximum);
                    if (entry.fieldInfo != null) {
                        // The tag marks non-nullable fields. applyRequiredState ignores any view
                        // whose tag is not Boolean.TRUE, so nullable fields never enter the
                        // required state.
                        codedSpinner.setTag(entry.fieldInfo.isNullable() ? Boolean.FALSE : Boolean.TRUE);
                        setSpinnerPrompt(codedSpinner, entry.fieldInfo.getName());
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, String> codedValues = ((CodedValueDomain) entry.domain).getCodedValues();
                    // The null key labelled NO_VALUE is added only for nullable fields that are
                    // not the layer's type id field.
                    if ((entry.fieldInfo != null) && (!entry.fieldInfo.getName().equals(layerInfo.getTypeIdField()))
                        && entry.fieldInfo.isNullable()) {
                        // Non-nullable fields should not allow null values.
                        codedValues.put(null, NO_VALUE);
                    }
                    CodedValueAdapter codedAdapter = new CodedValueAdapter(codedValues);
                    codedSpinner.setAdapter(codedAdapter);
                    // The selection index comes from findPosition, which walks the same key order
                    // that the adapter's positions follow.
                    codedSpinner.setSelection(codedAdapter.findPosition(entry));
                    // Estimate the required state.
                    if (((entry.value == null) || (String.valueOf(entry.value).length() == 0))
                        && (entry.fieldInfo != null)) {
                        applyRequiredState(codedSpinner, !entry.fieldInfo.isNullable());
                    }
                    break;
                case RANGE_DOMAIN:
                    Spinner rangeSpinner = rowView.findViewById(spec.maximum);
                    if (entry.fieldInfo != null) {
                        rangeSpinner.setTag(entry.fieldInfo.isNullable() ? Boolean.FALSE : Boolean.TRUE);
                        setSpinnerPrompt(rangeSpinner, entry.fieldInfo.getName());
                    }
                    // RangeAdapter truncates both bounds to int and lists each whole number
                    // between them.
                    double min = (entry.domain == null ? Double.MIN_VALUE : ((RangeDomain) entry.domain).getMinValue());
                    double max = (entry.domain == null ? Double.MAX_VALUE : ((RangeDomain) entry.domain).getMaxValue());
                    rangeSpinner.setAdapter(new RangeAdapter(min, max));
                    if (entry.value != null) {
                        // The selection index is the value's offset from min, which matches
                        // RangeAdapter showing min + position at each position. For min 5 and
                        // value 8 the spinner selects position 3, labelled 8; a fractional value
                        // is truncated by the cast.
                        rangeSpinner.setSelection((int) (Double.parseDouble(entry.value.toString()) - min));
                    } else {
                        if (entry.fieldInfo != null) {
                            // Estimate the required state.
                            applyRequiredState(rangeSpinner, !entry.fieldInfo.isNullable());
                        }
                    }
                    break;
                case DATE:
                    Button dateButton = rowView.findViewById(spec.maximum);
                    if (entry.fieldInfo != null) {
                        dateButton.setTag(entry.fieldInfo.isNullable() ? Boolean.FALSE : Boolean.TRUE);
                    }
                    // The long limits are the values DateTimeDialog treats as no bound; a
                    // RangeDomain narrows them to its min and max, truncated to longs in
                    // milliseconds.
                    long min_time = Long.MIN_VALUE;
                    long max_time = Long.MAX_VALUE;
                    if ((entry.domain != null) && (entry.domain instanceof RangeDomain)) {
                        min_time = (long) ((RangeDomain) entry.domain).getMinValue();
                        max_time = (long) ((RangeDomain) entry.domain).getMaxValue();
                    }
                    long initialValue = System.currentTimeMillis();
                    if (entry.value != null) {
                        try {
                            // The stored value must parse as epoch milliseconds; anything else is
                            // caught below, and the button keeps showing its hint.
                            long mills = Long.parseLong(entry.value.toString());
                            if (entry.fieldInfo != null) {
                                // The layer's own FieldInfo supplies the display format. With no
                                // such field the format is null, and formatDate receives it
                                // together with the current feature type held in domain.
                                FieldInfo dateField = popupInfo.layer.getFieldInfo(entry.fieldInfo.getName());
                                FieldFormat dateFormat = dateField == null ? null : dateField.getFormat();
                                dateButton.setText(DateFormatter.formatDate(domain, mills, dateFormat));
                            }
                        } catch (NumberFormatException ex) {
                            // Do nothing for bad dates.
                        }
                    } else {
                        if (entry.fieldInfo != null) {
                            // Estimate the required state.
                            applyRequiredState(dateButton, !entry.fieldInfo.isNullable());
                        }
                    }
                    // The listener keeps the entry and the bounds; it opens the date dialog and
                    // reloads the current value on each click.
                    FieldClickListener dateClicker = new FieldClickListener(entry, min_time, max_time);
                    dateButton.setOnClickListener(dateClicker);
                    break;
                default:
                    EditText editText = rowView.findViewById(spec.maximum);
                    if (entry.fieldInfo != null) {
                        editText.setTag(entry.fieldInfo.isNullable() ? Boolean.FALSE : Boolean.TRUE);
                    }
                    // A null fieldInfo gives no length cap (-1) and type code 60, which
                    // configureText handles in its plain-text branch. configureText runs before
                    // setText so the watchers it adds see the initial text; BaseTextWatcher does
                    // not report that first change as an edit.
                    configureText(editText, entry.fieldInfo == null ? "" : entry.fieldInfo.getName(),
                        entry.fieldInfo == null ? -1 : entry.fieldInfo.getLength(),
                        entry.fieldInfo == null ? 60 : entry.fieldInfo.getTypeCode(), entry.domain);
                    String valueString = (entry.value == null ? null : String.valueOf(entry.value));
                    editText.setText(valueString);
                    // Use the hint if supplied.
                    if (entry.definition != null) {
                        // The tooltip is preferred as the hint; a null or empty tooltip falls back
                        // to the definition label.
                        String hint = (entry.definition.getTooltip() == null || entry.definition.getTooltip().equals("") ? entry.definition
                            .getLabel() : entry.definition.getTooltip());
                        editText.setHint(hint);
                    }
                    // Estimate the required state.
                    if (((valueString == null) || (valueString.length() == 0)) && (entry.fieldInfo != null)) {
                        applyRequiredState(editText, !entry.fieldInfo.isNullable());
                    }
                    break;
                }
            }
        }
        return rowView;
    }

    /**
     * Changes the mark only on RequiredField views tagged Boolean.TRUE, and only when the state
     * actually differs. The second check keeps requiredCount exact: each setRequiredState(true)
     * adds one and each false removes one, so a repeated true would count the same field twice.
     */
    protected void applyRequiredState(View view, boolean required) {
        if ((view instanceof RequiredField) && Boolean.TRUE.equals(view.getTag())) {
            if (((RequiredField) view).getRequiredState() != required) {
                ((RequiredField) view).setRequiredState(required);
            }
        }
    }

    /**
     * Uses the field's alias as the spinner's dialog prompt, or the name when the layer has no
     * such field. It then installs a FeatureTypeSpinnerListener that receives selections from this
     * spinner.
     */
    private void setSpinnerPrompt(Spinner spinner, String name) {
        MapServiceInfo layerInfo = !(popupInfo.layer instanceof MapServiceInfo) ? new MapServiceInfo(popupInfo.layer)
            : (MapServiceInfo) popupInfo.layer;
        Field field = layerInfo == null ? null : layerInfo.getField(name);
        String prompt = (field == null ? name : field.getAlias());
        spinner.setPrompt(prompt);
        FeatureTypeSpinnerListener listener = new FeatureTypeSpinnerListener(this, spinner, layerInfo, name);
        spinner.setOnItemSelectedListener(listener);
    }

    /**
     * Compares the template's prototype values with the current values under a new feature type
     * and returns true if any field would change. With saveValues false it only checks and stops
     * at the first difference. With saveValues true it makes domain the new type, writes every
     * differing value, sets the type id field to typeId and refreshes the popup. A null
     * newFeatureType changes nothing and returns false.
     */
    boolean applyEdit(EditTemplate template, FeatureType newFeatureType, MapServiceInfo info, Object typeId,
        boolean saveValues) {
        boolean invalidChanges = false;
        // Update the domains (if the selected feature type is addressed).
        if (newFeatureType == null) {
            invalidChanges = false;
        } else {
            FeatureType oldType = domain;
            if (saveValues) {
                domain = newFeatureType;
            }
            // The type id field is skipped in the loop below and written on its own once saving.
            Field[] fields = info.getFields();
            // Apply the values in the prototype if they have been changed.
            Map<String, Object> fieldValues = template.getPrototype();
            for (Field field : fields) {
                if (!field.getName().equalsIgnoreCase(info.getTypeIdField())) {
                    Object newValue = fieldValues.get(field.getName());
                    Object oldValue = values.get(field.getName());
                    // The old domain comes from the previous feature type when there is one,
                    // otherwise from the field's own global domain.
                    Domain oldDomain = (oldType == null ? field.getDomain() : (Domain) oldType.getDomains().get(
                        field.getName()));
                    Domain newDomain = (Domain) newFeatureType.getDomains().get(field.getName());
                    boolean validValue = false;
                    // Check for a valid value when the domain is the same
                    // but the selected feature type is inherited.
                    if (newDomain instanceof InheritedDomain) {
                        Domain oldGlobalDomain = field.getDomain();
                        if (oldGlobalDomain instanceof CodedValueDomain) {
                            // Coded keys are strings, so the old value is compared as text: with
                            // keys "1" and "2", an old Integer 2 becomes "2" and counts as valid.
                            validValue = ((CodedValueDomain) oldGlobalDomain).getCodedValues().containsKey(
                                oldValue == null ? null : String.valueOf(oldValue));
                        } else if (oldGlobalDomain instanceof RangeDomain) {
                            RangeDomain range = (RangeDomain) oldGlobalDomain;
                            try {
                                // A null value becomes NaN, which fails both comparisons and is
                                // invalid; a value that isn't a Double throws on the cast and is
                                // invalid as well.
                                double doubleValue = (oldValue == null ? Double.NaN : (Double) oldValue);
                                validValue = (doubleValue >= range.getMinValue() && doubleValue <= range.getMaxValue());
                            } catch (ClassCastException cast) {
                                validValue = false;
                            }
                        }
                    }
                    // A field changes when its domain differs and the old value isn't known to be
                    // valid, or when the prototype holds a non-null value unlike the current one.
                    // For example, prototype 3 against current 5 is a change and, when saving,
                    // writes 3; a null prototype value never counts by itself.
                    if ((newDomain != null && !newDomain.equals(oldDomain) && !validValue)
                        || (newValue != null && !newValue.equals(oldValue))) {
                        invalidChanges = true;
                        if (saveValues) {
                            values.put(field.getName(), newValue);
                        } else {
                            // Without saving, one change is enough to answer true, so the scan
                            // stops there.
                            break;
                        }
                    }
                }
            }
            if (saveValues) {
                // Update the type field to reflect any changes in the feature
                // type.
                values.put(info.getTypeIdField(), typeId);
                // Refresh the UI.
                View view = popupInfo.getContainer().getTitleView();
                // The title view receives the symbol that the renderer gives this template before
                // it is redrawn.
                if (view instanceof PopupView) {
                    ((PopupView) view).symbol = info.getSymbolByRenderer(template);
                    ((PopupView) view).refresh();
                }
                view = popupInfo.getContainer().getAttributesView();
                if (view instanceof Refreshable) {
                    ((Refreshable) view).refresh();
                }
                // The listener hears of the change once, after all values and views are updated.
                if (popupInfo.getViewListener() != null) {
                    popupInfo.getViewListener().onValueChanged();
                }
            }
        }
        return invalidChanges;
    }

    // =====================================================================================
    // Custom objects.
    // -------------------------------------------------------------------------------------
    /**
     * A button with its own style listener.
     */
    private class DateFieldButton extends Button implements StyleListener, RequiredField {
        /**
         * Unlike the other editors, this button keeps the required flag on itself rather than in a
         * background drawable.
         */
        private boolean required;

        /**
         * Applies the current value font and background tint right away, then registers for later
         * style changes.
         */
        public DateFieldButton(Context context) {
            super(context);
            PopupStyle style = (PopupStyle) popupInfo.getContainer().getStyle();
            setGravity(Gravity.LEFT);
            setPadding(DensityUtils.dpToPx(FieldEditorAdapter.this.context, 10), 0, 0, 0);
            setGravity(Gravity.CENTER_VERTICAL);
            setHint(Popup.getLocalizedString("ags_enter_a_date", "Enter a date", getContext()));
            onStyleChanged(style, StyleKey.FIELD_VALUE);
            onStyleChanged(style, StyleKey.POPUP_BACKGROUND);
            style.addStyleListener((StyleListener) this);
        }

        /**
         * Stores the flag and moves requiredCount by one; the count never drops below zero. Save
         * is disabled only on the step from zero to one and enabled only on the step from one to
         * zero. For two empty required fields the count goes 0, 1, 2, with save turned off at 1;
         * filling them takes it to 1 and then 0, where save returns. Holding the lock keeps each
         * count change and its listener call together.
         */
        @Override
        public void setRequiredState(boolean required) {
            this.required = required;
            if (this.required) {
                synchronized (requiredCount) {
                    if ((requiredCount.incrementAndGet() == 1) && (popupInfo.getViewListener() != null)) {
                        popupInfo.getViewListener().setSaveEnabled(false);
                    }
                }
            } else {
                synchronized (requiredCount) {
                    if ((requiredCount.get() > 0) && (requiredCount.decrementAndGet() == 0)
                        && (popupInfo.getViewListener() != null)) {
                        popupInfo.getViewListener().setSaveEnabled(true);
                    }
                }
            }
        }

        @Override
        public boolean getRequiredState() {
            return required;
        }

        /**
         * Names the style keys this button handles in onStyleChanged; any other key falls to the
         * empty default case.
         */
        @Override
        public Set<StyleKey> getRegisteredStyle() {
            return EnumSet.of(StyleKey.FIELD_VALUE, StyleKey.POPUP_BACKGROUND);
        }

        @Override
        public void onStyleChanged(PopupStyle style, StyleKey styleKey) {
            switch (styleKey) {
            case FIELD_VALUE:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getValueSize());
                setTypeface(style.getValueTypeface(), style.getValueStyle());
                setTextColor(style.getValueColor());
                break;
            case POPUP_BACKGROUND:
                // SRC mode replaces the background drawable's pixels with the popup background
                // color.
                getBackground().setColorFilter(style.getBackgroundColor(), PorterDuff.Mode.SRC);
                break;
            default:
                break;
            }
        }
    }

    /**
     * A spinner that listens for style changes.
     */
    private class DomainSpinner extends Spinner implements StyleListener, RequiredField {
        /**
         * Holds the required flag as well as drawing the border, so it has to be the drawable
         * currently set as the background.
         */
        CornerMarkDrawable background;

        /**
         * The right padding of 40dp, much wider than the other sides, keeps the selected text
         * clear of the right edge.
         */
        public DomainSpinner(Context context) {
            super(context);
            setPadding(DensityUtils.dpToPx(context, 1), DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 40), DensityUtils.dpToPx(context, 1));
            setMinimumHeight(getPaddingPx());
            background = new CornerMarkDrawable();
            setBackgroundDrawable(background);
            ((PopupStyle) popupInfo.getContainer().getStyle()).addStyleListener((StyleListener) this);
        }

        @Override
        public boolean getRequiredState() {
            return background.invalid;
        }

        /**
         * Stores the flag in the background drawable, which draws it as a red border and corner
         * mark, then moves requiredCount in the same way as DateFieldButton.
         */
        @Override
        public void setRequiredState(boolean required) {
            background.invalid = required;
            // Keep the count of empty required fields up to date.
            if (required) {
                synchronized (requiredCount) {
                    if ((requiredCount.incrementAndGet() == 1) && (popupInfo.getViewListener() != null)) {
                        popupInfo.getViewListener().setSaveEnabled(false);
                    }
                }
            } else {
                synchronized (requiredCount) {
                    if ((requiredCount.get() > 0) && (requiredCount.decrementAndGet() == 0)
                        && (popupInfo.getViewListener() != null)) {
                        popupInfo.getViewListener().setSaveEnabled(true);
                    }
                }
            }
        }

        @Override
        public Set<StyleKey> getRegisteredStyle() {
            return EnumSet.of(StyleKey.EDIT_FIELD);
        }

        /**
         * Every style change it receives, whatever the key, swaps in a new CornerMarkDrawable
         * whose invalid flag starts false.
         */
        @Override
        public void onStyleChanged(PopupStyle style, StyleKey styleKey) {
            background = new CornerMarkDrawable();
            setBackgroundDrawable(background);
        }
    }

    /**
     * An edit box that listens for style changes.
     */
    protected class TextFieldEditor extends EditText implements StyleListener, RequiredField {
        /**
         * Holds the required flag, which shows as a red border and mark.
         */
        BorderDrawable background;

        /**
         * Pads 10dp on every side, applies the value font, and registers for later style changes.
         */
        public TextFieldEditor(Context context) {
            super(context);
            PopupStyle style = (PopupStyle) popupInfo.getContainer().getStyle();
            background = new BorderDrawable();
            setBackgroundDrawable(background);
            int padding = DensityUtils.dpToPx(FieldEditorAdapter.this.context, 10);
            setPadding(padding, padding, padding, padding);
            onStyleChanged(style, StyleKey.FIELD_VALUE);
            style.addStyleListener((StyleListener) this);
        }

        /**
         * Records the flag in the border drawable so it redraws red, and keeps requiredCount and
         * the save state in step, as the other editors do.
         */
        @Override
        public void setRequiredState(boolean required) {
            background.invalid = required;
            // Keep the count of empty required fields up to date.
            if (required) {
                synchronized (requiredCount) {
                    if ((requiredCount.incrementAndGet() == 1) && (popupInfo.getViewListener() != null)) {
                        popupInfo.getViewListener().setSaveEnabled(false);
                    }
                }
            } else {
                synchronized (requiredCount) {
                    if ((requiredCount.get() > 0) && (requiredCount.decrementAndGet() == 0)
                        && (popupInfo.getViewListener() != null)) {
                        popupInfo.getViewListener().setSaveEnabled(true);
                    }
                }
            }
        }

        @Override
        public boolean getRequiredState() {
            return background.invalid;
        }

        @Override
        public Set<StyleKey> getRegisteredStyle() {
            return EnumSet.of(StyleKey.FIELD_VALUE, StyleKey.EDIT_FIELD);
        }

        @Override
        public void onStyleChanged(PopupStyle style, StyleKey styleKey) {
            switch (styleKey) {
            case FIELD_VALUE:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getValueSize());
                setTypeface(style.getValueTypeface(), style.getValueStyle());
                setTextColor(style.getValueColor());
                break;
            // A new BorderDrawable is installed; its invalid flag starts false.
            case EDIT_FIELD:
                background = new BorderDrawable();
                setBackgroundDrawable(background);
                break;
            default:
                break;
            }
        }
    }

    /**
     * An interface implemented to support a required state in a field.
     */
    public interface RequiredField {
        /**
         * Gets whether the field is marked as missing a required value.
         *
         * @see RequiredField#setRequiredState(boolean)
         */
        boolean getRequiredState();

        /**
         * If {@code true}, the field is marked as missing a required value.
         */
        void setRequiredState(boolean required);
    }

    /**
     * A graphic object for drawing a border around text fields and a required indicator.
     */
    protected class BorderDrawable extends ShapeDrawable {
        /**
         * Border stroke width in pixels; CornerMarkDrawable also insets its triangle by this
         * amount.
         */
        public static final int STROKE_WIDTH = 2;

        /**
         * Set by the owning editor's setRequiredState; while true, draw makes the border red and
         * adds the "!" mark.
         */
        boolean invalid = false;

        public BorderDrawable() {
            // Base border on a rectangle shape.
            super(new RectShape());
        }

        /**
         * Fills the bounds with the popup background, then draws a bottom line with short upright
         * ticks at each end, one eighth of the height tall. For an 80px field the ticks are 10px.
         * While invalid, a red bold serif "!" of text size 20 is drawn 20px in from the right,
         * with its baseline 10px above the bottom. Colors are read from the style on each draw, so
         * style changes appear on the next redraw.
         */
        @Override
        public void draw(Canvas canvas) {
            PopupStyle style = (PopupStyle) popupInfo.getContainer().getStyle();
            Paint paint = new Paint();
            Rect bounds = getBounds();
            RectF rectangle = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
            paint.setAntiAlias(true);
            // Fill the rectangle with the popup background color.
            paint.setColor(style.getBackgroundColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(rectangle, paint);
            // Add the border.
            paint.setStrokeWidth(STROKE_WIDTH);
            paint.setAntiAlias(true);
            if (invalid) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(style.getEditFieldColor());
            }
            paint.setStyle(Paint.Style.STROKE);
            int offset = (bounds.bottom - bounds.top) / 8;
            // Left side.
            canvas.drawLine(bounds.left, bounds.bottom - offset, bounds.left, bounds.bottom, paint);
            // Bottom.
            canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
            // Right side.
            canvas.drawLine(bounds.right, bounds.bottom, bounds.right, bounds.bottom - offset, paint);
            if (invalid) {
                Paint pen = new Paint();
                pen.setColor(Color.RED);
                pen.setAntiAlias(true);
                pen.setStyle(Paint.Style.STROKE);
                pen.setTextAlign(Paint.Align.LEFT);
                pen.setTextSize(offset * 2);
                pen.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
                canvas.drawText("!", bounds.right - 20, bounds.bottom - offset, pen);
            }
        }
    }

    /**
     * A graphic object for drawing a border around spinners and a required indicator.
     */
    protected class CornerMarkDrawable extends BorderDrawable {
        protected CornerMarkDrawable() {
            super();
        }

        /**
         * Draws the inherited border, then fills a triangle in the bottom-right corner, red while
         * invalid. cut is a third of the height less STROKE_WIDTH: for a height of 60 it is 18,
         * giving the vertices (right-2, bottom-2), (right-2, bottom-18) and (right-18, bottom-2).
         */
        @Override
        public void draw(Canvas canvas) {
            PopupStyle style = (PopupStyle) popupInfo.getContainer().getStyle();
            Paint paint = new Paint();
            Rect bounds = getBounds();
            // Base class draws the border rectangle.
            super.draw(canvas);
            Path path = new Path();
            paint.setStyle(Paint.Style.FILL);
            if (invalid) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(style.getEditFieldColor());
            }
            int cut = (bounds.bottom - bounds.top) / 3 - STROKE_WIDTH;
            path.moveTo(bounds.right - STROKE_WIDTH, bounds.bottom - STROKE_WIDTH);
            path.lineTo(bounds.right - STROKE_WIDTH, bounds.bottom - cut);
            path.lineTo(bounds.right - cut, bounds.bottom - STROKE_WIDTH);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

    /**
     * A text view with its own style listener.
     */
    protected class ValueTextView extends TextView implements StyleListener {
        /**
         * Full width and a fixed height from getPaddingPx, set through AbsListView layout params
         * so the view can act as a spinner item; font and background follow the popup style.
         */
        public ValueTextView(Context context) {
            super(context);
            PopupStyle style = (PopupStyle) popupInfo.getContainer().getStyle();
            int padding = DensityUtils.dpToPx(FieldEditorAdapter.this.context, 10);
            setPadding(padding, 0, padding, 0);
            setHeight(getPaddingPx());
            setGravity(Gravity.CENTER_VERTICAL);
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getPaddingPx()));
            onStyleChanged(style, StyleKey.FIELD_VALUE);
            onStyleChanged(style, StyleKey.POPUP_BACKGROUND);
            style.addStyleListener((StyleListener) this);
        }

        // =========================================================================
        // StyleListener
        // -------------------------------------------------------------------------
        @Override
        public Set<StyleKey> getRegisteredStyle() {
            return EnumSet.of(StyleKey.FIELD_VALUE, StyleKey.POPUP_BACKGROUND);
        }

        @Override
        public void onStyleChanged(PopupStyle style, StyleKey styleKey) {
            switch (styleKey) {
            case FIELD_VALUE:
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getValueSize());
                setTypeface(style.getValueTypeface(), style.getValueStyle());
                setTextColor(style.getValueColor());
                break;
            case POPUP_BACKGROUND:
                setBackgroundColor(style.getBackgroundColor());
                break;
            default:
                break;
            }
        }
    }

    /**
     * An adapter listing either the given items or the whole numbers of a range.
     */
    protected class RangeAdapter extends BaseAdapter {
        /**
         * When non-null, the adapter lists these strings; when null, it lists the whole numbers
         * from min to max.
         */
        private String[] items;

        /**
         * Lowest whole number listed in range mode; position 0 shows it.
         */
        private int min;

        /**
         * Highest whole number listed; the constructor never leaves it below min.
         */
        private int max;

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public RangeAdapter(String[] items) {
            setItems(items);
        }

        /**
         * Truncates both bounds to int and raises max to min when they are reversed, so range mode
         * always lists at least one number. Bounds 2.7 and 5.2 become 2 and 5, giving the four
         * items 2, 3, 4 and 5; bounds 9 and 3 give the single item 9.
         */
        public RangeAdapter(double minValue, double maxValue) {
            min = (int) minValue;
            max = (int) maxValue;
            if (min > max) {
                max = min;
            }
        }

        /**
         * Copies the array, so later changes to the caller's array don't show; null becomes an
         * empty list. Either way items is non-null afterwards, so the adapter is in item mode.
         */
        @Deprecated
        public void setItems(String[] newItems) {
            if (newItems != null) {
                items = new String[newItems.length];
                System.arraycopy(newItems, 0, items, 0, newItems.length);
            } else {
                items = new String[0];
            }
        }

        /**
         * Reuses convertView only when it is a ValueTextView; otherwise it creates one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ValueTextView textView;
            if (convertView != null && convertView instanceof ValueTextView) {
                textView = (ValueTextView) convertView;
            } else {
                textView = new ValueTextView(context);
            }
            textView.setText(getItemText(position));
            return textView;
        }

        @Override
        public long getItemId(int position) {
            // Positions past the end get the id -1.
            return position >= getCount() ? -1L : position;
        }

        /**
         * In item mode, out-of-range positions give null. In range mode the text is min +
         * position, so position 3 with min 5 reads "8".
         */
        public String getItemText(int position) {
            return items != null ? (position >= getCount() ? null : items[position]) : Integer.toString(min + position);
        }

        @Override
        public int getCount() {
            // Range mode counts both ends: min 2 and max 5 give 4 items.
            return items != null ? items.length : max - min + 1;
        }
    }

    /**
     * A spinner adapter for the coded values of a domain.
     */
    protected class CodedValueAdapter implements SpinnerAdapter {
        /**
         * Snapshot of the map's keys in iteration order; spinner position n shows the label for
         * codes[n].
         */
        private String[] codes;

        /**
         * Maps each code to its display label; the LinkedHashMap keeps the keys in the order they
         * were copied in.
         */
        LinkedHashMap<String, String> codedValues;

        @Override
        public Object getItem(int position) {
            return getCode(position);
        }

        /**
         * A null map gives an empty adapter; otherwise the entries are copied through
         * setCodedValues.
         */
        public CodedValueAdapter(Map<String, String> map) {
            if (map == null) {
                codedValues = new LinkedHashMap<String, String>(0);
                codes = new String[0];
            } else {
                setCodedValues(map);
            }
        }

        /**
         * Replaces the contents and rebuilds codes from the new key order. No observer is
         * notified, since registerDataSetObserver keeps none.
         */
        public void setCodedValues(Map<String, String> map) {
            if (codedValues == null) {
                codedValues = new LinkedHashMap<String, String>(map == null ? 0 : map.size());
            } else {
                codedValues.clear();
            }
            if (map != null) {
                codedValues.putAll(map);
            }
            codes = codedValues.keySet().toArray(new String[0]);
        }

        /**
         * Finds the position of the entry's value, or the count if it is not listed.
         */
        public int findPosition(FieldEntry entry) {
            // Walks the keys in the same order as codes, so the index matches spinner positions. A
            // null value matches the null code. Otherwise codes match by string equality or, for
            // fields of type code 30, by numeric value, so code "1" matches the value 1.0.
            String value = (entry.value == null ? null : entry.value.toString());
            // Numeric codes are compared by value.
            boolean numeric = (entry.fieldInfo != null && entry.fieldInfo.getTypeCode() == 30);
            int position = -1;
            for (String code : codedValues.keySet()) {
                position++;
                if ((code == null && value == null) || (code != null && code.equals(value))
                    || (!StringUtils.isEmpty(code) && !StringUtils.isEmpty(value) && numeric
                        && Double.valueOf(code).equals(Double.valueOf(value)))) {
                    return position;
                }
            }
            position++;
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ValueTextView textView;
            if (convertView != null && convertView instanceof ValueTextView) {
                textView = (ValueTextView) convertView;
            } else {
                textView = new ValueTextView(context);
                int padding = DensityUtils.dpToPx(context, 10);
                textView.setPadding(padding, padding, padding, padding);
            }
            // Out-of-range positions show no text.
            if (position >= getCount()) {
                textView.setText(null);
            } else {
                textView.setText(codedValues.get(getCode(position)));
            }
            return textView;
        }

        @Override
        public long getItemId(int position) {
            return position >= getCount() ? -1L : position;
        }

        public String getCode(int position) {
            return position >= getCount() ? null : codes[position];
        }

        @Override
        public int getCount() {
            return codes.length;
        }

        /**
         * No observers are kept, so nothing is notified when setCodedValues replaces the data.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }

        /**
         * Ids are positions, which shift when the codes change, so they are reported as not
         * stable.
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        /**
         * Drop-down rows use a plain ValueTextView without the extra padding. getCode gives null
         * past the end, so the label then comes from the null key if the map has one.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            ValueTextView textView;
            if (convertView != null && convertView instanceof ValueTextView) {
                textView = (ValueTextView) convertView;
            } else {
                textView = new ValueTextView(context);
            }
            textView.setText(codedValues.get(getCode(position)));
            return textView;
        }
    }

    // ========================================================================================================
    // Event handlers.
    // --------------------------------------------------------------------------------------------------------
    protected void configureText(EditText editText, String fieldName, int maxLength, int type) {
        // Same setup with no domain, so type 30 and 40 editors get no range clamp.
        configureText(editText, fieldName, maxLength, type, null);
    }

    /**
     * Sets single-line input, a length cap when maxLength is positive, web-link detection, and a
     * keyboard and watcher chosen by type code. Codes 10 and 20 get signed integer input, a
     * NumericTextWatcher and an EditFocusListener. Codes 30 and 40 get signed decimal input and a
     * NumericTextWatcher. Every other code gets a PlainTextWatcher.
     */
    private void configureText(EditText editText, String fieldName, int maxLength, int type, Domain domain) {
        editText.setSingleLine();
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
        }
        Linkify.addLinks(editText, Linkify.WEB_URLS);
        switch (type) {
        case 10:
        case 20:
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editText.addTextChangedListener(new NumericTextWatcher(editText, fieldName, type));
            editText.setOnFocusChangeListener(new EditFocusListener(this, editText, fieldName));
            break;
        case 30:
        case 40:
            BaseTextWatcher watcher = new NumericTextWatcher(editText, fieldName, type);
            // Only a RangeDomain sets the clamp, and the watcher applies it to type 30 alone.
            if ((domain != null) && (domain instanceof RangeDomain)) {
                // Limit the range of values accepted by the editor.
                ((NumericTextWatcher) watcher).range = (RangeDomain) domain;
            }
            editText.addTextChangedListener(watcher);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            break;
        default:
            editText.addTextChangedListener(new PlainTextWatcher(editText, fieldName, type));
            break;
        }
    }

    /**
     * A dialog for picking a date and a time.
     */
    public class DateTimeDialog extends Dialog implements DatePicker.OnDateChangedListener {
        private Button okButton;

        private Button cancelButton;

        private View.OnClickListener okListener;

        private View.OnClickListener cancelListener;

        private DatePicker datePicker;

        private TimePicker timePicker;

        private Calendar calendar;

        private View pickerView;

        /**
         * Long.MIN_VALUE and Long.MAX_VALUE mean no lower or upper bound in onDateChanged.
         */
        private long minTime = Long.MIN_VALUE;

        private long maxTime = Long.MAX_VALUE;

        /**
         * Only the title is set here; the views are built in onCreate when the dialog is first
         * shown.
         */
        public DateTimeDialog(Context context, String title) {
            super(context);
            super.setTitle(title);
        }

        /**
         * Builds a scrolling column holding the picker view and a row of equally weighted OK and
         * Cancel buttons. The listeners are read here, so they must be set before the first show;
         * later calls to the setters don't reach the buttons.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ScrollView rootView = new ScrollView(getContext());
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            // A custom layout needs the adapter's context to be an Activity for its inflater. Only
            // the inflated root's direct children are searched, so pickers nested deeper are not
            // found.
            if (customLayoutId > 0) {
                pickerView = ((Activity) FieldEditorAdapter.this.context).getLayoutInflater().inflate(
                    customLayoutId, null);
                if (pickerView instanceof ViewGroup) {
                    for (int index = 0; index < ((ViewGroup) pickerView).getChildCount(); index++) {
                        View child = ((ViewGroup) pickerView).getChildAt(index);
                        if (child instanceof DatePicker) {
                            datePicker = (DatePicker) child;
                        } else if (child instanceof TimePicker) {
                            timePicker = (TimePicker) child;
                        }
                    }
                }
            } else {
                pickerView = new DateTimeLayout(getContext());
                datePicker = ((DateTimeLayout) pickerView).datePicker;
                timePicker = ((DateTimeLayout) pickerView).timePicker;
            }
            layout.addView(pickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout buttonLayout = new LinearLayout(getContext());
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Ok button.
            okButton = new Button(getContext());
            okButton.setText(android.R.string.ok);
            okButton.setOnClickListener(okListener);
            // Cancel button.
            cancelButton = new Button(getContext());
            cancelButton.setText(android.R.string.cancel);
            cancelButton.setOnClickListener(cancelListener);
            // Add the buttons.
            LinearLayout.LayoutParams buttonParameters = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonParameters.weight = 1.0f;
            buttonLayout.addView(okButton, buttonParameters);
            buttonLayout.addView(cancelButton, buttonParameters);
            layout.addView(buttonLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootView.addView(layout);
            setContentView(rootView);
        }

        public void setOkListener(View.OnClickListener listener) {
            okListener = listener;
        }

        public void setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
        }

        /**
         * Combines the date held in calendar, as set by setTimeMillis or onDateChanged, with the
         * hour and minute now on the time picker; seconds and milliseconds stay as they were in
         * calendar. It reads the pickers, so it works only after onCreate.
         */
        public long getTimeMillis() {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            return calendar.getTimeInMillis();
        }

        /**
         * Loads the value into calendar and both pickers, and registers this dialog for date
         * changes. The pickers exist only after onCreate, which is why FieldClickListener calls
         * show first.
         */
        public void setTimeMillis(long millis) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.setTimeInMillis(millis);
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                this);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        }

        long getMinTime() {
            return minTime;
        }

        void setMinTime(long value) {
            minTime = value;
        }

        long getMaxTime() {
            return maxTime;
        }

        void setMaxTime(long value) {
            maxTime = value;
        }

        /**
         * Moves calendar to the picked day, keeping its time of day, and compares the result with
         * the bounds. A day past maxTime or before minTime shows a toast naming the limit and
         * resets the picker to the limit's day. The sentinel checks skip the comparison when no
         * bound was set.
         */
        @Override
        public void onDateChanged(DatePicker picker, int year, int month, int day) {
            if (calendar == null) {
                calendar = Calendar.getInstance();
            }
            calendar.set(year, month, day);
            if ((maxTime < Long.MAX_VALUE) && (maxTime < calendar.getTimeInMillis())) {
                Calendar limit = Calendar.getInstance();
                limit.setTimeInMillis(maxTime);
                Toast.makeText(getContext(), Popup.getLocalizedString("ags_cannot_exceed_maximum_date",
                    FieldEditorAdapter.this.context) + ": " + ValueFormatter.DATE_FORMAT.format(limit.getTime()),
                    Toast.LENGTH_SHORT).show();
                datePicker.init(limit.get(Calendar.YEAR), limit.get(Calendar.MONTH),
                    limit.get(Calendar.DAY_OF_MONTH), this);
            } else if ((minTime > Long.MIN_VALUE) && (minTime > calendar.getTimeInMillis())) {
                Calendar limit = Calendar.getInstance();
                limit.setTimeInMillis(minTime);
                Toast.makeText(getContext(), Popup.getLocalizedString("ags_cannot_exceed_minimum_date",
                    FieldEditorAdapter.this.context) + ": " + ValueFormatter.DATE_FORMAT.format(limit.getTime()),
                    Toast.LENGTH_SHORT).show();
                datePicker.init(limit.get(Calendar.YEAR), limit.get(Calendar.MONTH),
                    limit.get(Calendar.DAY_OF_MONTH), this);
            }
        }
    }

    @Override
    public boolean isValid() {
        // Valid only while no required field is empty.
        return (requiredCount.get() == 0);
    }

    /**
     * Zeroes the count, so rows built afterwards count their required states from zero.
     */
    @Override
    public void prepareRows() {
        // Reset the count.
        requiredCount.set(0);
    }

    // ========================================================================================================
    // Control listener classes.
    // --------------------------------------------------------------------------------------------------------
    private class PlainTextWatcher extends BaseTextWatcher {
        public PlainTextWatcher(EditText editText, String field, int type) {
            super(editText, field, type);
        }

        /**
         * Stores the text through storeValue, then marks the field required when it is emptied and
         * clears the mark once it has text.
         */
        @Override
        public void afterTextChanged(Editable s) {
            super.storeValue(s.toString());
            if (s.length() > 0) {
                applyRequiredState(editText, false);
            } else {
                applyRequiredState(editText, true);
            }
        }
    }

    /**
     * Checks numeric text after each change, replacing out-of-range input with a limit, then
     * updates the required mark and stores the editor's final text.
     */
    private class NumericTextWatcher extends BaseTextWatcher {
        /**
         * Bounds for type 30 input; null leaves such input unchecked.
         */
        RangeDomain range;

        public NumericTextWatcher(EditText editText, String field, int type) {
            super(editText, field, type);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Type 20 input must fit in a short. Subtracting the short value is nonzero only on
            // overflow: "40000" gives the short -25536, so the text becomes "32767".
            if ((valueType == 20) && (s.length() > 0)) {
                try {
                    Integer number = Integer.valueOf(s.toString());
                    short value = number.shortValue();
                    if (number - value != 0) {
                        // The sign decides the limit: negative overflow becomes the short minimum,
                        // any other overflow the short maximum.
                        if (s.toString().startsWith("-")) {
                            // Check the length so the text replacement starts
                            // over. Calling this will result in a recursive
                            // event.
                            if (s.length() > 1) {
                                // setText fires this watcher again with the limit text, which
                                // parses and fits, so the recursion stops after one level.
                                editText.setText(Short.toString((short) Short.MIN_VALUE));
                            }
                        } else {
                            editText.setText(Short.toString((short) Short.MAX_VALUE));
                        }
                    }
                } catch (NumberFormatException ex) {
                    // Input that doesn't parse, such as digits beyond the int range, is replaced
                    // by a short limit chosen by sign. A lone "-" has length 1 and is left alone,
                    // so the user can go on typing a negative number.
                    if (s.toString().startsWith("-")) {
                        // Check the length so the text replacement starts over.
                        // Calling this will result in a recursive event.
                        if (s.length() > 1) {
                            editText.setText(Short.toString((short) Short.MIN_VALUE));
                        }
                    } else {
                        editText.setText(Short.toString((short) Short.MAX_VALUE));
                    }
                }
            } else if ((valueType == 10) && (s.length() > 0)) {
                try {
                    // Type 10 text only has to parse as an int; a failure replaces it with a short
                    // limit, as for type 20.
                    Integer.valueOf(s.toString());
                } catch (NumberFormatException ex) {
                    if (s.toString().startsWith("-")) {
                        // Check the length so the text replacement starts over.
                        // Calling this will result in a recursive event.
                        if (s.length() > 1) {
                            editText.setText(Short.toString((short) Short.MIN_VALUE));
                        }
                    } else {
                        editText.setText(Short.toString((short) Short.MAX_VALUE));
                    }
                }
            } else if ((valueType == 30) && (s.length() > 0) && (range != null)) {
                // Type 30 values outside the range are clamped: with a range of 0 to 100, typing
                // "150" turns the text into "100.0".
                try {
                    double doubleValue = Double.valueOf(s.toString());
                    if (doubleValue < range.getMinValue()) {
                        editText.setText(Double.toString(range.getMinValue()));
                    } else if (doubleValue > range.getMaxValue()) {
                        editText.setText(Double.toString(range.getMaxValue()));
                    }
                } catch (NumberFormatException ex) {
                    // Text that doesn't parse, such as ".", becomes the range maximum unless it
                    // starts with "-". Then it becomes the minimum, or is left as is when it is
                    // only the "-".
                    if (s.toString().startsWith("-")) {
                        // Check the length so the text replacement starts over.
                        // Calling this will result in a recursive event.
                        if (s.length() > 1) {
                            editText.setText(Double.toString(range.getMinValue()));
                        }
                    } else {
                        editText.setText(Double.toString(range.getMaxValue()));
                    }
                }
            }
            // The required mark follows whether any text is left, whichever branch ran above.
            if (s.length() > 0) {
                applyRequiredState(editText, false);
            } else {
                applyRequiredState(editText, true);
            }
            // Reads the editor rather than s, so a replacement made above is what gets stored.
            super.storeValue(editText.getText().toString());
        }
    }

    /**
     * Shared base of the text watchers: it converts text to the field's value type, writes it into
     * values under the field name, and reports edits to the popup's view listener.
     */
    private abstract class BaseTextWatcher implements TextWatcher {
        /**
         * True until the first onTextChanged, so the text put in when the row is built is not
         * reported as an edit.
         */
        private boolean ignoreChange = true;

        private String key;

        int valueType;

        protected EditText editText;

        public BaseTextWatcher(EditText editText, String key, int type) {
            valueType = type;
            this.key = key;
            this.editText = editText;
        }

        /**
         * Codes 10 and 20 become Integer and codes 30 and 40 Double; text that doesn't parse,
         * empty text included, is stored as null. Any other code stores the string unchanged, so
         * an empty plain field stores "".
         */
        protected void storeValue(String value) {
            Object typedValue = value;
            switch (valueType) {
            case 10:
            case 20:
                try {
                    typedValue = Integer.valueOf(value);
                } catch (NumberFormatException ex) {
                    typedValue = null;
                }
                break;
            case 30:
            case 40:
                try {
                    typedValue = Double.valueOf(value);
                } catch (NumberFormatException ex) {
                    typedValue = null;
                }
                break;
            default:
                break;
            }
            values.put(key, typedValue);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A change that inserts nothing, such as a deletion, marks the field required at once;
            // afterTextChanged clears the mark again if text remains.
            if (after == 0) {
                applyRequiredState(editText, true);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // After the first change, each later one tells the listener the data is dirty. When
            // there is no listener, the flag is simply cleared.
            if ((popupInfo.getViewListener() != null) && !ignoreChange) {
                // A change is pending making the data dirty.
                popupInfo.getViewListener().onValueChanged();
            } else {
                ignoreChange = false;
            }
        }
    }

    // ========================================================================================================
    // Custom UI classes.
    // --------------------------------------------------------------------------------------------------------
    private class DateTimeLayout extends LinearLayout {
        /**
         * Taken by DateTimeDialog.onCreate as the dialog's date picker when no custom layout is
         * set.
         */
        public DatePicker datePicker;

        public TimePicker timePicker;

        /**
         * Stacks a new date picker above a new time picker, both full width.
         */
        public DateTimeLayout(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            datePicker = new DatePicker(getContext());
            timePicker = new TimePicker(getContext());
            addView(datePicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(timePicker, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    // ========================================================================================================
    // Interface listener classes.
    // --------------------------------------------------------------------------------------------------------
    /**
     * Opens a date dialog when the button is clicked.
     */
    protected class FieldClickListener implements View.OnClickListener {
        final FieldEditorAdapter owner = FieldEditorAdapter.this;
        /**
         * Created on the first click and reused after that, so there is one dialog per date
         * button.
         */
        public DateTimeDialog dialog;

        protected FieldEntry field;

        protected long minTime;

        protected long maxTime;

        @SuppressWarnings("unused")
        protected long initialTime;

        public FieldClickListener(FieldEntry entry, long minDate, long maxDate) {
            super();
            field = entry;
            minTime = minDate;
            maxTime = maxDate;
        }

        @Deprecated
        public FieldClickListener(FieldEntry entry, long initialDate, long minDate, long maxDate) {
            super();
            field = entry;
            initialTime = initialDate;
            minTime = minDate;
            maxTime = maxDate;
        }

        /**
         * Needs field.definition, since the dialog title and the field name of the value both come
         * from it. The dialog is shown before its time is set because the pickers exist only after
         * onCreate. Each click reloads the stored value, so a reused dialog starts from the
         * current date.
         */
        @Override
        public void onClick(View view) {
            if (dialog == null) {
                dialog = new DateTimeDialog(context, field.definition.getLabel());
                dialog.setMinTime(minTime);
                dialog.setMaxTime(maxTime);
                dialog.setOkListener(new ConfirmClickListener(this, view));
                dialog.setCancelListener(new DismissClickListener(this));
            }
            dialog.show();
            long millis = toMillis(getValue(field.definition.getFieldName()));
            dialog.setTimeMillis(millis);
        }
    }

    /**
     * Integer and Long values are taken as milliseconds; any other value, null included, gives the
     * current time. A stored Long of 86400000 returns 86400000, while the String "86400000"
     * returns now.
     */
    long toMillis(Object dateValue) {
        long millis = System.currentTimeMillis();
        if (dateValue instanceof Integer) {
            millis = (Integer) dateValue;
        } else if (dateValue instanceof Long) {
            millis = (Long) dateValue;
        }
        return millis;
    }
}
