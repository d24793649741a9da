/*
 * Supplies square media thumbnails for a popup to a list or grid view. The constructor collects
 * the popup layer's media infos and drops image items whose formatted URL is empty. getView wraps
 * each item in a MediaItemView with a caption strip and starts an asynchronous load through
 * ImageLoaderTask. MediaItemView holds the loading spinner, the loaded bitmap and, for charts, the
 * renderer, and MediaItemHandler applies load results back through its handler. The three nested
 * renderers turn the popup graphic's field attributes into bar, column, pie or line chart data and
 * register with PopupStyle to restyle on MEDIA_VALUES changes.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.ags.MapServiceInfo;
import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.map.popup.ChartMediaValue;
import com.esri.core.map.popup.FieldInfo;
import com.esri.core.map.popup.ImageMediaValue;
import com.esri.core.map.popup.PopupMediaInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is an adapter to create a list of media nodes for a popup. It
 * loads a grid of media that combines images and charts retrieves from the
 * popup as a node list. <br/>
 * <p>
 * MediaThumbnailAdapter filters out images without urls and stores the media
 * information in a list.
 */
public class MediaThumbnailAdapter implements ListAdapter {
	interface OnDataChangedListener {
		public void onUpdate();
	}
	
	@Override
	public Object getItem(int position) {
		// Items are the PopupMediaInfo entries themselves, in the filtered order built by the
		// constructor.
		return getGraphic(position);
	}
	
	static class MediaItemView extends RelativeLayout {
		/**
		 * Message codes shared with ImageLoaderTask and MediaItemHandler; MSG_ERROR and MSG_NO_URL
		 * show their String obj as red text, MSG_TEXT shows nothing.
		 */
		protected static final int MSG_IMAGE_READY = 0;
		protected static final int MSG_ERROR = 1;
		protected static final int MSG_TEXT = 2;
		protected static final int MSG_NO_URL = 3;

		protected interface OnLoadStateListener {
			void onStateChanged(LoadState state);
		};

		/**
		 * startLoading sets LOADING each time it is called, and MediaItemHandler sets LOADED after
		 * any of its four messages.
		 */
		protected enum LoadState {
			NOT_LOADED,
			LOADING,
			LOADED
		}
		
		PopupMediaInfo graphic;
		/**
		 * image and chart are written from the pool thread by ImageLoaderTask and read back
		 * through getImage and getChart.
		 */
		Bitmap image;
		org.achartengine.internal.c.c_2 chart;
		String errorMessage;
		ValueFormatter attributeHelper;
		ImageView imageView;
		PopupStyle style;
		Popup layer;
		protected OnLoadStateListener stateListener;
		LoadState loadState = LoadState.NOT_LOADED;
		/**
		 * A Handler built without a Looper argument binds to the looper of the thread constructing
		 * the view, so MediaItemHandler runs on the thread that called getView.
		 */
		final Handler handler = new Handler(new MediaItemHandler(this));

		public MediaItemView(Context context, Popup layer,
				PopupMediaInfo graphic) {
			super(context);

			this.graphic = graphic;
			this.layer = layer;
			// The popup's container style must be a PopupStyle, or this cast fails and the view is
			// not built.
			this.attributeHelper = new ValueFormatter(layer);
			this.style = (PopupStyle) layer.getContainer().getStyle();

			int background = Color.argb(255, 250, 250, 250);
			this.setBackgroundColor(background);

			// Show a loading spinner
			ProgressBar loadingProgress = new ProgressBar(getContext());
			imageView = new ImageView(this.getContext());
			imageView.setPadding(4, 4, 4, 4);
			// The ProgressBar is never added to the layout; only its indeterminate drawable is
			// borrowed and started, with the image view as callback so each animation frame
			// invalidates it.
			Drawable progressDrawable = loadingProgress
					.getIndeterminateDrawable();
			if (progressDrawable instanceof Animatable) {
				((Animatable) progressDrawable).start();
				progressDrawable.setCallback(imageView);
			}
			imageView.setImageDrawable(progressDrawable);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The spinner stays wrap-content and centered until MSG_IMAGE_READY swaps in
			// fill-parent params.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			this.addView(imageView, params);
		}

		/**
		 * Load the information (chart or image) in the media image view.
		 */
		public void startLoading() {
			loadState = LoadState.LOADING;
			if (stateListener != null)
				stateListener.onStateChanged(loadState);

			// Each call queues a new ImageLoaderTask on the shared pool; getView calls this again
			// whenever a recycled view is handed a different media info.
			ThreadPools.getSharedPool().submit(new ImageLoaderTask(this));
		}

		public Bitmap getImage() {
			return this.image;
		}

		public org.achartengine.internal.c.c_2 getChart() {
			return this.chart;
		}

		public String getErrorMessage() {
			return this.errorMessage;
		}

		/**
		 * Get the popupMediaInfo to show in this image. The popupMediaInfo
		 * providess the information of the thumnail image.
		 * 
		 * @return the popupMediaInfo
		 */
		PopupMediaInfo getGraphic() {
			return graphic;
		}

		/**
		 * Set the popupMediaInfo to show in this image. The popupMediaInfo
		 * provides the information of the thumbnail image.
		 * 
		 * @param graphic
		 *            the popupMediaInfo of the thumbnail image.
		 */
		void setGraphic(PopupMediaInfo graphic) {
			this.graphic = graphic;
		}

		/**
		 * Send a message to handler.
		 * 
		 * @param message
		 *            Sets the message to the handler.
		 * 
		 * @param flag
		 *            Sets the flag to the handler.
		 */
		void sendMessage(String message, int flag) {
			// obtainMessage sets what to flag; the string rides in obj, which MediaItemHandler
			// casts back to String for the error codes.
			Message loadError = this.handler.obtainMessage(flag);
			loadError.obj = message;
			loadError.sendToTarget();
		}

		/**
		 * Decode receive image data's array to a bitmap.
		 * 
		 * @param imageArray
		 *            the receive data of image
		 */
		private Bitmap decodeImage(byte[] imageArray) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Purgeable decoding lets the system drop the pixel memory and re-decode from the
			// shared input array when the bitmap is needed again.
			options.inInputShareable = true;
			options.inPurgeable = true;
			Bitmap bmp = BitmapFactory.decodeByteArray(imageArray, 0,
					imageArray.length, options);
			return bmp;
		}

		/**
		 * load image by decoding streaming.
		 * 
		 * @param url
		 *            encoding url for an image item.
		 * 
		 * @throws ChartLoadException
		 * 
		 * @return Bitmap image for the item.
		 */
		Bitmap loadImage(String url) throws ChartLoadException {
			Bitmap bitmap = null;
			if (url != null) {
				InputStream is = null;
				ByteArrayOutputStream os = null;

				// Failures become ChartLoadException texts that end up as the red error line:
				// MalformedURLException gives the invalid-url text, IOException or any other
				// Exception gives "Cannot load image", and OutOfMemoryError gives the low-memory
				// text.
				try {
					os = new ByteArrayOutputStream();
					byte[] byteArray = HttpRequestHelper.requestBytes(url, (Map) null);
					bitmap = decodeImage(byteArray);
				} catch (MalformedURLException e) {
					throw new ChartLoadException(
							"Cannot load image due to an invalid url");
				} catch (IOException e) {
					throw new ChartLoadException("Cannot load image");
				} catch (OutOfMemoryError e) {
					throw new ChartLoadException(
							"cannot load image due to low memory");
				} catch (Exception e) {
					e.printStackTrace();
					throw new ChartLoadException("Cannot load image");
				} finally {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (null != is) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return bitmap;
		}

		/**
		 * Render the chart on a bitmap.
		 * 
		 * @param chart
		 *            chart for the chart item
		 * 
		 * @return bitmap image for the chart item.
		 */
		Bitmap renderChart(org.achartengine.internal.c.c_2 chart) {
			// Charts are always drawn at a fixed 512 by 512 pixels whatever the thumbnail size;
			// CENTER_CROP in the image view scales the result afterwards.
			Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
			Rect rect = new Rect(0, 0, 512, 512);
			Paint paint = new Paint();
			Canvas canvas = new Canvas(bitmap);
			chart.a(canvas, rect.left, rect.top, rect.width(), rect.height(),
					paint);
			byte[] rawImage = null;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The drawn bitmap is round-tripped through PNG bytes and decodeImage so the returned
			// copy gets the purgeable decode options; PNG ignores the quality argument, and the
			// original bitmap is recycled once the copy exists.
			if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)) {
				rawImage = baos.toByteArray();
			}
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bmp = this.decodeImage(rawImage);
			bitmap.recycle();
			return bmp;
		}

		int[] getMargins() {
			// Passed to each of the three renderers, so all charts get the same margin values.
			return new int[] { 10, 20, 10, 20 };
		}

		/**
		 * @return the loadState
		 */
		public LoadState getLoadState() {
			return loadState;
		}

		/**
		 * Renderer class to get a bar chart.
		 */
		class BarChartRenderer extends org.achartengine.internal.c.a_2
				implements PopupStyle.StyleListener {
			private static final long serialVersionUID = 1L;
			private org.achartengine.internal.e.b_2 renderer;
			/**
			 * Number of fields in the chart value, 0 when getFields() is null; it drives both the
			 * data loop and the per-index colors in onStyleChanged.
			 */
			private int pointCount;

			public BarChartRenderer(PopupStyle style,
					boolean showHorizontalStyle) {
				super(new org.achartengine.internal.d.h(),
						new org.achartengine.internal.e.b_2(),
						org.achartengine.internal.c.a_2.a_3.DEFAULT);
				// graphic.getValue() must be a ChartMediaValue; ImageLoaderTask builds renderers
				// only for chart media types.
				ChartMediaValue value = (ChartMediaValue) graphic.getValue();
				pointCount = value.getFields() == null ? 0 : value.getFields().length;

				// renderer and pointCount must be set before onStyleChanged, which reads both; the
				// style is applied once here and then on each MEDIA_VALUES change.
				renderer = e();
				onStyleChanged(style, PopupStyle.StyleKey.MEDIA_VALUES);
				style.addStyleListener(this);

				renderer
						.a(showHorizontalStyle ? 
								org.achartengine.internal.e.b_2.a_2.HORIZONTAL 
								: org.achartengine.internal.e.b_2.a_2.VERTICAL);
				renderer.a(false);
				renderer.h(false);
				renderer.a(MediaItemView.this.getMargins());
				renderer.e(0.2);
				renderer.a(Paint.Align.RIGHT);
				renderer.b(Paint.Align.RIGHT);
				double minValue = 0;
				// min starts at 0 and max at Double.MIN_VALUE, the smallest positive double, so
				// values 3 and 7 give min 0 and max 7, while -2 and -5 give min -5 and max
				// Double.MIN_VALUE.
				double maxValue = Double.MIN_VALUE;
				org.achartengine.internal.d.h dataset = f();

				if (pointCount > 0) {
					double y;
					double count = 1;
					org.achartengine.internal.d.b_2 series = new org.achartengine.internal.d.b_2(
							graphic.getTitle());
					for (String media : value.getFields()) {
						// The label is the layer's FieldInfo label when one exists, else the raw
						// field name.
						FieldInfo mediaInfo = layer.layer == null ? null
								: layer.layer.getFieldInfo(media);
						String label = mediaInfo != null
								&& mediaInfo.getLabel() != null ? mediaInfo
								.getLabel() : media;
						Object fieldValue = layer.graphic
								.getAttribute(media);
						if (fieldValue == null) {
							y = 0;
						} else {
							// Attribute text is parsed as a BigDecimal and rounded half-up to one
							// decimal, so "12.25" plots as 12.3; the text must be numeric, and a
							// missing attribute plots as 0.
							BigDecimal bigDecimal = new BigDecimal(fieldValue.toString());
							y = bigDecimal.setScale(1, RoundingMode.HALF_UP).doubleValue();
						}
						// Each field is paired with x position count, which starts at 1 and rises
						// by one per field.
						renderer.a(count, label);
						series.a(y);
						maxValue = y > maxValue ? y : maxValue;
						minValue = y < minValue ? y : minValue;
						count += 1;
					}
					// The series is added only when there are fields; with none the dataset stays
					// empty but the values below are still set.
					dataset.a(series.d());
				}

				renderer.a(0.5);
				renderer.c(minValue);
				renderer.d(maxValue);
				// With 4 fields the calls here receive 0.5, min, max, 4.5, 0 and 4; 0.5 and
				// pointCount + 0.5 sit half a step outside the first and last x positions.
				renderer.b(pointCount + 0.5);
				renderer.a(0);
				renderer.b(pointCount);
			}

			@Override
			public Set<PopupStyle.StyleKey> getRegisteredStyle() {
				// Registers interest in MEDIA_VALUES only.
				return EnumSet.of(PopupStyle.StyleKey.MEDIA_VALUES);
			}

			@Override
			public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey theme) {
				renderer.h((float) style.getValuesSize());
				renderer.a(style.getValuesTypeface() ,style.getValuesStyle());
				renderer.g(style.getValuesColor());
				renderer.h(style.getValuesColor());

				for (int i = 0; i < pointCount; i++) {
					// getColorsForIndex(i) must return at least two ints; [0] goes to b() and [1]
					// to a() of a new entry, one entry per field.
					int[] segmentColors = style.getColorsForIndex(i);
					org.achartengine.internal.e.d r = new org.achartengine.internal.e.d();
					r.b(segmentColors[0]);
					r.a(segmentColors[1]);
					this.renderer.a(r);
				}
			}
		}

		/**
		 * Renderer class to get a pie chart.
		 */
		class PieChartRenderer extends org.achartengine.internal.c.i
				implements PopupStyle.StyleListener {

			private static final long serialVersionUID = 1L;
			private int pointCount;
			private org.achartengine.internal.e.c_2 chart;

			/**
			 * Throws ChartLoadException for any negative value and when no value is above zero,
			 * for example when every field is missing or zero; ImageLoaderTask turns both into
			 * MSG_ERROR.
			 */
			public PieChartRenderer(PopupStyle style) throws ChartLoadException {
				super(
						new org.achartengine.internal.d.b_2(
								graphic.getTitle()),
						new org.achartengine.internal.e.c_2());

				ChartMediaValue value = (ChartMediaValue) graphic.getValue();
				pointCount = value.getFields() == null ? 0 : value.getFields().length;

				// chart and pointCount are set first because onStyleChanged, called next, uses
				// both.
				this.chart = b();
				this.onStyleChanged(style, PopupStyle.StyleKey.MEDIA_VALUES);
				style.addStyleListener(this);
				this.chart.a(MediaItemView.this.getMargins());
				this.chart.h(false);
				org.achartengine.internal.d.b_2 series = a();
				double y;
				if (pointCount > 0) {
					for (String media : value.getFields()) {
						FieldInfo mediaInfo = layer.layer == null ? null
								: layer.layer.getFieldInfo(media);
						String label = mediaInfo != null
								&& mediaInfo.getLabel() != null ? mediaInfo
								.getLabel() : media;
						Object fieldValue = layer.graphic
								.getAttribute(media);
						if (fieldValue == null) {
							y = 0;
						} else {
							// Unlike the bar and line charts, pie values go through
							// Double.parseDouble and are not rounded.
							y = Double.parseDouble(fieldValue.toString());
						}
						if (y < 0) {
							throw new ChartLoadException("Invalid chart");
						}
						series.a(label, y);
					}
				}

				boolean valid = false;
				for (int i = 0; i < series.c(); i++) {
					if (series.b(i) > 0) {
						valid = true;
						break;
					}
				}
				if (!valid) {
					throw new ChartLoadException("No values");
				}
			} // PieChart construction

			@Override
			public Set<PopupStyle.StyleKey> getRegisteredStyle() {
				return EnumSet.of(PopupStyle.StyleKey.MEDIA_VALUES);
			}

			@Override
			public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey theme) {
				chart.h((float) style.getValuesSize());
				chart.a(
						style.getValuesTypeface(), style.getValuesStyle());
				chart.h(style.getValuesColor());
				// Entries already present are passed from e(i) to b() before new ones are built
				// from the current style, one per field.
				for (int i = 0; i < chart.M(); i++) {
					org.achartengine.internal.e.d renderer = chart.e(i);
					chart.b(renderer);
				}
				for (int i = 0; i < pointCount; i++) {
					int[] segmentColors = style.getColorsForIndex(i);
					org.achartengine.internal.e.d renderer = new org.achartengine.internal.e.d();
					renderer.b(segmentColors[0]);
					renderer.a(segmentColors[1]);
					this.chart.a(renderer);
				}
			}
		}

		/**
		 * Renderer class to get a line chart.
		 */
		class LineChartRenderer extends org.achartengine.internal.c.h
				implements PopupStyle.StyleListener {
			org.achartengine.internal.e.b_2 renderer;
			private static final long serialVersionUID = 1L;

			LineChartRenderer(PopupStyle style) {
				super(new org.achartengine.internal.d.h(),
						new org.achartengine.internal.e.b_2());
				ChartMediaValue value = (ChartMediaValue) graphic.getValue();
				this.renderer = e();
				this.renderer.h(false);
				this.renderer.g(5.0F);
				this.renderer.a(MediaItemView.this.getMargins());
				this.renderer.a(Paint.Align.RIGHT);
				this.renderer.b(Paint.Align.RIGHT);
				// Called once renderer is assigned since it writes to it; the loop below pairs
				// colors[l] with styles[l], so both arrays must stay the same length.
				onStyleChanged(style, PopupStyle.StyleKey.MEDIA_VALUES);
				style.addStyleListener(this);
				int[] colors = new int[] { -65536 };
				org.achartengine.internal.c.b_2[] styles = new org.achartengine.internal.c.b_2[] { org.achartengine.internal.c.b_2.DIAMOND };

				// set color to red
				for (int l = 0; l < colors.length; l++) {
					org.achartengine.internal.e.e r = new org.achartengine.internal.e.e();
					r.b(true);
					r.b(colors[l]);
					r.a(styles[l]);
					this.renderer.a(r);
				}

				org.achartengine.internal.d.h dataset = f();
				org.achartengine.internal.d.i series = new org.achartengine.internal.d.i(
						graphic.getTitle());
				// set point data: x is the field's position, y its rounded value
				String[] fields = value.getFields();
				double[] years = new double[fields.length];
				double[] population = new double[fields.length];
				for (int i = 0; i < fields.length; i++) {
					years[i] = i + 1;
					Object fieldValue = layer.graphic
							.getAttribute(fields[i]);
					// Missing attributes become 0, others are rounded half-up to one decimal as in
					// the bar chart.
					population[i] = (fieldValue == null) ? 0 : new BigDecimal(
							fieldValue.toString()).setScale(1,
							RoundingMode.HALF_UP).doubleValue();
				}

				int length = years.length;
				double minValue = 0;
				double maxValue = Double.MIN_VALUE;
				for (int k = 0; k < length; k++) {
					double y = population[k];
					maxValue = y > maxValue ? y : maxValue;
					minValue = y < minValue ? y : minValue;
					series.a(years[k], population[k]);
				}
				dataset.a(series);

				// Labels go at x = 1 to n, the same x values given to the series above.
				double count = 1;
				for (String media : value.getFields()) {
					FieldInfo mediaInfo = layer.layer == null ? null
							: layer.layer.getFieldInfo(media);
					String label = mediaInfo != null
							&& mediaInfo.getLabel() != null ? mediaInfo
							.getLabel() : media;

					this.renderer.a(count, label);
					count++;
				}

				length = years.length;
				// With values 2.0, 5.5 and 1.0 these calls receive 0.5, 3.5, min 0, max + 1 = 6.5,
				// 0 and 4.
				renderer.a(0.5);
				renderer.b(length + 0.5);
				renderer.c(minValue);
				renderer.d(maxValue + 1);
				renderer.a(0);
				renderer.b(length + 1);
			}

			@Override
			public Set<PopupStyle.StyleKey> getRegisteredStyle() {
				return EnumSet.of(PopupStyle.StyleKey.MEDIA_VALUES);
			}

			@Override
			public void onStyleChanged(PopupStyle style, PopupStyle.StyleKey theme) {
				renderer.h((float) style.getValuesSize());
				renderer.b((float) style.getValuesSize());
				renderer.a(style.getValuesTypeface(), style.getValuesStyle());
				renderer.g(style.getValuesColor());
				renderer.h(style.getValuesColor());
			}
		}

		/**
		 * An exception for the chart cannot be loaded correctly.
		 */
		class ChartLoadException extends Exception {

			private static final long serialVersionUID = 1L;

			/**
			 * Constructor with error message.
			 * 
			 * @param message
			 *            the error message
			 */
			public ChartLoadException(String message) {
				super(message);
			}
		}

	}
	
	private static final int VIEW_TYPE_DEFAULT = 1;
	/**
	 * Filled in the constructor; getView and getGraphic index into it by adapter position.
	 */
	protected ArrayList<PopupMediaInfo> graphics = new ArrayList<PopupMediaInfo>();
	/**
	 * Starts as 300 dp and is converted to pixels in the constructor; setThumbnailSize stores its
	 * argument as pixels with no conversion.
	 */
	private int thumbnailSize = 300;
	private Context context;
	private int spacing = 1;
	Popup layer;
	ValueFormatter attributeHelper;
	/**
	 * Created only when the layer is a MapServiceInfo with non-null media infos; otherwise it
	 * stays null.
	 */
	protected ArrayList<MediaItemView> itemViews;

	public MediaThumbnailAdapter(Context context, Popup layer) {
		super();

		this.layer = layer;
		this.attributeHelper = new ValueFormatter(layer);
		MapServiceInfo mapInfo = null;
		// Only a MapServiceInfo layer supplies media infos; any other layer leaves the adapter
		// empty.
		if (layer.layer != null && layer.layer instanceof MapServiceInfo) {
			mapInfo =  (MapServiceInfo) layer.layer;
			PopupMediaInfo[] mediaInfos = mapInfo.getMediaInfos();
			if (mediaInfos != null) {
				for (PopupMediaInfo info : mediaInfos) {
					if (info.getValue() instanceof ImageMediaValue) {
						ImageMediaValue imageMediaValue = (ImageMediaValue) info.getValue();
						String strUrl = imageMediaValue.getSourceUrl();
						// Image entries are kept only when the formatted URL is non-empty, so
						// image items without a source are dropped; other media kinds are added as
						// they come.
						String url = this.attributeHelper.formatValue(this.layer.mapLayer, strUrl, null);
						if (url != null && url.length() > 0)
							this.graphics.add(info);
					} else {
						this.graphics.add(info);
					}
				}

				this.itemViews = new ArrayList<MediaItemView>(graphics.size());
			}
		}
	
		this.context = context;
		// dpToPx converts the 300 dp default and 1 dp spacing to pixels for this context's
		// density.
		this.thumbnailSize = DensityUtils.dpToPx(context, thumbnailSize);
		this.spacing = DensityUtils.dpToPx(context, spacing);

	}
	
	@Override
	public int getCount() {
		return graphics == null ? 0 : graphics.size();
	}

	
	public PopupMediaInfo getGraphic(int position) {
		return graphics == null ? null : this.graphics.get(position);
	}
	

	@Override
	public long getItemId(int position) {
		// Ids equal positions, which hasStableIds reports as stable.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PopupMediaInfo graphic = this.graphics.get(position);
		RelativeLayout itemLayout = null;

		if (graphic != null) {
			// Recycled layouts are searched by the ids 1 and 2 set in the creation branch below,
			// so both branches must keep those ids.
			if (convertView != null) {
				itemLayout = (RelativeLayout) convertView;
				MediaItemView itemView = (MediaItemView) itemLayout.findViewById(1);
				RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
						this.thumbnailSize, this.thumbnailSize);
				itemParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				itemView.setLayoutParams(itemParams);

				TextView caption = (TextView) itemLayout.findViewById(2);
				RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(
						this.thumbnailSize, this.thumbnailSize / 5);

				// ALIGN_BOTTOM 1 anchors the caption to the bottom of the view with id 1, the
				// thumbnail, so it overlays the lower fifth: a 300 px thumbnail gets a 60 px
				// strip.
				captionParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
				captionParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
				caption.setLayoutParams(captionParams);

				// Reloading only when the media info differs keeps a view scrolled back onto its
				// own item from restarting its load; the caption is refreshed in the same case.
				if (!graphic.equals(itemView.getGraphic())) {
					itemView.setGraphic(graphic);
					itemView.startLoading();
					caption.setText(this.attributeHelper.formatValue(this.layer.mapLayer, graphic.getTitle(),null));
				}
			} else {
				itemLayout = new RelativeLayout(this.context);
				final MediaItemView itemView = new MediaItemView(this.context, this.layer, graphic);

				// Id 1 is the anchor for the caption's ALIGN_BOTTOM rule and for the lookup in the
				// recycle branch.
				itemView.setId(1);
				
				// Asynchronously start loading
				itemView.startLoading();
				
				// If the slot is out of range or null, nulls are appended up to and including
				// position and the view is then inserted at position, so an empty list with
				// position 2 becomes null, null, view, null.
				if (position < this.itemViews.size() && this.itemViews.get(position) != null){
					// Keep the existing MediaItemView at this index
				} else {
					//add this new MediaItemView, and any missing indices if needed
					for (int x = this.itemViews.size(); x <= position ; x++){
						this.itemViews.add(null);
					}
					this.itemViews.add(position, itemView);
				}
				RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
						this.thumbnailSize, this.thumbnailSize);
				itemParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				itemView.setLayoutParams(itemParams);
				itemLayout.addView((View) itemView);
				
				String media = this.attributeHelper.formatValue(this.layer.mapLayer, graphic.getTitle(), null);
				TextView caption = new TextView(this.context);
				caption.setId(2);
				caption.setSingleLine();
				caption.setText(media);
				caption.setEllipsize(TextUtils.TruncateAt.END);
				caption.setTextColor(Color.WHITE);
				caption.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// Alpha 180 of 255 makes the grey strip semi-transparent, so the thumbnail shows
				// through behind the white text.
				caption.setBackgroundColor(Color.argb(180, 100, 100, 100));
				RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(
						this.thumbnailSize, this.thumbnailSize / 5);
				captionParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
				captionParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
				caption.setLayoutParams(captionParams);
				itemLayout.addView((View) caption);
			}

			// The outer cell gets AbsListView params, as the hosting list view expects, sized to
			// one square thumbnail.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					this.thumbnailSize, this.thumbnailSize);
			itemLayout.setLayoutParams(params);
		}

		// A null media info gives a null return in place of a view.
		return itemLayout;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Observers are not stored, so no change notifications reach the hosting view.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return this.getCount() == 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	/**
	 * @return the thumbnailSize
	 */
	public int getThumbnailSize() {
		return thumbnailSize;
	}

	/**
	 * @param thumbnailSize
	 *            the thumbnailSize to set
	 */
	public void setThumbnailSize(int thumbnailSize) {
		this.thumbnailSize = thumbnailSize;
	}

}
