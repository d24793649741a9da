package com.esri.android.map.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.MapView;
import com.esri.android.map.ags.MapServiceInfo;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.internal.util.DateUtils;
import com.esri.core.map.EditFieldsInfo;
import com.esri.core.map.EditInfo;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.MarkerSymbolBase;
import com.esri.core.symbol.TextSymbol;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This view displays the header of a Popup: a symbol image, a title, and
 * creation/edit and geometry information.
 */
public class PopupView extends RelativeLayout implements PopupStyle.StyleListener, Refreshable {
    private static final String EDITED_BY_USER_TEMPLATE = "Edited by ${userId}";
    private static final String CREATED_LABEL = "Created";
    private static final String EDITED_LABEL = "Edited";
    private static final String SECONDS_AGO_SUFFIX = " seconds ago";
    private static final String MINUTE_AGO_SUFFIX = " a minute ago";
    private static final String MINUTES_AGO_TEMPLATE = " ${minutes} minutes ago";
    private static final String HOUR_AGO_SUFFIX = " an hour ago";
    private static final String HOURS_AGO_TEMPLATE = " ${hours} hours ago";
    private static final String WEEKDAY_TEMPLATE = " on ${weekday} at ${formattedTime}";
    private static final String FULL_DATE_TEMPLATE = " on ${formattedDate} at ${formattedTime}";
    private static final String CREATED_BY_USER_TEMPLATE = "Created by ${userId}";
    static final int DEFAULT_SYMBOL_SIZE = 48;
    
    Popup model;
    MapView mapView;
    protected JsonSymbol symbol;
    ValueFormatter formatter;
    protected TextView titleView;
    protected TextView geometryView;
    protected TextView editInfoView;
    protected ImageView symbolView;

    private int symbolPaddingLeft = 1;
    private int symbolPaddingTop = 1;
    private int symbolPaddingRight = 2;
    private int symbolPaddingBottom = 2;
    private boolean symbolOverridden;
    
    /**
     * Constructs a view based on the Popup
     */
    public PopupView(Context context, Popup model, MapView mapView) {
        super(context);
        this.model = model;
        this.mapView = mapView;
        symbol = model.graphic.getSymbol();
        formatter = new ValueFormatter(model);
        PopupStyle style = (PopupStyle) model.getContainer().getStyle();
        // onStyleChanged acts only on the keys listed in getRegisteredStyle.
        style.addStyleListener(this);
        
        // build the view
        titleView = new TextView(getContext());
        // Ids 1 to 4 are referenced by the RIGHT_OF and BELOW rules below and must stay distinct
        // within this layout.
        titleView.setId(1);
        titleView.setPadding(10, 0, 0, 0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getTitleSize());

        titleView.setTypeface(style.getTitleTypeface(), style.getTitleStyle());
        titleView.setTextColor(style.getTitleColor());

        geometryView = new TextView(getContext());
        geometryView.setId(2);
        geometryView.setPadding(10, 0, 0, 0);

        editInfoView = new TextView(getContext());
        editInfoView.setId(3);
        editInfoView.setPadding(10, 0, 0, 0);
        
        symbolView = new ImageView(getContext());
        symbolView.setPadding(symbolPaddingLeft, symbolPaddingTop, symbolPaddingRight, symbolPaddingBottom);
        symbolView.setId(4);
        symbolView.setFocusable(true);
        symbolView.setFocusableInTouchMode(true);
        symbolView.setScaleType(ImageView.ScaleType.CENTER);
        
        int symbolSize = DensityUtils.dpToPx(getContext(), DEFAULT_SYMBOL_SIZE);
        LayoutParams lp = new LayoutParams(symbolSize, symbolSize);
        lp.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        addView(symbolView, lp);
        
        lp = new LayoutParams(-1, -2); // match parent width, content height
        lp.addRule(RelativeLayout.RIGHT_OF, symbolView.getId());
        addView(titleView, lp);
        
        lp = new LayoutParams(-1, -2); // match parent width, content height
        lp.addRule(RelativeLayout.RIGHT_OF, symbolView.getId());
        lp.addRule(RelativeLayout.BELOW, titleView.getId());
        addView(editInfoView, lp);
        
        lp = new LayoutParams(-1, -2); // match parent width, content height
        lp.addRule(RelativeLayout.RIGHT_OF, symbolView.getId());
        lp.addRule(RelativeLayout.BELOW, editInfoView.getId());
        addView(geometryView, lp);
        
        // load the content and generate the symbol
        refresh();
    }

    @Override
    public void refresh() {
        // show title
        if (model.layer != null) {
            // show the title value, with formatting
            String value = formatter.formatValue(model.mapLayer, model.layer.getTitle(), null);
            // A title that formats to null or to the literal text "null" is shown as empty.
            String text = (value == null || "null".equalsIgnoreCase(value)) ? "" : value;
            titleView.setText(text);
        }

        // user and/or date information, if applicable
        setEditInfo(buildEditInfoText());

        // create a symbol, if not yet defined or set via setSymbol()
        if (mapView != null) {
            // A generated image is skipped once an image was set through setSymbol.
            if (!symbolOverridden) {
                // Without a geometry, the preview is drawn as a point.
                Geometry.GeometryType type = (model.graphic.getGeometry() == null) ? Geometry.GeometryType.POINT
                        : model.graphic.getGeometry().getType();
                
                int symbolWidth = DensityUtils.dpToPx(getContext(), DEFAULT_SYMBOL_SIZE);
                int symbolHeight = symbolWidth;
                Geometry symbolLocation = null;
                // based on the type, generate a symbol
                switch (type) {
                case LINE:
                case POLYLINE:
                    // A line is previewed as a diagonal across the box, e.g. from (0, 0) to (96,
                    // 96).
                    Polyline polyline = new Polyline();
                    polyline.startPath(0, 0);
                    polyline.lineTo(symbolWidth, symbolHeight);
                    symbolLocation = polyline;
                    break;
                case POLYGON:
                case ENVELOPE:
                case MULTIPOINT:
                    // Polygons, envelopes and multipoints are all previewed as a rectangle filling
                    // the whole box.
                    Polygon polygon = new Polygon();
                    polygon.startPath(0, 0);
                    polygon.lineTo(0, symbolHeight);
                    polygon.lineTo(symbolWidth, symbolHeight);
                    polygon.lineTo(symbolWidth, 0);
                    polygon.lineTo(0, 0);
                    symbolLocation = polygon;
                    break;
                default:
                    // A marker is drawn at its own size. The int cast truncates fractional sizes.
                    if (symbol != null && symbol instanceof MarkerSymbolBase) { // fall back to the default size when the marker reports no size
                        symbolHeight = DensityUtils.dpToPx(getContext(), ((int) ((MarkerSymbolBase) symbol)
                                .getHeight()));
                        if (symbolHeight <= 0) {
                            symbolHeight = DEFAULT_SYMBOL_SIZE;
                        }
                        symbolWidth = DensityUtils.dpToPx(getContext(), (int) ((MarkerSymbolBase) symbol).getWidth());
                        if (symbolWidth <= 0) {
                            symbolWidth = DEFAULT_SYMBOL_SIZE; 
                        }
                    }
                    
                    // setText is called on the symbol held in the field, so the sample text stays
                    // on it after the preview.
                    if (symbol != null && symbol instanceof TextSymbol) {
                        ((TextSymbol) symbol).setText("abc");	// sample text for the preview image
                        symbolLocation = new Point(0, 0);  		// text symbols are anchored on the label point
                        // no resetting symbolWidth/symbolHeight
                    } else {
                        // Example: a 96 x 96 pixel box puts the marker at (48, 48).
                        symbolLocation = new Point(symbolWidth / 2, symbolHeight / 2); // others are centered
                    }
                    break;
                }
                
                // This lookup runs after the shape and size were chosen, so a symbol found here is
                // drawn in the default-sized box.
                if (symbol == null && model.layer != null && model.graphic != null) {
                    if (model.layer instanceof MapServiceInfo && model.graphic instanceof GraphicImpl) {
                        symbol = ((MapServiceInfo) model.layer).getSymbolForFeature((GraphicImpl) model.graphic);
                    }
                }

                // The preview is drawn on the popup's current background color.
                Bitmap image = mapView.exportImage(symbol, symbolLocation, symbolWidth, symbolHeight,
                        ((PopupStyle) model.getContainer().getStyle()).getBackgroundColor());
                if (symbolView != null) {
                    symbolView.setImageBitmap(image);
                }
            }
        }
    }
    
    /**
     * Creates the creation/edit information for the feature, such as
     * "Edited by ${userId} ${minutes} minutes ago" with the placeholders filled in.
     * @return the text, or null if there is nothing to show
     */
    private String buildEditInfoText() {
        String text = "";

        if (!(model.layer instanceof MapServiceInfo)) {
            return text; // creation and edit info only applies to map service layers
        }

        MapServiceInfo psInfo = (MapServiceInfo) model.layer;
        if (psInfo == null) {
            return text;
        }
        EditFieldsInfo info = psInfo.getEditFieldsInfo();
        if (info == null) {
            // Returning null makes setEditInfo hide the view, while the empty string returned
            // above keeps the view visible with no text.
            return null; // no edit fields info defined
        }

        Object editDate = (info.getEditDateField() == null) ? null : model.graphic.getAttribute(info
                .getEditDateField());
        String editor = (info.getEditorField() == null) ? null : (String) model.graphic.getAttribute(info
                .getEditorField());

        // without editor and edit date, the creation info is shown
        EditInfo.EditAction action = editor == null && editDate == null ? EditInfo.EditAction.CREATION
                : EditInfo.EditAction.EDIT;

        // The order matters. Index 0 is filled from userId, and indexes 1 to 5 are passed to
        // formatTimeField, whose case numbers assume exactly this order.
        String[] fields = new String[] { "userId", "minutes", "hours", "weekday", "formattedDate", "formattedTime" };

        String typeName; // name prefix of the string resources
        String label; // default text when no string resource is found
        String userId;
        Object input;
        Calendar c = null;
        switch (action) {
        case EDIT:
            userId = (String) model.graphic.getAttribute(info.getEditorField());
            if (userId != null && userId.length() != 0) {
                label = EDITED_BY_USER_TEMPLATE;
                // This is the resource base name. Suffixes are appended below, e.g.
                // "ags_edit_user_minutes_ago".
                typeName = "ags_edit_user";
            } else {
                label = EDITED_LABEL;
                typeName = "ags_edit";
            }
            input = model.graphic.getAttribute(info.getEditDateField());
            break;
        case CREATION:
        default:
            userId = (String) model.graphic.getAttribute(info.getCreatorField());
            if (userId != null && userId.length() != 0) {
                typeName = "ags_creation_user";
                label = CREATED_BY_USER_TEMPLATE;
            } else {
                label = CREATED_LABEL;
                typeName = "ags_creation";
            }           
            input = model.graphic.getAttribute(info.getCreationDateField());
            break;
        }
        
        // Durations in milliseconds: a minute is 60,000, an hour 3,600,000, a day 86,400,000 and a
        // week 604,800,000.
        long oneMinute = 60 * 1000;
        long oneHour = 60 * oneMinute;
        long oneDay = 24 * oneHour;
        long oneWeek = 7 * oneDay;

        // Without a date, text is shown only when a user id exists. Otherwise null hides the view.
        if (input == null || String.valueOf(input).length() == 0) {
            // no date; use "by user" if available
            if (userId == null || userId.length() == 0) {
                return null;
            }
            // localize the text
            text = getStringOrDefault(typeName, label);

        } else {

            long date = DateUtils.toMillis(input);
            long now = System.currentTimeMillis();
            c = Calendar.getInstance();
            c.setTimeInMillis(date);
            // show elapsed/relative time if reasonably near
            long elapsed = now - date;
            // A negative elapsed time, from a date in the future, also lands here. Example: 90
            // seconds picks "a minute ago", while 150 seconds picks the minutes template, which is
            // later filled as "2 minutes ago".
            if (elapsed < oneMinute) {
                text = getStringOrDefault(typeName + "_seconds_ago", label + SECONDS_AGO_SUFFIX);
            } else if (oneMinute <= elapsed && elapsed < 2 * oneMinute) {
                text = getStringOrDefault(typeName + "_a_minute_ago", label + MINUTE_AGO_SUFFIX);
            } else if (elapsed < oneHour) {
                text = getStringOrDefault(typeName + "_minutes_ago", label + MINUTES_AGO_TEMPLATE);
            } else if (oneHour <= elapsed && elapsed < 2 * oneHour) {
                text = getStringOrDefault(typeName + "_an_hour_ago", label + HOUR_AGO_SUFFIX);   
            } else if (elapsed < oneDay) {
                text = getStringOrDefault(typeName + "_hours_ago", label + HOURS_AGO_TEMPLATE);
            } else if (oneDay <= elapsed && elapsed < oneWeek) {
                // From one day up to one week the weekday and time are shown. From one week on,
                // the short date is used instead.
                text = getStringOrDefault(typeName + "_weekday", label + WEEKDAY_TEMPLATE);
            } else {
                text = getStringOrDefault(typeName + "_full", label + FULL_DATE_TEMPLATE);
            }
        }

        // fill in the ${...} placeholders
        for (int i = 0; i < fields.length; i++) {
            // This builds, for example, the pattern \$\{minutes\}, and replaceAll then substitutes
            // every occurrence of that placeholder.
            Pattern p = Pattern.compile(String.format("\\$\\{%1$s\\}", fields[i]));
            Matcher m = p.matcher(text);
            if (m.find()) {
                // When there is no date, c is null, so every time placeholder becomes an empty
                // string.
                String replacement = (i == 0) ? userId : formatTimeField(i, c);
                if (replacement == null) {
                    replacement = "";
                }
                // quoteReplacement keeps a '$' or '\' in a user id from being read as a group
                // reference.
                text = m.replaceAll(Matcher.quoteReplacement(replacement));
            }
        }

        return text;
    }
    
    /**
     * Returns an internationalized version of a String in the strings.xml,
     * returning the defaultValue if not found in the resources.
     * @param ref the resource name
     * @param defaultValue the text used when no resource is found
     * @return string resource element for this element
     */
    private String getStringOrDefault(String ref, String defaultValue) {
        Resources res = getContext().getResources();
        int i = res.getIdentifier(ref, "string",
                getContext().getPackageName());
        // getIdentifier returns 0 when no string resource has this name, so the built-in English
        // text is kept.
        if (i != 0) {
            defaultValue = res.getString(i);
        } 
        return defaultValue;
    }

    /**
     * Elapsed time is measured again from the current time, so the count can differ from the one
     * used to pick the template if a boundary was crossed in between.
     */
    private long elapsedMillis(Calendar c) {
        long now = System.currentTimeMillis();
        return now - c.getTimeInMillis();
    }
    
    /**
     * Query elapsed and localized time pieces for display. 
     * @param pattern index of the placeholder: 1 minutes, 2 hours, 3 weekday,
     *            4 date, 5 time
     * @param c
     * @return A formatted string from the calendar time
     */
    private String formatTimeField(int pattern, Calendar c) {
        if (c == null) {
            return null;
        }
        String result = null;
        try {
            // Case numbers must match the indexes in the fields array of buildEditInfoText. Any
            // other index returns null.
            switch (pattern) {
            case 1: // minutes
                // Integer division truncates: 150,000 ms gives "2" and 3,599,999 ms gives "59".
                return Long.toString(this.elapsedMillis(c) / (60*1000));
            case 2: // hours
                return Long.toString(this.elapsedMillis(c) / (60*60*1000));
            case 3: // weekday
                SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
                return weekFormat.format(c.getTime());
            case 4: // date
                return DateFormat.getDateInstance(DateFormat.SHORT).format(c.getTime());
            case 5: // time
                return DateFormat.getTimeInstance(DateFormat.SHORT).format(c.getTime());
            }
        } catch (Exception e) {
            // A formatting failure is logged and yields null, which the caller turns into an empty
            // string.
            Log.e(PopupView.class.getSimpleName(), "Date = " + c.getTime().toLocaleString(), e);
        }
        return result;
    }
    
    /**
     * Provide a custom title, such as a formatted value.
     * @param titleText
     *            the text to set as the title
     */
    public void setTitle(String titleText) {
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * Provide a custom icon for this popup. If not set, one is generated from
     * the feature's geometry and/or symbol.
     * @param bitmap
     *            an image
     */
    public void setSymbol(Bitmap bitmap) {
        // Marking the image as overridden stops refresh from generating one.
        if (symbolView != null) {
            symbolView.setImageBitmap(bitmap);
            symbolOverridden = true;
        }
    }

    /**
     * Provide a custom icon for this popup. If not set, one is generated from
     * the feature's geometry and/or symbol.
     * @param drawable
     *            an image
     */
    public void setSymbol(Drawable drawable) {
        if (symbolView != null) {
            symbolView.setImageDrawable(drawable);
            symbolOverridden = true;
        }
    }

    /**
     * Provide a custom icon for this popup. If not set, one is generated from
     * the feature's geometry and/or symbol.
     * @param resource the ID for an application resource 
     */
    public void setSymbol(int resource) {
        if (symbolView != null) {
            symbolView.setImageResource(resource);
            symbolOverridden = true;
        }
    }

    /**
     * Returns the JsonSymbol for this Popup.
     * @return the symbol 
     */
    public JsonSymbol getSymbol() {
        return symbol;
    }

    /**
     * Provide a summary of geometry information.
     * @param text
     *            the text to show in italics.
     */
    public void setGeometryInfo(String text) {
        if (geometryView != null) {
            SpannableString content = SpannableString.valueOf(text);
            content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
            geometryView.setText(content);
            geometryView.setVisibility(View.VISIBLE);
        } else {
            geometryView.setVisibility(View.GONE);
        }
    }

    /**
     * Provide a summary of edit information, such as the last change that
     * occurred.
     * @param text
     *            internationalized relative time delta text.
     */
    public void setEditInfo(String text) {
        if (editInfoView != null) {
        	// A null text hides the view. Any other text, even an empty one, is shown in italics.
        	if(text == null){
        		editInfoView.setVisibility(View.GONE);
        	} else {
        		SpannableString content = SpannableString.valueOf(text);
        		content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
        		editInfoView.setText(content);
        		editInfoView.setVisibility(View.VISIBLE);
        	}
        }
    }
    
    /**
     * Returns the MapView used to draw the symbol image.
     * @return the map view
     */
    public MapView getMapView() {
        return mapView;
    }

    /**
     * Sets the MapView used to draw the symbol image.
     * @param mapView
     */
    public void setMapView(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey styleKey) {
        // Only the background and title keys are handled. All other keys are ignored.
        switch (styleKey) {
        case POPUP_BACKGROUND:
            setBackgroundColor(style.getBackgroundColor());
            break;
        case POPUP_TITLE:
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getTitleSize());
            titleView.setTypeface(style.getTitleTypeface(), style.getTitleStyle());
            titleView.setTextColor(style.getTitleColor());
            break;
        default:
            break;
        }
    }

    @Override
    public Set<PopupStyle.StyleKey> getRegisteredStyle() {
        // These are the keys this view handles in onStyleChanged.
        return EnumSet.of(PopupStyle.StyleKey.POPUP_BACKGROUND, PopupStyle.StyleKey.POPUP_TITLE);
    }
}
