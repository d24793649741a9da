/*
 * Supplies the pages of the full-screen media pager, one per item of a MediaThumbnailAdapter.
 * instantiateItem builds a MediaPageView only when the layer's layer is a MapServiceInfo with at
 * least one media info. Each page lays out a formatted title at the top, the item's media in the
 * middle and a formatted caption at the bottom. The middle view is a placeholder while the item is
 * not yet loaded; otherwise createItemView picks a chart, an image or an error text. An item whose
 * state is NOT_LOADED starts loading when its page is built.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.esri.core.map.popup.PopupMediaInfo;

public class ArcGISMediaFullScreenPageAdapter extends PagerAdapter
{
    Context context;
    MediaThumbnailAdapter model;
    
    
    public ArcGISMediaFullScreenPageAdapter(Context context, MediaThumbnailAdapter model)
    {
        this.model = model;
        this.context = context;
    }
    
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // object is the page view that instantiateItem returned for this position, so removing it
        // undoes that call.
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Media infos come only from a MapServiceInfo layer; any other layer type leaves them null
        // and yields no page.
        PopupMediaInfo[] mediaInfos = null;
        if (model.layer.layer instanceof com.esri.android.map.ags.MapServiceInfo)
        {
            com.esri.android.map.ags.MapServiceInfo mapServiceInfo = (com.esri.android.map.ags.MapServiceInfo)model.layer.layer;
            if (model.layer.layer == null)
                mediaInfos = null;
            else
                mediaInfos = mapServiceInfo.getMediaInfos();
        }
        MediaPageView mediaPageView = null;
        // With no media infos, null is returned and nothing is added to the container.
        if (mediaInfos == null || mediaInfos.length <= 0)
            return mediaPageView;
        
        mediaPageView = new MediaPageView(this.context, position);
        container.addView(mediaPageView);
        return mediaPageView;
    }

    @Override
    public int getCount()
    {
        // The page count follows the thumbnail adapter, whether or not pages can be built for its
        // items.
        return this.model.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        // Pages are matched by identity, because instantiateItem returns the page view itself as
        // the key.
        return ((MediaPageView)object == view);
    }
    
    class MediaPageView extends RelativeLayout
    {
        final ArcGISMediaFullScreenPageAdapter adapter = ArcGISMediaFullScreenPageAdapter.this;
        TextView titleView;
        TextView captionView;
        ScrollView scrollView;
        
        public MediaPageView(Context context, int index)
        {
            super(context);
            // Colors, sizes and typefaces for the whole page come from the style of the layer's
            // popup container.
            PopupContainer container = ArcGISMediaFullScreenPageAdapter.this.model.layer.getContainer();
            PopupStyle style = (PopupStyle)container.getStyle();
            
            setBackgroundColor(style.getBackgroundColor());
            setGravity(Gravity.CENTER_VERTICAL);
            
            //init the title view
            titleView = new TextView(this.getContext());
            // Fixed ids 1 and 2 let the media view's RelativeLayout rules place it BELOW the title
            // and ABOVE the caption.
            titleView.setId(1);
            //and caption view
            captionView = new TextView(this.getContext());
            captionView.setId(2);
            
            scrollView = new ScrollView(this.getContext());
            
            //title layout info
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getFullscreenTitleSize());
            titleView.setTypeface(style.getFullscreenTitleTypeface(), style.getFullscreenTitleStyle());
            titleView.setTextColor(style.getFullscreenTitleColor());
            // The title is formatted with the layer's map layer passed in; the caption further
            // down uses the two-argument formatValue without it.
            String fieldTitle = ArcGISMediaFullScreenPageAdapter.this.model.getGraphic(index).getTitle();
            titleView.setText(ArcGISMediaFullScreenPageAdapter.this.model.attributeHelper.formatValue
                (ArcGISMediaFullScreenPageAdapter.this.model.layer.mapLayer, fieldTitle, null));
            titleView.setGravity(Gravity.CENTER);
            // Title and caption both span the full width (-1 is MATCH_PARENT), are 80dp tall and
            // are fixed at two lines.
            titleView.setLines(2);
            android.widget.RelativeLayout.LayoutParams titleParams = new android.widget.RelativeLayout.LayoutParams(-1, 
                DensityUtils.dpToPx(context, 80));
            titleParams.alignWithParent = true;
            addView(titleView, titleParams);
            
            MediaThumbnailAdapter.MediaItemView mediaItemView = ArcGISMediaFullScreenPageAdapter.this.model.itemViews.get(index);
            // Only items in the NOT_LOADED state start loading; items in any other state are left
            // as they are.
            if (mediaItemView.getLoadState() == MediaThumbnailAdapter.MediaItemView.LoadState.NOT_LOADED)
            {
                mediaItemView.startLoading();
            }
            // The media view wraps its content (-2) and is centered (-1 is RelativeLayout.TRUE)
            // between title and caption. Its margins are 20dp at the sides and 50dp at top and
            // bottom, which is 40px and 100px at a density of 2.0.
            android.widget.RelativeLayout.LayoutParams mediaParams = new android.widget.RelativeLayout.LayoutParams(-2, -2);
            mediaParams.alignWithParent = false;
            mediaParams.addRule(RelativeLayout.BELOW, titleView.getId());
            mediaParams.addRule(RelativeLayout.ABOVE, captionView.getId());
            mediaParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mediaParams.leftMargin = DensityUtils.dpToPx(context, 20);
            mediaParams.rightMargin = DensityUtils.dpToPx(context, 20);
            mediaParams.bottomMargin = DensityUtils.dpToPx(context, 50);
            mediaParams.topMargin = DensityUtils.dpToPx(context, 50);
            
            View mediaView = null;
            
            synchronized (mediaItemView.getLoadState()) 
            {
                // Any state other than LOADED gets a placeholder drawable taken from a throwaway
                // ProgressBar. A BitmapStateListener holding this page, the placeholder, the
                // style, the index and the layout params becomes the item's stateListener. A
                // LOADED item gets its final view right away.
                if (!MediaThumbnailAdapter.MediaItemView.LoadState.LOADED.equals(mediaItemView.getLoadState()))
                {
                    mediaView = new ImageView(getContext());
                    ((ImageView)mediaView).setImageDrawable(new ProgressBar(getContext()).getProgressDrawable());
                    mediaItemView.stateListener = new BitmapStateListener(this, ArcGISMediaFullScreenPageAdapter.this,
                        mediaView, style, mediaItemView, index, mediaParams);
                } 
                else{
                    mediaView = createItemView(style, mediaItemView, index);
                }
            } 
            addView(mediaView, mediaParams);
            
            captionView.setTypeface(style.getCaptionTypeface(), style.getCaptionStyle());
            captionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.getCaptionSize());
            captionView.setTextColor(style.getCaptionColor());
            captionView.setText
                (ArcGISMediaFullScreenPageAdapter.this.model.attributeHelper.formatValue                       
                     (ArcGISMediaFullScreenPageAdapter.this.model.getGraphic(index).getCaption(), null));
            captionView.setGravity(Gravity.CENTER_HORIZONTAL);
            captionView.setLines(2);
            captionView.setEllipsize(TextUtils.TruncateAt.END);
            android.widget.RelativeLayout.LayoutParams captionParams = new android.widget.RelativeLayout.LayoutParams
                (-1, DensityUtils.dpToPx(context, 80));
            captionParams.alignWithParent = true;
            captionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(captionView, captionParams);
            // Taps on the caption go to a CaptionClickListener built with this page, the adapter
            // and the style.
            captionView.setOnClickListener(new CaptionClickListener(this, ArcGISMediaFullScreenPageAdapter.this, style));
        }
        
        /**
         * Picks the media view by what the item holds: a chart wins over an image, and an item
         * with neither shows its error message. Every result gets id 4 before it is returned.
         */
        View createItemView(PopupStyle style, MediaThumbnailAdapter.MediaItemView mediaItemView, int position)
        {
            View mediaView = null;
            if (mediaItemView.getChart() != null)
            {
                org.achartengine.internal.c.c_2 chart = mediaItemView.getChart();
                // For a chart that is also of type m, e().c is called with the style's background
                // color before the chart view is made.
                if (chart instanceof org.achartengine.internal.c.m)
                {
                    org.achartengine.internal.c.m multiSeriesChart = (org.achartengine.internal.c.m)chart;
                    multiSeriesChart.e().c(style.getBackgroundColor());
                }
                org.achartengine.internal.a_2 graphicalChartView = new org.achartengine.internal.a_2(getContext(), chart);
                mediaView = graphicalChartView;
                // Gestures on the chart view go to a ChartTapListener that holds this page, the
                // chart view and the item position.
                graphicalChartView.setGestureDetector(new GestureDetector(getContext(), 
                    new ChartTapListener(this, graphicalChartView, position)));
            }
            else if (mediaItemView.getImage() != null)
            {
                mediaView = new GestureImageView(this, getContext(), position);
                GestureImageView imageView = (GestureImageView)mediaView;
                
                // An image item that is not yet LOADED shows a progress placeholder and gets an
                // ImageLoadListener as its stateListener; a LOADED item shows its bitmap directly.
                if (!MediaThumbnailAdapter.MediaItemView.LoadState.LOADED.equals(mediaItemView.getLoadState()))
                {
                    imageView.setImageDrawable(new ProgressBar(getContext()).getProgressDrawable());
                    mediaItemView.stateListener = new ImageLoadListener(this, imageView, mediaItemView);
                } 
                else{
                    imageView.setImageBitmap(mediaItemView.getImage());
                }
                imageView.setId(4);
            }
            else
            {
                // Fallback when the item has neither a chart nor an image: its error message is
                // shown centered, in bold red 30dp text.
                mediaView = new TextView(getContext());
              
                TextView textView = (TextView)mediaView;
                textView.setGravity(Gravity.CENTER);
                textView.setText(mediaItemView.getErrorMessage());
                textView.setTextColor(Color.RED);
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30.0F);
            }
            
            mediaView.setId(4);
            return mediaView;
        }
    }
}
