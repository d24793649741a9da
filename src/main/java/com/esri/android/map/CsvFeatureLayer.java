package com.esri.android.map;

import android.util.Log;

import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.HttpRequests;
import com.esri.core.map.Field;
import com.esri.core.map.GraphicImpl;
import com.esri.core.map.GraphicUtils;
import com.esri.core.security.EsriSecurityException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * A feature layer class for plotting CSV records on the map control.
 *
 */
class CsvFeatureLayer extends ArcGISFeatureLayer {
  /**
   * This is a static class containing the configuration options for the CSV
   * feature layer.
   * 
   * The URL of the CSV file, one column should have the latitude information
   * for each record and one column should have the longitude information for
   * each record.
   * 
   * URLs with the file, http and https schemes are supported.
   * 
   * Fields value in the CSV file can be enclosed in double-quotes('"'). If a
   * value contains double-quotes('"'), the pair of double-quotes will be
   * replaced by single double-quote('"').
   */
  public static class CsvConfig {
    /**
     * The URL of the remote or the local CSV file.
     */
    public String url = null;

    /**
     * The latitude field of the CSV file. This property is required
     */
    public String latitudeField = null;

    /**
     * The longitude field of the CSV file. This property is required
     */
    public String longitudeField = null;

    /**
     * The delimiter character separating each field.
     */
    public String delimiter = null;
  }

  /**
   * Receives parsed records in groups and adds them to the layer as features.
   */
  class CsvRecordBatch {
    int batchSize = -1;

    CsvRecordBatch(int batchSize) {
      this.batchSize = batchSize;
    }

    int getBatchSize() {
      return batchSize;
    }

    /**
     * pts and attValues are parallel lists: the attributes for pts.get(i) are attValues.get(i).
     */
    void addFeatures(List<Point> pts, List<Map<String, Object>> attValues) {
      if (pts.isEmpty())
        return;
      SpatialReference mapSR = getMapSpatialReference();
      List<GraphicImpl> graphics = new ArrayList<GraphicImpl>();
      for (int i = 0; i < pts.size(); i++) {
        Point point = pts.get(i);
        Point pt = GeometryEngine.createPoint(point.getX(), point.getY(), mapSR);
        // Points that come back empty are dropped without their attributes.
        if (pt.isEmpty()) {
          Log.i("ArcGIS", "The location of the CSV record can not be projected into map's SR.");
          continue;
        }
        // The extent grows with the point in the map's spatial reference.
        fullExtent.expandToInclude(pt);
        graphics.add(new GraphicImpl(pt, null, attValues.get(i)));
      }
      addNewFeatures(graphics.toArray(new GraphicImpl[0]));
    }
  }

  final CsvConfig config = new CsvConfig();

  File csvFile;
  boolean local = false;
  private final Envelope fullExtent = new Envelope();

  /**
   * Creates a layer that plots the records of a CSV file.
   * 
   * @param url
   *          - URL of the layer.
   * @param config
   *          the CSV configuration; its values are copied.
   * @param loadAll
   *          whether to start loading the layer right away.
   */
  public CsvFeatureLayer(String url, CsvConfig config, boolean loadAll) {
    super(url, null, null, null, false);
    if (config != null) {
      this.config.url = config.url;
      this.config.latitudeField = config.latitudeField;
      this.config.longitudeField = config.longitudeField;
      this.config.delimiter = config.delimiter;
      // Loading starts here only when a config was given and loadAll is set.
      if (loadAll)
        startLoad();
    } else {
      Log.e("ArcGIS", "Failed to initialize the ArcGISFeatureLayer. CSVConfig instance is null");
      // With no config the layer reports -1004 and never starts loading.
      notifyStatus(StatusListener.LayerStatus.fromCode(-1004));
    }
  }

  @Override
  public Envelope getFullExtent() {
    Envelope env = super.getFullExtent();
    // The extent built from records is returned, and it is copied over the superclass extent
    // whenever it is not contained in it.
    if (env != null && !fullExtent.isContainedIn(env))
      fullExtent.copyTo(env);
    return fullExtent;
  }

  @Override
  protected void initCallback() {
    try {
      // Tab is the only whitespace delimiter accepted, because trimming any other would leave it
      // empty.
      if (config.url == null || config.url.trim().equals("") || config.latitudeField == null
          || config.latitudeField.trim().equals("") || config.longitudeField == null
          || config.longitudeField.trim().equals("") || config.delimiter == null
          || !config.delimiter.equals("\t") && config.delimiter.trim().equals("")) {
        Log.w("ArcGIS", "Some property in CSVConfig object is missing! The CSV records will not be rendered!");
        throw new IllegalArgumentException("CSV Configuration parameter is mssing.");
      }
      URI uri = new URI(config.url);
      String scheme = uri.getScheme();
      // A URL without a scheme gives a null scheme here and ends in the -1004 status.
      if (scheme.equals("file")) {
        csvFile = new File(uri);
        local = true;
      } else if (scheme.equals("http") || scheme.equals("https")) {
        // Remote files are copied to a temp file, which is deleted after parsing because local
        // stays false.
        downloadCsv(config.url);
        local = false;
      } else
        throw new UnsupportedOperationException("The CSV file scheme " + scheme + " is not supported!");
    } catch (InterruptedException ex) {
      // Cancellation is only logged; no status is reported.
      Log.i("ArcGIS", "The operation is cancelled.");
    } catch (Exception e) {
      Log.e("ArcGIS", "Failed to initialize the CSV Layer.", e);
      if (e instanceof EsriSecurityException)
        notifyStatus(StatusListener.LayerStatus.fromCode(((EsriSecurityException) e).getCode()));
      else
        notifyStatus(StatusListener.LayerStatus.fromCode(-1004));
    }
    // Runs after failures too.
    super.initCallback();
  }

  @Override
  protected void notifyLayerChanged() {
    super.notifyLayerChanged();
    // Every layer change queues a full re-parse of the file on the request executor.
    getRequestExecutor().submit(new CsvParseTask(this));
  }

  private void downloadCsv(String url) throws Exception {
    if (url != null) {
      InputStream is = null;
      FileOutputStream fos = null;
      try {
        csvFile = File.createTempFile("csv", null);
        fos = new FileOutputStream(csvFile);
        is = HttpRequests.executeGet(url, new ArrayList(), null).getEntity().getContent();
        byte[] buf = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = is.read(buf)) >= 0) {
          fos.write(buf, 0, bytesRead);
        }
        fos.flush();
      } finally {
        if (is != null)
          try {
            is.close();
          } catch (IOException ex) {
            Log.w("ArcGIS", "Failed to close input stream", ex);
          }
        if (fos != null)
          try {
            fos.close();
          } catch (IOException ex) {
            Log.w("ArcGIS", "Failed to close output stream", ex);
          }
      }
    }
  }

  void parseCsv(File csvFile, Field[] flds, String latField, String lonField, String delimiter, CsvRecordBatch cb,
      boolean deleteWhenComplete) {
    // Delimiters other than tab are trimmed, for example " ; " becomes ";".
    if (!delimiter.equals("\t"))
      delimiter = delimiter.trim();
    delimiter = Pattern.quote(delimiter);
    // The alternatives match a quoted field followed by the delimiter, a quoted field at end of
    // line, and an unquoted field. With ",", the line a,"b ""x""",c splits into a, b "x" and c.
    String regexSplitCSVLine = "(?:\\s*\")(.*?)(?:\"" + delimiter + ")|(?:\\s*\")(.*?)(?:\"$)|(?<=" + delimiter
        + "|^)(?:\\s*)([^" + delimiter + "]*)(?:" + delimiter + "|$)";
    List<Map<String, Object>> attValsList = new ArrayList<Map<String, Object>>();
    List<Point> pointsList = new ArrayList<Point>();

    int pageSize = -1;
    if (cb != null && cb.getBatchSize() > 0)
      pageSize = cb.getBatchSize();
    BufferedReader inFileStream = null;
    try {
      FileInputStream fis = new FileInputStream(csvFile);
      String lineStr;
      String line = null;
      StringBuilder csvRecord = new StringBuilder();
      int numberOfQuotes = 0, startFrom;
      int numberOfFields = -1;
      boolean firstLine = true;
      String[] fieldNames = null;
      Pattern pattern = Pattern.compile(regexSplitCSVLine);
      inFileStream = new BufferedReader(new InputStreamReader(fis), 8 * 1024);
      while ((lineStr = inFileStream.readLine()) != null) {
        // Lines are joined with no separator, so a line break inside a quoted value is dropped.
        csvRecord.append(lineStr);// adding new line to the csv record string
        startFrom = 0;
        while ((startFrom = lineStr.indexOf('\"', startFrom)) >= 0) {
          numberOfQuotes++;
          startFrom++;
        }
        // an odd number of quotes means the record continues on the next line
        if (numberOfQuotes % 2 == 1)
          continue;
        line = csvRecord.toString();
        csvRecord = new StringBuilder();
        if (line == null)
          continue;
        if (line.trim().equals("")) {
          numberOfQuotes = 0;
          continue;
        }
        // The first non-blank record is the header. Every later record must have the same number
        // of fields.
        if (firstLine) {
          firstLine = false;
          fieldNames = splitCsvLine(line, pattern);
          numberOfFields = fieldNames.length;
        } else {
          if (fieldNames == null || numberOfFields <= 0) {
            numberOfQuotes = 0;
            continue;
          }
          String[] propValArray = splitCsvLine(line, pattern);
          if (propValArray.length != numberOfFields) {
            Log.w("ArcGIS", "The record in CSV file has incorrect number of fields");
            numberOfQuotes = 0;
            continue;
          }
          // number of field match
          Map<String, Object> aRecord = new HashMap<String, Object>();
          Object parsedValue = null;
          String aFieldName = null;
          String aPropValueStr = null;
          double latitude = Double.NaN;
          double longitude = Double.NaN;
          for (int i = 0; i < numberOfFields; i++) {
            aPropValueStr = propValArray[i];
            aFieldName = fieldNames[i];
            try {
              // Fields that parse to null, or fail to parse as numbers, are left out of the
              // record, but the record is kept.
              parsedValue = GraphicUtils.parseAttributeValue(aPropValueStr, aFieldName, flds);
              if (parsedValue == null)
                continue;
            } catch (NumberFormatException ex) {
              Log.w("ArcGIS", "Failed to parse the property of one CSV record", ex);
              continue;
            }
            try {
              // A coordinate that is not a Double stops the loop and leaves that coordinate NaN,
              // so the whole record is dropped.
              if (aFieldName.equals(latField))
                latitude = (Double) parsedValue;
              else if (aFieldName.equals(lonField))
                longitude = (Double) parsedValue;
            } catch (ClassCastException ex) {
              Log.w("ArcGIS", "Failed to parse latiude/longitude of one CSV record", ex);
              break;
            }
            aRecord.put(aFieldName, parsedValue);
          }
          if (Double.isNaN(latitude) || Double.isNaN(longitude)) { // no valid location for this record
            numberOfQuotes = 0;
            continue;
          }
          // Create the point
          Point newpt = new Point(longitude, latitude);
          attValsList.add(aRecord);
          pointsList.add(newpt);
          // Records are handed over every pageSize records; the remainder goes out after the loop.
          if (cb != null && pageSize > 0 && attValsList.size() == pageSize) {
            cb.addFeatures(pointsList, attValsList);
            pointsList = new ArrayList<Point>();
            attValsList = new ArrayList<Map<String, Object>>();
          }
          numberOfQuotes = 0;// reset this variable
        }
      }
    } catch (Exception ex) {
      Log.e("ArcGIS", "Failed to parse the CSV file", ex);
    } finally {
      if (inFileStream != null)
        try {
          inFileStream.close();
          // The file is deleted only if the reader was opened and closed without error.
          if (deleteWhenComplete)
            csvFile.delete();
        } catch (IOException ex) {
          Log.w("ArcGIS", "Failed to close the input stream!");
        }
    }
    // Also runs after a parse error, so the records read before the error are still added.
    if (cb != null)
      cb.addFeatures(pointsList, attValsList);
  }

  private String[] splitCsvLine(String csvLineStr, Pattern pattern) {
    Matcher aMatcher = pattern.matcher(csvLineStr);
    String aPropValueStr;
    ArrayList<String> propValList = new ArrayList<String>();
    while (aMatcher.find()) {
      // split the line into property values
      if (aMatcher.group(1) != null)
        aPropValueStr = aMatcher.group(1);
      else if (aMatcher.group(3) != null)
        aPropValueStr = aMatcher.group(3);
      else
        aPropValueStr = aMatcher.group(2);
      if (aPropValueStr.contains("\"\""))
        // unescape doubled double quotes
        aPropValueStr = aPropValueStr.replace("\"\"", "\"");
      propValList.add(aPropValueStr);
    }
    return propValList.toArray(new String[1]);
  }
}
