/*
 * Builds a vertical section with a field label, then a value or separator view, then a grid whose
 * columns fill the width. The inner ResizableGridView measures itself at its full content height.
 * On each measure it also recomputes columnWidth and columnCount from the measured width and
 * writes them back to the outer view's fields.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout with a title, a value or separator view and a grid whose
 * column width adapts to the available width.
 */
public class PopupContentView extends LinearLayout
{
    protected View contentView;

    /*this is the minimum column width that must be available to place columns side by side*/
    protected static final int MIN_COLUMN_WIDTH = 150;
    
    /*the space between the columns*/
    protected static final int COLUMN_SPACING = 5;
    
    protected ResizableGridView gridView;
    
    protected int columnWidth;
    
    protected int columnCount;

    protected TextView titleView;
    
    Popup model;
    
    public PopupContentView(Context context, Popup model, String fieldTitle)
    {
        super(context);
        setOrientation(VERTICAL);
        this.model = model;
        // The style is read from the model's container, so the model must have a container before
        // this view is built.
        PopupStyle style = (PopupStyle)this.model.getContainer().getStyle();
  
        titleView = new AttributeAdapter.FieldLabelView(getContext(), fieldTitle, style);
        addView(titleView);
 
        // A value view supplied by the style is added as it is; addView throws if that view
        // already has a parent.
        if (style.getFieldValueView() != null) {
          this.contentView = style.getFieldValueView();
        } else {
          this.contentView = new AttributeAdapter.SeparatorView(getContext(), style);
        }
        addView(this.contentView);
        
        this.gridView = new ResizableGridView(getContext());
        this.gridView.setPadding(0, 30, 0, 0);
        LayoutParams gridParams = new LayoutParams(-1, -1);
        
        gridParams.gravity = Gravity.CENTER;
        this.gridView.setLayoutParams(gridParams);
        this.gridView.setGravity(Gravity.CENTER);
        this.gridView.setVerticalSpacing(COLUMN_SPACING);
        this.gridView.setHorizontalSpacing(COLUMN_SPACING);
        // 2 is STRETCH_COLUMN_WIDTH and -1 is AUTO_FIT, so the grid fits as many columns as the
        // width allows and widens them to fill it.
        this.gridView.setStretchMode(2);
        this.gridView.setNumColumns(-1);
        this.gridView.setClipToPadding(false);
        gridParams = new LayoutParams(-1, -1);
        gridParams.gravity = Gravity.CENTER;
        addView(this.gridView, gridParams);
    }


    public class ResizableGridView extends GridView
    {
        public ResizableGridView(Context context)
        {
            super(context);
        }

        public ResizableGridView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }

        public ResizableGridView(Context context, AttributeSet attrs, int defStyle)
        {
            super(context, attrs, defStyle);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
        {
            // Measuring with AT_MOST and a very large height makes the grid report the height of
            // all its rows instead of scrolling. That height is then written into its layout
            // params.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, -2147483648));
            PopupContentView.this.columnWidth = DensityUtils.dpToPx(getContext(), MIN_COLUMN_WIDTH);
            // Example at density 2.0 and a width of 720px: the column is 300px and the count is
            // 720/300 = 2. spaceLeft is 720-(600+5) = 115, toAdd is 57, and the final width is
            // 357px. A width of 200px gives a count of 1 and shrinks the column to 200px.
            PopupContentView.this.columnCount = Math.max(1, getMeasuredWidth() / PopupContentView.this.columnWidth);
            int spaceLeft = getMeasuredWidth() - (PopupContentView.this.columnWidth * PopupContentView.this.columnCount + (PopupContentView.this.columnCount - 1) * COLUMN_SPACING);
            int toAdd = spaceLeft / PopupContentView.this.columnCount;
            PopupContentView.this.columnWidth += toAdd;
            PopupContentView.this.gridView.setColumnWidth(PopupContentView.this.columnWidth);
            getLayoutParams().height = getMeasuredHeight();
        }
    }
}
