package com.esri.android.map.popup;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esri.android.map.TileCache;
import com.esri.android.map.ags.MapServiceInfo;
import com.esri.core.featuretable.FeatureTable;
import com.esri.core.geodatabase.GeodatabaseFeatureTable;
import com.esri.core.map.AttachmentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

/**
 * An adapter that manages {@link AttachmentInfo} objects for display in a ListView.
 */
public class AttachmentAdapter implements ListAdapter, EditableView {

  /**
   * Represents the state of an attachment in this adapter.
   *
   */
  enum AttachmentState {
    /** Attachment is unchanged */
    CURRENT,
    /** Attachment was added */
    NEW,
    /** Attachment was marked as deleted */
    DELETED;
  }


  /**
   * Actions that can be taken on an attachment shown in an {@link AttachmentAdapter.AttachmentView}.
   *
   */
  enum AttachmentAction {
    /** Download attachment */
    DOWNLOAD,
    /** Open attachment */
    OPEN,
    /** Delete attachment */
    DELETE;
  }

  private final DataSetObservable observable = new DataSetObservable();

  /**
   * Insertion order defines list positions. Entries marked DELETED stay in the map so
   * getDeletedIds can report them, but getCount and getAttachment skip them.
   */
  protected LinkedHashMap<AttachmentInfo, AttachmentState> attachments;
  int maxDimension = 300;
  private int density = 1;
  private boolean editMode = false;

  AttachmentListener listener;
  Popup popupInfo;
  private int pendingId;
  Handler handler;
  Context context;
  TileCache attachmentManager;
  String localDirectory;
  long objectId;
  boolean resultsLoaded = false;

  public AttachmentAdapter(Context ctx, Popup po, File directory) {
    attachments = new LinkedHashMap<AttachmentInfo, AttachmentAdapter.AttachmentState>();

    // Bound to the main looper, so messages sent from any thread are handled on the UI thread.
    handler = new Handler(Looper.getMainLooper(), new PopupMessageHandler(this));
    popupInfo = po;
    context = ctx;
    MapServiceInfo layerInfo = null;
    if(!(popupInfo.layer instanceof MapServiceInfo)){
      layerInfo = new MapServiceInfo(popupInfo.layer);
    } else {
      layerInfo = (MapServiceInfo)popupInfo.layer;
    }
    if(layerInfo != null){
      String layerId = layerInfo.getLayerKey();
      // Without this branch, attachmentManager and localDirectory stay null.
      if (layerId != null || popupInfo.layer instanceof PopupFeatureLayer) {
        attachmentManager = new TileCache(ctx,layerId, po.callback, directory);
        localDirectory =  attachmentManager.getCacheDir().getAbsolutePath();

        // find and store the object id
        objectId = -1;
        // The attribute named by getObjectIdField() is tried first, then "objectid", then
        // "OBJECTID".
        String objectIdFieldName = layerInfo.getObjectIdField();
        if (objectIdFieldName == null) {
          objectIdFieldName = "objectid";
        }
        Object objectIdObject = popupInfo.graphic.getAttribute(objectIdFieldName);
        if (objectIdObject == null) {
          objectIdObject = popupInfo.graphic.getAttribute("OBJECTID");
        }
        if (objectIdObject != null) {
          if (objectIdObject instanceof Integer) {
            objectId = Integer.parseInt(objectIdObject.toString());
          } else if (objectIdObject instanceof Long) {
            objectId = Long.parseLong(objectIdObject.toString());
          }
        }
        // Only Integer or Long ids are accepted, so any other attribute type also ends here.
        // Returning here skips the attachment query and the density conversion at the end of the
        // constructor, so density keeps its initial value of 1.
        if (objectId == -1) {
          return;
        }

          // Layers with a layer id that have attachments load through the tile cache. Feature layers
          // load from a geodatabase table only. Any other table type leaves the list empty.
          if (layerId != null && layerInfo.isHasAttachments()) {
            PopupLoadCallback exportCallback = new PopupLoadCallback(this);
            attachmentManager.queryTiles(objectId, exportCallback);
          } else if (layerInfo instanceof PopupFeatureLayer) {
            FeatureTable table = ((PopupFeatureLayer) layerInfo).getMetadata();
            if (table instanceof GeodatabaseFeatureTable) {
              GeodatabaseFeatureTable geodatabaseTable = (GeodatabaseFeatureTable) table;
              geodatabaseTable.getAttachmentInfosAsync(objectId, new PopupQueryCallback(this));
            }
          }  
      }
    } 

    // Converts 1 dp to pixels for this device.
    density = DensityUtils.dpToPx(ctx, density);

  }

  /**
   * Gets a View that displays the data at the specified position in the data set. In this case, each View is an
   * {@link AttachmentView} showing the file extension and the details of the attachment.
   *
   * @param position - The position of the item within the adapter's data set of the item whose view you want.
   * @param convertView - The old view to reuse, if possible. Note: You should check that this view is
   *          non-null and of an appropriate type before using. If it is not possible to convert this view to
   *          display the correct data, this method can create a new view.
   * @param parent - The parent that this view will eventually be attached to.
   *
   * @return A View corresponding to the data at the specified position.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    AttachmentInfo attachment = getAttachment(position);
    AttachmentView view = null;

    // Positions past the visible count produce a null view.
    if (attachment != null) {
      view = new AttachmentView(context, attachment);
      // Width is maxDimension taken as pixels. Height is a fixed 133 dp.
      view.setLayoutParams(new AbsListView.LayoutParams(maxDimension, DensityUtils.dpToPx(context, 133)));

      view.setEditMode(editMode);
    }

    return view;
  }

  /**
   * Gets the data item at the specified position.
   *
   * @param position - The position of the item within the adapter's data set of the item to return.
   */
  @Override
  public Object getItem(int position) {

    return getAttachment(position);
  }

  /**
   * Gets the row id at the specified position.
   *
   * @param position - The position of the item within the adapter's data set whose row id we want.
   *
   * @return The id of the item at the specified position.
   */
  @Override
  public long getItemId(int position) {

    return position;
  }

  /**
   * Gets a boolean value indicating whether or not the data set has any data items.
   *
   * @return false by default.
   *
   */
  @Override
  public boolean isEmpty() {

    // Always reports non-empty, even with no attachments. isLoadedEmpty is the check for an
    // arrived but empty result.
    return false;
  }

  /**
   * Gets a boolean value indicating whether or not item IDs are stable across any changes that occur to the data
   * set. In this implementation, there is no way to know.
   *
   * @return false by default.
   */
  @Override
  public boolean hasStableIds() {

    return false;
  }

  /**
   * Registers a {@link DataSetObserver} that is notified when the data of this AttachmentAdapter changes.
   *
   * @param observer - The {@link DataSetObserver} to register.
   *
   */
  @Override
  public void registerDataSetObserver(DataSetObserver observer) {

    observable.registerObserver(observer);
  }

  /**
   * Unregisters a DataSetObserver that was added via registerDataSetObserver.
   *
   * @param observer - The DataSetObserver to unregister.
   *
   */
  @Override
  public void unregisterDataSetObserver(DataSetObserver observer) {

    observable.unregisterObserver(observer);
  }

  /**
   * Triggers an update of the DataSetObservers of this AttachmentAdapter.
   */
  public void notifyDataChanged() {

    observable.notifyChanged();
  }

  /**
   * Triggers an invalidation of the DataSetObservers of this AttachmentAdapter, indicating that the current
   * {@link AttachmentInfo} set is completely invalid and needs to be updated.
   */
  public void notifyDataInvalidated() {

    observable.notifyInvalidated();
  }

  /**
   * Gets a boolean value indicating if all items represented by this AttachmentAdapter should be considered
   * enabled.
   *
   * @return true is all items are enabled, false if not.
   *
   */
  @Override
  public boolean areAllItemsEnabled() {

    return true;
  }

  /**
   * Gets a boolean values indicating that the item at the specified position is enabled.
   *
   * @param arg0 - Index of the item.
   *
   * @return True if the item is enabled, false if not.
   *
   */
  @Override
  public boolean isEnabled(int arg0) {

    return true;
  }

  public int getMaxDimension() {

    return maxDimension;
  }

  public void setMaxDimension(int i) {

    maxDimension = i;
  }

  /**
   * Gets the item type of a view associated with the specified position so that views with the same type can be
   * recycled.
   */
  @Override
  public int getItemViewType(int arg0) {

    return 0;
  }

  /**
   * Gets the total number of {@link AttachmentInfo} view types represented by this AttachmentAdapter.
   *
   * @return The total number of view types. By default, this is a value of one.
   *
   */
  @Override
  public int getViewTypeCount() {

    return 1;
  }

  /**
   * Gets the total number of {@link AttachmentInfo} in the AttachmentAdapter.
   *
   * @return The total number of items which are not marked for deletion.
   *
   */
  @Override
  public int getCount() {

    // Counts entries not marked DELETED. For example, three entries with one deleted gives 2.
    int count = 0;
    if (attachments != null && !attachments.isEmpty()) {
      for (AttachmentState state : attachments.values()) {
        count = (AttachmentState.DELETED.equals(state)) ? count : count + 1;
      }
    }

    return count;
  }

  /**
   * True only once results have arrived and the map has no entries at all. A map holding only
   * DELETED entries is not loaded-empty.
   */
  boolean isLoadedEmpty() {
    return resultsLoaded && attachments != null && attachments.isEmpty();
  }

  /**
   * Gets an attachment corresponding to a specified index.
   *
   * @param index - The index of the desired {@link AttachmentInfo}.
   *
   * @return {@link AttachmentInfo} at the specified index, or null if the attachment does not exist.
   *
   * @see AttachmentAdapter#getView(int, View, ViewGroup)
   */
  public AttachmentInfo getAttachment(int index) {

    // Positions count only non-deleted entries, in insertion order. For A (CURRENT), B (DELETED),
    // C (NEW), index 1 returns C. An index past the visible count returns null.
    ArrayList<AttachmentInfo> pendingList = new ArrayList<AttachmentInfo>();
    if (attachments != null && !attachments.isEmpty()) {
      Iterator<AttachmentInfo> iterator = attachments.keySet().iterator();
      while (iterator.hasNext()) {
        AttachmentInfo info = iterator.next();
        if(!attachments.get(info).equals(AttachmentState.DELETED))
          pendingList.add(info);
      }
      if (pendingList.size() > index) {
        return pendingList.get(index);
      }
    }

    return null;
  }


  @Override
  public void setEditMode(boolean editMode_) {
    // Posts a message only when the mode actually changes, so repeated calls cause no extra
    // refreshes.
    if (editMode_ != editMode) {
      editMode = editMode_;
      handler.sendEmptyMessage(0);
    }

  }

  List<File> getNewFiles() {

    ArrayList<File> newFiles = new ArrayList<File>();
    for (AttachmentInfo info : attachments.keySet()) {
      if (AttachmentState.NEW.equals(attachments.get(info))) {
        newFiles.add(attachmentManager.getCacheFile(buildKey(info)));
      }
    }
    return newFiles;
  }

  List<Integer> getDeletedIds() {
    ArrayList<Integer> deletedIds = new ArrayList<Integer>();
    
    for (AttachmentInfo info : attachments.keySet()) {
      if (AttachmentState.DELETED.equals(attachments.get(info))) {
        // Ids are narrowed to int. Values outside int range do not survive the cast unchanged.
        deletedIds.add((int) info.getId());
      }
    }
    return deletedIds;
  }

  void addFromUri(Uri uri) {

    File f = null;
    // Content URIs are resolved to a file path through the MediaStore DATA column. A null path
    // leaves nothing to add.
    if ("content".equals(uri.getScheme())) {
      String[] filePathColumn = {MediaStore.Images.Media.DATA};

      Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
      int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();

      String imgDecodableString = cursor.getString(columnIndex);
      cursor.close();

      if (imgDecodableString != null) {
        // Lowercases the final extension in the path, e.g. "/sdcard/IMG_1.JPG" becomes
        // "/sdcard/IMG_1.jpg".
        if (imgDecodableString.contains(".")) {
          String extension = imgDecodableString.substring(imgDecodableString.lastIndexOf("."));
          imgDecodableString = imgDecodableString.replace(extension, extension.toLowerCase());
        }
        f = new File(imgDecodableString);

        
      }
    } else if ("file".equals(uri.getScheme())) {

      URI fileUri = null;
      // A URI that java.net.URI rejects leaves f null, and nothing is added.
      try {

        fileUri = new URI(uri.toString());
        f = new File(fileUri);
      } catch (URISyntaxException e) {
      }
    }
    if (f != null) {
      AttachmentInfo info = createAttachment(f);
      if (info != null) {
        // The entry is stored before the listener, the handler message and the view refresh run,
        // so all three see the new attachment.
        attachments.put(info, AttachmentState.NEW);
        if (listener != null) {
          listener.onAttachmentAdded(info);
        }
        handler.sendEmptyMessage(0);
        if (popupInfo.getViewListener() != null) {
          popupInfo.getViewListener().onRefresh();
        }
      }
    }

  }

  AttachmentAdapter.AttachmentListener getListener() {

    return listener;
  }

  void setListener(AttachmentListener listener) {

    this.listener = listener;
  }

  /**
   * Cache key format: capabilities_objectId_attachmentId_name. For example, "Query" with object
   * 12, attachment 0 and photo.jpg gives "Query_12_0_photo.jpg". The key is null when the layer is
   * not a MapServiceInfo or has no capabilities.
   */
  String buildKey(AttachmentInfo info) {

    String key = null;
    if (popupInfo.getLayer() instanceof MapServiceInfo) {

      MapServiceInfo tempLayer = (MapServiceInfo) popupInfo.getLayer();

      if (tempLayer.getName() == null) {
        key = null;
      } else {
        key = tempLayer.getName() + "_" + objectId + "_" + info.getId() + "_" + info.getName();
      }
    }

    return key;
  }

  /**
   * Builds an AttachmentInfo for a local file. Its id, size, name and content type are written
   * field by field, then read back through AttachmentInfo.fromJson. Every attachment built here
   * gets the id pendingId. Returns null if the file does not exist or the description cannot be
   * read back.
   */
  AttachmentInfo createAttachment(File f) {
    AttachmentInfo info = null;
    if (f != null && f.exists()) {
      String agsRepresentation = null;
      try {
        JsonFactory factory = new JsonFactory();
        StringWriter sw = new StringWriter();
        JsonGenerator gen = factory.createJsonGenerator(sw);
        gen.writeStartObject();
        gen.writeNumberField("id", pendingId);
        gen.writeNumberField("size", f.length());
        gen.writeStringField("name", f.getName());
        String fileName = f.getAbsolutePath();
        String contentType = null;
        // The extension is taken after the last dot of the absolute path, so "photo.jpg" looks up
        // "jpg". A trailing dot gives an empty extension and skips the lookup.
        if (fileName.contains(".")) {
          String extension = fileName.substring(fileName.lastIndexOf(".") + 1);
          if (!"".equals(extension)) {
            contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
          }
        }
        if (contentType == null)
          contentType = "application/octet-stream";

        gen.writeStringField("contentType", contentType);
        gen.writeEndObject();
        gen.close();
        agsRepresentation = sw.toString();
        sw.close();
      } catch (JsonGenerationException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      JsonParser value = null;
      try {
        if (agsRepresentation != null) {
          value = new JsonFactory().createJsonParser(agsRepresentation);
        }
        if (value != null) {
          value.nextToken();
          info = AttachmentInfo.fromJson(value);
        }
      } catch (Exception e) {
        // an unreadable attachment description leaves info null
      }

      // The file is copied into the cache only when a key exists. AttachmentView looks in that
      // same cache location to decide whether the attachment is already downloaded.
      if (info != null) {
        String key = buildKey(info);
        if (key != null) {
          copyFile(f, attachmentManager.getCacheFile(key));
        }
      }
    }

    return info;
  }


  /**
   * Copies only when the source exists. Failures are logged, not thrown, and the destination is
   * truncated when it is opened for writing.
   */
  private void copyFile(File sourceFile, File destFile) {

    FileChannel source = null;
    FileChannel destination = null;
    FileInputStream sin = null;
    FileOutputStream sout = null;
    if (sourceFile.exists()) {

      try {

        if (!destFile.exists()) {

          // throws exception if it can't create the file
          destFile.createNewFile();
        }
        sin = new FileInputStream(sourceFile);
        source = sin.getChannel();
        sout = new FileOutputStream(destFile);
        destination = sout.getChannel();
        if (destination != null && source != null) {
          destination.transferFrom(source, 0, source.size());
        }

      } catch (FileNotFoundException e) {
        Log.e("ArcGIS", "Error copying the file", e);
      } catch (IOException e) {
        Log.e("ArcGIS", "Error copying the file", e);
      } finally {
        if (sin != null) {
          try {
            sin.close();
          } catch (IOException e) {
          }
        }
        if (sout != null) {
          try {
            sout.close();
          } catch (IOException e) {
          }
        }
      }
    }
  }

  /**
   * A "View" style object meant to describe the description of an attachment.
   *
   */
  class AttachmentView extends RelativeLayout implements EditableView {

    private static final int KIND_UNKNOWN = 0;
    private static final int KIND_IMAGE = 1, KIND_OTHER = 2;
    
    private static final int MODE_EDIT = 1, MODE_READ = 2;
    private final int blueColor = Color.parseColor("#FF0099CC");
    private final int greenColor = Color.parseColor("#FF669900");
    private final int redColor = Color.parseColor("#FFCC0000");
    private final int placeholderColor = Color.parseColor("#FFA6ACA9");
    private final int videoColor = Color.parseColor("#FF9933CC");
    private final int audioColor = Color.parseColor("#FFAA66CC");
    private final int defaultColor = Color.parseColor("#FFA6ACA9");
    int fileKind = AttachmentView.KIND_OTHER;
    Handler downloadHandler = new Handler(new AttachmentImageHandler(this));
    AttachmentInfo attachment;
    TextView label;
    ImageView imageView, placeholder;
    boolean downloaded;
    InfoView infoView;
    final AttachmentAdapter adapter = AttachmentAdapter.this;

    /**
     * Constructor for {@link AttachmentView} objects.
     *
     * @param context - The current context.
     * @param attachment - The {@link AttachmentInfo} to represent in this view.
     */
    public AttachmentView(Context context, AttachmentInfo attachment) {

      super(context);
      this.attachment = attachment;

      // Requires a "type/subtype" content type, because index 1 is read unconditionally.
      // createAttachment falls back to application/octet-stream so that its own attachments always
      // have a slash.
      String[] typePieces = attachment.getContentType().split("/");
      String type = typePieces[0];
      String subType = typePieces[1];

      label = new TextView(context);
      imageView = new ImageView(context);
      imageView.setScaleType(ImageView.ScaleType.FIT_XY);

      String cacheKey = buildKey(attachment);
      File cache = (cacheKey != null) ? new File(localDirectory, cacheKey) : null;
      if (cache != null && cache.exists()) {
        // The downloaded flag decides two things: the footer reads "Downloaded" instead of the
        // size, and ActionAdapter offers Open instead of Download.
        downloaded = true;
      }

      // color code uploads based on their type

      if ("video".equalsIgnoreCase(type)) {

        imageView.setBackgroundColor(videoColor);

      } else if ("image".equalsIgnoreCase(type)) {

        fileKind = AttachmentView.KIND_IMAGE;

        // A cached image is shown as a scaled thumbnail and the extension label is hidden.
        // loadScaledBitmap may return null.
        if (cache != null && cache.exists()) {
            Bitmap proper = this.loadScaledBitmap(cache);
            imageView.setImageBitmap(proper);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            label.setVisibility(View.GONE);
        } else {
          imageView.setBackgroundColor(placeholderColor);
        }

      } else if ("audio".equalsIgnoreCase(type)) {

        imageView.setBackgroundColor(audioColor);

      } else if ("application".equalsIgnoreCase(type)) {

        if ("msword".equals(subType) || "vnd.openxmlformats-officedocument.wordprocessingml.document".equals(subType)) {

          imageView.setBackgroundColor(blueColor);

        } else if ("excel".equals(subType) || "vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(subType)) {

          imageView.setBackgroundColor(greenColor);

        } else if ("pdf".equals(subType)) {

          imageView.setBackgroundColor(redColor);

        } else
          imageView.setBackgroundColor(defaultColor);

      } else {
        imageView.setBackgroundColor(defaultColor);
      }

      imageView.setOnClickListener(new AttachmentClickListener(this, AttachmentAdapter.this));
      // -1 and -1 mean MATCH_PARENT for both width and height.
      addView(imageView, -1, -1);

      // draw a label
      label.setId(1);
      String extension = type;
      // Uses the segment after the last dot, so "archive.tar.gz" shows "GZ". A name without a dot
      // shows the MIME top-level type, such as "IMAGE".
      String[] fileName = attachment.getName().split("[.]");;
      if (fileName.length >= 2) {
        extension = fileName[fileName.length - 1];
      }

      label.setText(extension.toUpperCase(Locale.getDefault()));
      label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
      label.setTypeface(Typeface.DEFAULT_BOLD);
      label.setTextColor(Color.WHITE);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // RelativeLayout verb rules treat -1 as TRUE. MATCH_PARENT is also -1, so this centers the
      // label in the parent.
      layoutParams.addRule(CENTER_IN_PARENT, LayoutParams.MATCH_PARENT);

      addView(label, layoutParams);

      // draw the footer
      infoView = new InfoView(AttachmentAdapter.this.context);
      if (downloaded) {
        infoView.markDownloaded();
      }
      layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // Same -1-as-TRUE rule: this pins the footer to the parent's bottom edge.
      layoutParams.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
      addView(infoView, layoutParams);
    }
    
    /**
     * Show an error string in the cell
     * 
     * @param error - The error one wishes to be shown in the attachment RelativeLayout.
     * 
     **/
    @SuppressWarnings("deprecation")
    void showError(String error){
      
      TextView errorText = new TextView(getContext());
      errorText.setTextColor(Color.RED);
      errorText.setTypeface(Typeface.DEFAULT_BOLD,1);
      errorText.setPadding(5, 3, 5, 3);
      errorText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
      errorText.setText(Popup.getLocalizedString("ags_error", "Error: ",context)+":\n"+error);
      errorText.setGravity(Gravity.CENTER_HORIZONTAL);
      LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      lp.addRule(BELOW,label.getId());
      addView(errorText,lp);
    }

    Bitmap loadScaledBitmap(File image) {

      // The buffer is sized from the file length before reading. If reading fails, it stays
      // zero-filled.
      byte[] imageBuffer = new byte[(int) image.length()];
      FileInputStream fileInputStream = null;
      try {
        fileInputStream = new FileInputStream(image);
        fileInputStream.read(imageBuffer);
      } catch (FileNotFoundException e) {
        showError(Popup.getLocalizedString("ags_attachment_does_not_exist_on_disk", "The Attachment does not exist on disk",context));
        e.printStackTrace();
      } catch (IOException e) {
        showError(Popup.getLocalizedString("ags_attachment_could_not_be_read_from_disk", "The Attachment could not be read from disk",context));
        e.printStackTrace();
      } finally {
        if (fileInputStream != null) {
          try {
            fileInputStream.close();
          } catch (IOException e) {
          }
        }
      }

      // increase the sample size until the larger side fits the maximum dimension
      BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
      boundsOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length, boundsOptions);

      // Undecodable data reports -1 bounds. This includes the zero-filled buffer left after a
      // failed read, so the caller gets null and the error text stays visible.
      if (boundsOptions.outWidth == -1 || boundsOptions.outHeight == -1) {
        return null;
      }

      int cap;
      // Sample size grows by one until the larger side, divided by it, fits maxDimension. For
      // example, 4000x3000 with maxDimension 300: 4000/13 = 307 is still too big, 4000/14 = 285
      // fits, so sampleSize is 14. BitmapFactory rounds inSampleSize down to a power of two, so
      // the decode actually uses 8, giving about 500x375.
      if (boundsOptions.outHeight > boundsOptions.outWidth) {
        cap = boundsOptions.outHeight;
      } else {
        cap = boundsOptions.outWidth;
      }

      int sampleSize = 1;
      while ((cap / sampleSize) > maxDimension) {
        sampleSize++;
      }

      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      decodeOptions.inSampleSize = sampleSize;
      decodeOptions.inPurgeable = true;
      Bitmap image_ = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length, decodeOptions);
      return image_;
    }

    protected class EditModeDrawable extends ShapeDrawable implements EditableView {

      boolean editMode = false;

      /**
       * An implementation of a {@link ShapeDrawable} object designed for {@link AttachmentInfo}s appearing in edit mode.
       */
      public EditModeDrawable() {

        super(new RectShape());
      }

      /**
       * Draws the {@link EditModeDrawable} to a given canvas.
       *
       * @param canvas - The canvas to draw on.
       */
      @Override
      public void draw(Canvas canvas) {

        Paint paint = new Paint();
        Rect r = getBounds();
        RectF drawRect = new RectF(r.left, r.top, r.right, r.bottom);

        paint.setAntiAlias(true);
        // Alpha 180 keeps the footer translucent over the thumbnail.
        paint.setColor(Color.argb(180, 100, 100, 100));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(drawRect, paint);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // draw a triangle in the bottom right corner
        if (editMode) {
          Path p = new Path();
          // The triangle side is a third of the height minus 2, inset 2 px from the bottom-right
          // corner. For example, a height of 60 gives 18.
          final int SIZE = ((r.bottom - r.top) / 3) - 2;
          p.moveTo(r.right - 2, r.bottom - 2);
          p.lineTo(r.right - 2, r.bottom - SIZE);
          p.lineTo(r.right - SIZE, r.bottom - 2);
          p.close();
          canvas.drawPath(p, paint);
        }
      }

      /**
       * Sets the editing status of the {@link EditModeDrawable}.
       *
       * @param editMode_ - true to make this drawable editable, false otherwise.
       */
      @Override
      public void setEditMode(boolean editMode_) {

        editMode = editMode_;
      }
    }

    /**
     * Sets whether or not the info view of the {@link AttachmentInfo} is in edit mode.
     *
     * @param mode - true if the {@link AttachmentInfo} will be put in edit mode, false if not.
     */
    @Override
    public void setEditMode(boolean mode) {

      infoView.setEditMode(mode);
    }

    final void downloadAttachment() {

      // Only valid when the popup's layer is a PopupFeatureLayer; any other layer fails this cast.
      // Non-geodatabase tables do nothing.
      FeatureTable table = ((PopupFeatureLayer) AttachmentAdapter.this.popupInfo.layer).getMetadata();
      if (table instanceof GeodatabaseFeatureTable) {
        GeodatabaseFeatureTable geodatabaseTable = (GeodatabaseFeatureTable) table;
        // The message is sent before the asynchronous retrieval starts, so it is handled before
        // any result.
        downloadHandler.sendEmptyMessage(0);
        geodatabaseTable.retrieveAttachmentAsync(AttachmentAdapter.this.objectId, this.attachment.getId(),
            new AttachmentDownloader(this));
      }
    }

    /**
     * A {@link LinearLayout} object that makes up the information view in the {@link AttachmentInfo} view.
     *
     */
    class InfoView extends LinearLayout implements EditableView {

      private boolean editing = false;
      final AttachmentView owner = AttachmentView.this;
      EditModeDrawable background;
      private TextView sizeLabel;
      private OnClickListener editClickListener;

      /**
       * Constructor for {@link InfoView} objects.
       *
       * @param context - The current context.
       */
      public InfoView(Context context) {

        super(context);

        setOrientation(VERTICAL);
        setPadding(0, 0, 0, 0);

        background = new EditModeDrawable();
        this.setBackgroundDrawable(background);

        editClickListener = new PopupClickListener(this, AttachmentView.this);

        TextView title = new TextView(AttachmentAdapter.this.context);
        title.setTextColor(Color.WHITE);
        title.setSingleLine();
        title.setMovementMethod(new ScrollingMovementMethod());
        title.setSelected(true);
        title.setPadding(5, 0, 5, 0);
        title.setGravity(Gravity.LEFT);
        title.setText(attachment.getName());

        addView(title);
        sizeLabel = new TextView(AttachmentAdapter.this.context);
        sizeLabel.setTextColor(Color.WHITE);
        sizeLabel.setSingleLine();
        sizeLabel.setPadding(5, 0, 5, 0);
        sizeLabel.setGravity(Gravity.LEFT);

        String unit = null;
        String builder = null;
        // Both divisions truncate. For example, 512000 bytes shows "500 KB", 2000000 bytes shows
        // "1 MB", and under 1024 bytes shows "0 KB".
        if ((attachment.getSize() / 1024) < 1000) {
          // getLocalizedString may return null, hence the fixed fallback.
          unit = Popup.getLocalizedString("ags_kilobyte_abbreviation",AttachmentAdapter.this.context);
          if (unit == null)
            unit = "KB";
          builder = attachment.getSize() / 1024 + " " + unit;
        } else {
          unit = Popup.getLocalizedString("ags_megabyte_abbreviation",
              AttachmentAdapter.this.context);
          if (unit == null)
            unit = "MB";
          builder = attachment.getSize() / 1024 / 1024 + " " + unit;
        }

        sizeLabel.setText(builder);
        addView(sizeLabel);
      }

      public void markDownloaded() {

        sizeLabel.setText(Popup.getLocalizedString("ags_attachment_downloaded", "Downloaded", getContext()));
      }

      /**
       * Sets the editing status of this {@link InfoView}.
       *
       * @param editable - true to make the {@link InfoView} editable, false otherwise.
       */
      @SuppressWarnings("deprecation")
      @Override
      public void setEditMode(boolean editable) {

        // The click listener is attached only in edit mode, so taps on the footer do nothing
        // otherwise.
        if (editable != editing) {
          background.setEditMode(editable);
          setOnClickListener((editable) ? editClickListener : null);
          editing = editable;
        }
      }
    }

    class ActionPopup {

      ListView list;
      PopupWindow popup;
      private View anchor;

      /**
       * A popup window generated by the {@link AttachmentView}, designed to take actions on the attachment (such as
       * downloading and opening).
       *
       * @param anchor_ - The {@link View} that decides where this popup window will appear relative to itself.
       */
      public ActionPopup(View anchor_) {

        list = new ListView(anchor_.getContext());
        list.setBackgroundColor(Color.DKGRAY);
        list.setPadding(2, 2, 2, 2);
        list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        list.setOnItemClickListener(new PopupItemClickListener(this, AttachmentView.this));
        this.anchor = anchor_;
        this.popup = new PopupWindow(list);
      }

      /**
       * Displays the {@link ActionPopup} as a dropdown anchored to its anchor view.
       */
      public void show() {

        int width = anchor.getWidth();
        popup.setWidth(width);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        // A background is set so that outside touches can dismiss the popup together with
        // setOutsideTouchable.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setClippingEnabled(false);

        // Sizing happens after showing. setAdapter must have been called first, because the height
        // uses the adapter's count.
        popup.showAsDropDown(anchor);
        list.measure(anchor.getWidth(), 0);
        int listWidth = list.getMeasuredWidth();
        // The popup height is the list's measured height multiplied by the number of actions.
        int listHeight = Math.round(list.getMeasuredHeight() * getAdapter().getCount());
        popup.update(anchor, 0, 0, listWidth, listHeight);
      }

      /**
       * Sets a listener to execute code when an item in the {@link ActionPopup} is selected.
       *
       * @param listener - The {@link AdapterView.OnItemSelectedListener} to be executed.
       */
      public void setItemSelectedListener(AdapterView.OnItemSelectedListener listener) {

        list.setOnItemSelectedListener(listener);
      }

      /**
       * Gets the underlying {@link ListAdapter} for the list associated with the {@link ActionPopup}.
       *
       * @return {@link ListAdapter} for the list associated with the {@link ActionPopup}.
       */
      public ListAdapter getAdapter() {

        return list.getAdapter();
      }

      /**
       * Sets the underlying {@link ListAdapter} for the list associated with the {@link ActionPopup}.
       *
       * @param adapter - The adapter to set to the list.
       */
      public void setAdapter(ListAdapter adapter) {

        list.setAdapter(adapter);
      }
    }

    class ActionAdapter implements ListAdapter {

      /**
       * The second action is always DELETE. The first depends on whether the file is already
       * downloaded.
       */
      private AttachmentAction[] downloadActions = {AttachmentAction.DOWNLOAD, AttachmentAction.DELETE};
      private AttachmentAction[] openActions = {AttachmentAction.OPEN, AttachmentAction.DELETE};

      /**
       * An {@link ListAdapter} object meant to populate {@link ActionPopup} objects.
       */
      public ActionAdapter() {

      }

      /**
       * Gets a view that displays the data at the specified position in the data set.
       *
       * @param position - Number that corresponds to the position of the item in the data set.
       * @param convertView - The {@link View} to reuse.
       * @param parent - The parent that this view will attach to.
       *
       * @return View that displays the data at the specified position in the data set.
       */
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {

        TextView view;
        // Only views this adapter created are recycled here, so the cast holds.
        if (convertView != null)
          view = (TextView) convertView;
        else {
          view = new TextView(context);
          view.setMinHeight(DensityUtils.dpToPx(context, 48));
          view.setMinWidth(DensityUtils.dpToPx(context, 196));
          view.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
          view.setPadding(DensityUtils.dpToPx(context, 16), 0, DensityUtils.dpToPx(context, 16), 0);
          view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
          view.setBackgroundColor(Color.WHITE);
          view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        String s = null;
        AttachmentAction action = getAction(position);

        switch (action) {
          case DOWNLOAD:
            s = Popup.getLocalizedString("ags_download",context);
            if (s == null)
              s = "Download";
            break;

          case OPEN:
            s = Popup.getLocalizedString("ags_open",context);
            if (s == null)
              s = "Open";
            break;

          case DELETE:
            s = Popup.getLocalizedString("ags_delete",context);
            if (s == null)
              s = "Delete";
            break;
          default:
            break;
        }
        view.setText(s);

        return view;
      }

      /**
       * Gets the data represented by the specified position in the data set.
       *
       * @param position - Index of the item to retrieve.
       *
       * @return The item at the specified position.
       */
      @Override
      public Object getItem(int position) {

        return getAction(position);
      }
      
      /**
       * Gets the {@link AttachmentAction} corresponding to a given index in the data set.
       *
       * @param position - Index of the {@link AttachmentAction} to return.
       *
       * @return The {@link AttachmentAction} corresponding to the specified position.
       */
      public AttachmentAction getAction(int position) {

        AttachmentAction action = null;
        // Returns null for positions past the current action list.
        if (downloaded && position < openActions.length)
          action = openActions[position];
        else if (position < downloadActions.length)
          action = downloadActions[position];

        return action;
      }

      /**
       * Gets the row id at the specified position.
       *
       * @param position - The position of the item within the adapter's data set whose row id we want.
       *
       * @return The id of the item at the specified position.
       */
      @Override
      public long getItemId(int position) {

        return position;
      }

      /**
       * Gets a boolean value indicating if IDs within this data set are stable across changes to the underlying data.
       * This is always false in this case.
       *
       * @return false
       */
      @Override
      public boolean hasStableIds() {

        return false;
      }

      /**
       * Does nothing, as the actions of this {@link ActionAdapter} do not change.
       *
       * @param args0 - The {@link DataSetObserver} to register.
       *
       * @see ActionAdapter#unregisterDataSetObserver(DataSetObserver)
       */
      @Override
      public void registerDataSetObserver(DataSetObserver args0) {

      }

      /**
       * Does nothing, as no {@link DataSetObserver} is kept by {@link ActionAdapter#registerDataSetObserver(DataSetObserver)}.
       */
      @Override
      public void unregisterDataSetObserver(DataSetObserver args0) {

      }

      /**
       * Gets the total number of actions represented by this ActionAdapter.
       *
       * @return The total number of actions.
       */
      @Override
      public int getCount() {

        return (downloaded) ? openActions.length : downloadActions.length;
      }

      /**
       * Gets a boolean value indicating if the data set represented by this ActionAdapter is empty.
       * 
       * @return false, as there will always be items contained in the ActionAdapter.
       */
      @Override
      public boolean isEmpty() {

        return false;
      }

      /**
       * Gets a boolean value indicating if all items represented by this ActionAdapter should be considered enabled.
       *
       * @return true, as all items should always be considered enabled.
       */
      @Override
      public boolean areAllItemsEnabled() {

        return true;
      }

      /**
       * Gets a boolean values indicating that the item at the specified position is enabled.
       *
       * @param arg0 - Index of the item.
       *
       * @return true.
       */
      @Override
      public boolean isEnabled(int arg0) {

        return true;
      }

      /**
       * Gets the item type of a view associated with the specified position so that views with the same type can be
       * recycled.
       *
       * @param arg0 - Index of the item.
       *
       * @return Single type of view.
       */
      @Override
      public int getItemViewType(int arg0) {

        return 1;
      }

      /**
       * Gets the total number of types represented by this data set.
       *
       * @return Single type of view.
       */
      @Override
      public int getViewTypeCount() {

        return 1;
      }
    }
  }
  

  interface AttachmentListener {

    public void onAttachmentAdded(AttachmentInfo info);

    public void onAttachmentDeleted(AttachmentInfo info);

    public void onAttachmentsLoaded(List<AttachmentInfo> attachments);

    public void onChanged();
  }

}
