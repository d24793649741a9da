/*
 * Holds the settings that control how overlapping rasters are mosaicked, and converts them to and
 * from JSON. The mosaic method and mosaic operation are kept as int codes, with -1 meaning unset;
 * fromJson turns their JSON strings into codes through parseMosaicMethod and parseMosaicOperation,
 * and toJson turns codes back into the same strings with two switch statements. The copy
 * constructor gives the new rule its own arrays, viewpoint and rendering rule, and equals and
 * hashCode compare every stored field, including the spatial reference and rendering rule.
 */
package com.esri.core.map;

import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.internal.util.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;

/**
 * Contains the mosaic rule for mosaicking a raster.
 */
public class MosaicRule implements Serializable {

  private static final long serialVersionUID = 1L;

  /** JSON property name for mosaic method */
  private static final String MOSAIC_METHOD_KEY = "mosaicMethod";

  /** JSON property name for WHERE clause */
  private static final String WHERE_KEY = "where";

  /** JSON property name for sort field */
  private static final String SORT_FIELD_KEY = "sortField";

  /** JSON property name for sort value */
  private static final String SORT_VALUE_KEY = "sortValue";

  /** JSON property name for sort direction indicator */
  private static final String ASCENDING_KEY = "ascending";

  /** JSON property name for lock raster IDs */
  private static final String LOCK_RASTER_IDS_KEY = "lockRasterIds";

  /** JSON property name for viewpoint */
  private static final String VIEWPOINT_KEY = "viewpoint";

  /** JSON property name for feature ID list */
  private static final String FIDS_KEY = "fids";

  /** JSON property name for mosaic operator */
  private static final String MOSAIC_OPERATION_KEY = "mosaicOperation";

  /** JSON property name for rendering rule */
  private static final String ITEM_RENDERING_RULE_KEY = "itemRenderingRule";

  /**
   * JSON string values for the mosaic method; parseMosaicMethod maps each one to the
   * MOSAIC_METHOD_* code below, and toJson maps the codes back.
   */
  private static final String ESRI_MOSAIC_ATTRIBUTE = "esriMosaicAttribute";
  private static final String ESRI_MOSAIC_CENTER = "esriMosaicCenter";
  private static final String ESRI_MOSAIC_LOCK_RASTER = "esriMosaicLockRaster";
  private static final String ESRI_MOSAIC_NADIR = "esriMosaicNadir";
  private static final String ESRI_MOSAIC_NONE = "esriMosaicNone";
  private static final String ESRI_MOSAIC_NORTHWEST = "esriMosaicNorthwest";
  private static final String ESRI_MOSAIC_SEAMLINE = "esriMosaicSeamline";
  private static final String ESRI_MOSAIC_VIEWPOINT = "esriMosaicViewpoint";

  /**
   * JSON string values for the mosaic operation, paired with the MOSAIC_OPERATION_* codes by
   * parseMosaicOperation and by the switch in toJson.
   */
  private static final String MT_BLEND = "MT_BLEND";
  private static final String MT_FIRST = "MT_FIRST";
  private static final String MT_LAST = "MT_LAST";
  private static final String MT_MAX = "MT_MAX";
  private static final String MT_MEAN = "MT_MEAN";
  private static final String MT_MIN = "MT_MIN";
  private static final String MT_SUM = "MT_SUM";

  /**
   * Method codes run from 0 to 7, with MOSAIC_METHOD_NONE being 0, so the unset marker for
   * mosaicMethod has to be negative (-1).
   */
  public static final int MOSAIC_METHOD_ATTRIBUTE = 1;

  public static final int MOSAIC_METHOD_CENTER = 2;

  public static final int MOSAIC_METHOD_LOCK_RASTER = 3;

  public static final int MOSAIC_METHOD_NADIR = 4;

  public static final int MOSAIC_METHOD_NONE = 0;

  public static final int MOSAIC_METHOD_NORTHWEST = 5;

  public static final int MOSAIC_METHOD_SEAMLINE = 6;

  public static final int MOSAIC_METHOD_VIEWPOINT = 7;

  /**
   * Operation codes run from 1 to 7; a value of 0 passes the non-negative check in toJson but
   * matches no case, so no mosaicOperation field is written for it.
   */
  public static final int MOSAIC_OPERATION_BLEND = 1;

  public static final int MOSAIC_OPERATION_FIRST = 2;

  public static final int MOSAIC_OPERATION_LAST = 3;

  public static final int MOSAIC_OPERATION_MAX = 4;

  public static final int MOSAIC_OPERATION_MEAN = 5;

  public static final int MOSAIC_OPERATION_MIN = 6;

  public static final int MOSAIC_OPERATION_SUM = 7;

  // properties
  int mosaicMethod = -1;
  /**
   * Starts at -1 like mosaicMethod; toJson writes the field only when this is a non-negative known
   * code.
   */
  int mosaicOperation = -1;
  /**
   * Defaults to false and, unlike the other properties, is written by toJson on every call.
   */
  boolean ascending;
  int[] lockRasterIds;
  int[] fids;
  String sortField;
  String sortValue;
  Point viewpoint;
  String where;
  /**
   * Not set by fromJson; toJson only uses it as the spatial reference passed along when the
   * viewpoint geometry is written.
   */
  SpatialReference spatialReference;
  /**
   * Written into the JSON through its own toJson, and read back through RasterFunction.fromJson.
   */
  RasterFunction itemRenderingRule;

  /**
   * Default constructor.
   */
  public MosaicRule() {
  }

  /*
   * Copy constructor.
   */
  public MosaicRule(MosaicRule rule) {
    // A null argument leaves every field at its default, so the result equals a rule built with
    // the default constructor.
    if (rule != null) {
      this.ascending = rule.ascending;

      if (rule.lockRasterIds != null) {
        // A fresh array is allocated so that later edits to the source rule's array do not show up
        // in this copy, unlike setLockRasterIds, which stores the caller's array as given.
        this.lockRasterIds = new int[rule.lockRasterIds.length];

        System.arraycopy(rule.lockRasterIds, 0, this.lockRasterIds, 0, this.lockRasterIds.length);
      } else {
        this.lockRasterIds = null;
      }

      this.mosaicMethod = rule.mosaicMethod;

      if (rule.fids != null) {
        // Same per-copy allocation as for the locked raster IDs; a null source array stays null.
        this.fids = new int[rule.fids.length];

        System.arraycopy(rule.fids, 0, this.fids, 0, this.fids.length);
      } else {
        this.fids = null;
      }

      this.mosaicOperation = rule.mosaicOperation;
      this.sortField = rule.sortField;
      this.sortValue = rule.sortValue;

      // An empty viewpoint is turned into null rather than copied; toJson skips empty viewpoints
      // anyway, so the JSON output of both rules is the same.
      if (rule.viewpoint != null && (!rule.viewpoint.isEmpty())) {
        this.viewpoint = (Point) rule.viewpoint.copy();
      } else {
        this.viewpoint = null;
      }

      this.where = rule.where;

      // The spatial reference is assigned by reference, not duplicated.
      this.spatialReference = rule.spatialReference;

      if (rule.itemRenderingRule != null) {
        // The RasterFunction copy constructor copies the function name, string arguments and
        // variable name but not mapArguments, so this copy's rendering rule has no map arguments.
        this.itemRenderingRule = new RasterFunction(rule.itemRenderingRule);
      }
    }
  }

  /**
   * Returns true if the query should be sorted in ascending order.
   */
  public boolean isAscending() {
    return ascending;
  }

  /**
   * Specifies if the query should be sorted in ascending order.
   */
  public void setAscending(boolean value) {
    ascending = value;
  }

  /**
   * Returns the object IDs of the locked rasters.
   */
  public int[] getLockRasterIds() {
    // Returns the stored array itself, so changes the caller makes to it change this rule.
    return lockRasterIds;
  }

  /**
   * Specifies the object IDs of the locked rasters.
   */
  public void setLockRasterIds(int[] lockRasters) {
    lockRasterIds = lockRasters;
  }

  /**
   * Returns the order in which rasters overlap each other.
   */
  public int getMosaicMethod() {
    return mosaicMethod;
  }

  /**
   * Specifies the order in which rasters overlap each other.
   */
  public void setMosaicMethod(int method) {
    mosaicMethod = method;
  }

  /**
   * Returns the object IDs of the rasters used by the mosaic.
   */
  public int[] getFids() {
    return fids;
  }

  /**
   * Specifies the object IDs of the rasters used by the mosaic.
   */
  public void setFids(int[] objectIds) {
    fids = objectIds;
  }

  /**
   * Returns a value that defines the output for overlapping rasters.
   */
  public int getMosaicOperation() {
    return mosaicOperation;
  }

  /**
   * Specifies a value that defines the output for overlapping rasters.
   */
  public void setMosaicOperation(int operation) {
    mosaicOperation = operation;
  }

  /**
   * Returns the field used to sort the raster catalog.
   */
  public String getSortField() {
    return sortField;
  }

  /**
   * Specifies the field used to sort the raster catalog.
   */
  public void setSortField(String field) {
    sortField = field;
  }

  /**
   * Returns the sort value.
   */
  public String getSortValue() {
    return sortValue;
  }

  /**
   * Specifies the sort value.
   */
  public void setSortValue(String value) {
    sortValue = value;
  }

  /**
   * Returns the viewpoint used to order rasters.
   */
  public Point getViewpoint() {
    return viewpoint;
  }

  /**
   * Specifies the viewpoint used to order rasters.
   */
  public void setViewpoint(Point value) {
    viewpoint = value;
  }

  /**
   * Returns the WHERE clause for filtering the list of rasters in the catalog.
   */
  public String getWhere() {
    return where;
  }

  /**
   * Returns the spatial reference of the viewpoint.
   */
  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  /**
   * Specifies the spatial reference of the viewpoint.
   */
  public void setSpatialReference(SpatialReference spRef) {
    spatialReference = spRef;
  }

  /**
   * Specifies the WHERE clause for filtering the list of rasters in the catalog.
   */
  public void setWhere(String whereClause) {
    where = whereClause;
  }

  /**
   * Returns the rendering rule applied to the source rasters.
   */
  public RasterFunction getItemRenderingRule() {
    return itemRenderingRule;
  }

  /**
   * Specifies the rendering rule to apply to the source rasters.
   */
  public void setItemRenderingRule(RasterFunction rule) {
    itemRenderingRule = rule;
  }

  /**
   * Creates a MosaicRule object from the raw json.
   * 
   * @param parser The JSON parser.
   * @throws j_2 If the JSON can't be parsed.
   * @throws IOException If an I/O error occurs.
   */
  public static MosaicRule fromJson(JsonParser parser) throws IOException, JsonParseException {
    MosaicRule rule;

    // The parser must already be positioned on the object's opening brace; in any other position
    // the method returns null and consumes no tokens.
    if (parser.getCurrentToken() != JsonToken.START_OBJECT) {
      rule = null;
    } else {
      rule = new MosaicRule();

      // Each pass reads a field name and then advances to that field's value, so every branch
      // below starts on a value token.
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String keyname = parser.getCurrentName();
        parser.nextToken();

        if (MOSAIC_METHOD_KEY.equals(keyname)) {
          // An unknown or empty method string yields -1, which toJson later treats as unset.
          rule.mosaicMethod = parseMosaicMethod(parser.getText());
        } else if (WHERE_KEY.equals(keyname)) {
          rule.where = parser.getText();
        } else if (SORT_FIELD_KEY.equals(keyname)) {
          rule.sortField = parser.getText();
        } else if (SORT_VALUE_KEY.equals(keyname)) {
          rule.sortValue = parser.getText();
        } else if (ASCENDING_KEY.equals(keyname)) {
          rule.ascending = parser.getBooleanValue();
        } else if (LOCK_RASTER_IDS_KEY.equals(keyname)) {
          // The loop expects the value token to be an array start and collects integers until the
          // closing bracket, e.g. [3,7] gives {3, 7}; an empty array gives a zero-length array.
          List<Integer> list = new ArrayList<Integer>();

          while (parser.nextToken() != JsonToken.END_ARRAY)
            list.add(parser.getIntValue());

          rule.lockRasterIds = ArrayUtils.toIntArray(list);
        } else if (VIEWPOINT_KEY.equals(keyname)) {
          // The geometry parser consumes the whole viewpoint object; only a Point result is kept,
          // and any other geometry type leaves viewpoint unchanged.
          ImportedGeometry viewpoint = GeometryEngine.geometryFromJson(parser);

          if (viewpoint != null && viewpoint.getGeometry() instanceof Point)
            rule.viewpoint = (Point) viewpoint.getGeometry();
        } else if (FIDS_KEY.equals(keyname)) {
          List<Integer> list = new ArrayList<Integer>();

          while (parser.nextToken() != JsonToken.END_ARRAY)
            list.add(parser.getIntValue());

          rule.fids = ArrayUtils.toIntArray(list);
        } else if (MOSAIC_OPERATION_KEY.equals(keyname)) {
          rule.mosaicOperation = parseMosaicOperation(parser.getText());
        } else if (ITEM_RENDERING_RULE_KEY.equals(keyname)) {
          // The parser is on the nested object's opening brace here, which is the position
          // RasterFunction.fromJson requires.
          rule.itemRenderingRule = RasterFunction.fromJson(parser);
        }
      }
    }

    return rule;
  }

  /**
   * Returns the JSON string that represents this MosaicRule.
   * @throws IOException If an I/O error occurs.
   * @throws f_2 If the JSON can't be generated.
   */
  public String toJson() throws JsonGenerationException, IOException {
    StringWriter writer = new StringWriter();
    // A new generator is created on each call and writes into the StringWriter, whose buffer
    // becomes the returned string.
    JsonGenerator jsonGen = new MappingJsonFactory().createJsonGenerator(writer);

    jsonGen.writeStartObject();

    // mosaicMethod
    if (mosaicMethod >= 0) {
      // Negative (unset) values are skipped above; a code outside 0 to 7 matches no case and also
      // writes nothing. For example, MOSAIC_METHOD_NADIR (4) writes
      // "mosaicMethod":"esriMosaicNadir".
      switch (mosaicMethod) {
        case MOSAIC_METHOD_ATTRIBUTE:
          jsonGen.writeStringField(MOSAIC_METHOD_KEY, ESRI_MOSAIC_ATTRIBUTE);
          break;
        case MOSAIC_METHOD_CENTER:
          jsonGen.writeStringField(MOSAIC_METHOD_KEY, ESRI_MOSAIC_CENTER);
          break;
        case MOSAIC_METHOD_LOCK_RASTER:
          jsonGen.writeStringField(MOSAIC_METHOD_KEY, ESRI_MOSAIC_LOCK_RASTER);
          break;
        case MOSAIC_METHOD_NADIR:
          jsonGen.writeStringField(MOSAIC_METHOD_KEY, ESRI_MOSAIC_NADIR);
          break;
        case MOSAIC_METHOD_NONE:
          jsonGen.writeStringField(MOSAIC_METHOD_KEY, ESRI_MOSAIC_NONE);
          break;
        case MOSAIC_METHOD_NORTHWEST:
          jsonGen.writeStringField(MOSAIC_METHOD_KEY, ESRI_MOSAIC_NORTHWEST);
          break;
        case MOSAIC_METHOD_SEAMLINE:
          jsonGen.writeStringField(MOSAIC_METHOD_KEY, ESRI_MOSAIC_SEAMLINE);
          break;
        case MOSAIC_METHOD_VIEWPOINT:
          jsonGen.writeStringField(MOSAIC_METHOD_KEY, ESRI_MOSAIC_VIEWPOINT);
          break;
      }
    }

    // where
    if (StringUtils.isNotEmpty(where))
      jsonGen.writeStringField(WHERE_KEY, where);

    // sortField
    if (StringUtils.isNotEmpty(sortField))
      jsonGen.writeStringField(SORT_FIELD_KEY, sortField);

    // sortValue
    if (sortValue != null)
      jsonGen.writeStringField(SORT_VALUE_KEY, sortValue);

    // ascending
    jsonGen.writeBooleanField(ASCENDING_KEY, ascending);

    // lockRasterIds
    if (lockRasterIds != null && lockRasterIds.length > 0)
      jsonGen.writeObjectField(LOCK_RASTER_IDS_KEY, lockRasterIds);

    // fids, written as a string of the form "[1,2,3]"
    if (fids != null) {
      // The IDs are built into text and written as a JSON string value, not as a JSON array; for
      // example {1, 2, 3} becomes "[1,2,3]" and an empty array becomes "[]".
      StringBuilder fidString = new StringBuilder();
      // Set before the first ID so the comma goes only between entries, never before the first
      // one.
      boolean first = true;

      fidString.append('[');

      for (int fid : fids) {
        if (first)
          first = false;
        else
          fidString.append(',');

        fidString.append(fid);
      }

      fidString.append(']');
      jsonGen.writeStringField(FIDS_KEY, fidString.toString());
    }

    // viewpoint
    if (viewpoint != null && (!viewpoint.isEmpty())) {
      // The geometry is serialized separately with the stored spatial reference and inserted as
      // raw JSON, so it appears as a nested object rather than a quoted string.
      jsonGen.writeFieldName(VIEWPOINT_KEY);
      jsonGen.writeRawValue(GeometryEngine.geometryToJson(spatialReference, viewpoint));
    }

    // mosaicOperation
    if (mosaicOperation >= 0) {
      // Same mapping scheme as the method switch; for example MOSAIC_OPERATION_MEAN (5) writes
      // "mosaicOperation":"MT_MEAN".
      switch (mosaicOperation) {
        case MOSAIC_OPERATION_BLEND:
          jsonGen.writeStringField(MOSAIC_OPERATION_KEY, MT_BLEND);
          break;
        case MOSAIC_OPERATION_FIRST:
          jsonGen.writeStringField(MOSAIC_OPERATION_KEY, MT_FIRST);
          break;
        case MOSAIC_OPERATION_LAST:
          jsonGen.writeStringField(MOSAIC_OPERATION_KEY, MT_LAST);
          break;
        case MOSAIC_OPERATION_MAX:
          jsonGen.writeStringField(MOSAIC_OPERATION_KEY, MT_MAX);
          break;
        case MOSAIC_OPERATION_MEAN:
          jsonGen.writeStringField(MOSAIC_OPERATION_KEY, MT_MEAN);
          break;
        case MOSAIC_OPERATION_MIN:
          jsonGen.writeStringField(MOSAIC_OPERATION_KEY, MT_MIN);
          break;
        case MOSAIC_OPERATION_SUM:
          jsonGen.writeStringField(MOSAIC_OPERATION_KEY, MT_SUM);
          break;
      }
    }

    // itemRenderingRule
    // arguments are set using setArguments or setMapArguments
    if (itemRenderingRule != null) {
      jsonGen.writeFieldName(ITEM_RENDERING_RULE_KEY);
      // RasterFunction.toJson writes mapArguments when the map is non-empty and falls back to the
      // string arguments otherwise, so this raw value reflects whichever form that rule holds.
      jsonGen.writeRawValue(itemRenderingRule.toJson());
    }

    jsonGen.writeEndObject();

    // Closing the generator flushes its buffered output into the writer; reading the buffer before
    // this could return incomplete JSON.
    jsonGen.close();

    String json = writer.getBuffer().toString();

    return json;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @SuppressWarnings("all")
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (ascending ? 1231 : 1237);
    // Arrays.hashCode hashes array contents, matching the content comparison done by Arrays.equals
    // in equals, so two rules with equal ID arrays get equal hashes.
    result = prime * result + Arrays.hashCode(lockRasterIds);
    result = prime * result + mosaicMethod;
    result = prime * result + Arrays.hashCode(fids);
    result = prime * result + mosaicOperation;
    result = prime * result + ((sortField == null) ? 0 : sortField.hashCode());
    result = prime * result + ((sortValue == null) ? 0 : sortValue.hashCode());
    result = prime * result + ((viewpoint == null) ? 0 : viewpoint.hashCode());
    result = prime * result + ((spatialReference == null) ? 0 : spatialReference.hashCode());
    result = prime * result + ((where == null) ? 0 : where.hashCode());
    result = prime * result + ((itemRenderingRule == null) ? 0 : itemRenderingRule.hashCode());

    return result;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj == null)
      return false;

    // Exact class comparison means an instance of a subclass is never equal to a plain MosaicRule,
    // even with identical fields.
    if (getClass() != obj.getClass())
      return false;

    MosaicRule other = (MosaicRule) obj;
    if (ascending != other.ascending)
      return false;
    if (!Arrays.equals(lockRasterIds, other.lockRasterIds))
      return false;
    if (mosaicMethod != other.mosaicMethod)
      return false;
    if (!Arrays.equals(fids, other.fids))
      return false;
    if (mosaicOperation != other.mosaicOperation)
      return false;
    if (sortField == null) {
      if (other.sortField != null)
        return false;
    } else if (!sortField.equals(other.sortField))
      return false;
    if (sortValue == null) {
      if (other.sortValue != null)
        return false;
    } else if (!sortValue.equals(other.sortValue))
      return false;
    if (viewpoint == null) {
      if (other.viewpoint != null)
        return false;
    } else if (!viewpoint.equals(other.viewpoint))
      return false;
    if (spatialReference == null) {
      if (other.spatialReference != null)
        return false;
    } else if (!spatialReference.equals(other.spatialReference))
      return false;
    if (where == null) {
      if (other.where != null)
        return false;
    } else if (!where.equals(other.where))
      return false;
    if (itemRenderingRule == null) {
      if (other.itemRenderingRule != null)
        return false;
    } else if (!itemRenderingRule.equals(other.itemRenderingRule))
      return false;

    return true;
  }

  /*
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    // Only the first three IDs of each array are shown, e.g. lockRasterIds {5, 6, 7, 8} prints as
    // [5, 6, 7]; the rendering rule is not included.
    return "MosaicRule [ascending=" + ascending + ", lockRasterIds=" +
        (lockRasterIds != null ? Arrays.toString(Arrays.copyOf(lockRasterIds, Math.min(lockRasterIds.length, 3))) : null) +
        ", method=" + mosaicMethod + ", objectIds=" +
        (fids != null ? Arrays.toString(Arrays.copyOf(fids, Math.min(fids.length, 3))) : null) + ", operation=" +
        mosaicOperation + ", sortField=" + sortField + ", sortValue=" + sortValue + ", viewpoint=" + viewpoint + ", where=" + where +
        ", viewpointSpatialReference=" + spatialReference + "]";
  }

  /**
   * Returns -1 for null, empty or unrecognized text; matching is exact and case-sensitive, so
   * "esrimosaicnadir" also gives -1.
   */
  private static int parseMosaicMethod(String method) {
    int value = -1;

    if (StringUtils.isNotEmpty(method)) {
      if (method.equals(ESRI_MOSAIC_ATTRIBUTE))
        value = MOSAIC_METHOD_ATTRIBUTE;
      else if (method.equals(ESRI_MOSAIC_CENTER))
        value = MOSAIC_METHOD_CENTER;
      else if (method.equals(ESRI_MOSAIC_NONE))
        value = MOSAIC_METHOD_NONE;
      else if (method.equals(ESRI_MOSAIC_LOCK_RASTER))
        value = MOSAIC_METHOD_LOCK_RASTER;
      else if (method.equals(ESRI_MOSAIC_NADIR))
        value = MOSAIC_METHOD_NADIR;
      else if (method.equals(ESRI_MOSAIC_NORTHWEST))
        value = MOSAIC_METHOD_NORTHWEST;
      else if (method.equals(ESRI_MOSAIC_SEAMLINE))
        value = MOSAIC_METHOD_SEAMLINE;
      else if (method.equals(ESRI_MOSAIC_VIEWPOINT))
        value = MOSAIC_METHOD_VIEWPOINT;
    }

    return value;
  }

  /**
   * Works like parseMosaicMethod: null, empty or unrecognized operation text gives -1, and
   * "MT_SUM" gives MOSAIC_OPERATION_SUM (7).
   */
  private static int parseMosaicOperation(String operation) {
    int value = -1;

    if (StringUtils.isNotEmpty(operation)) {
      if (operation.equals(MT_FIRST))
        value = MOSAIC_OPERATION_FIRST;
      else if (operation.equals(MT_LAST))
        value = MOSAIC_OPERATION_LAST;
      else if (operation.equals(MT_BLEND))
        value = MOSAIC_OPERATION_BLEND;
      else if (operation.equals(MT_MAX))
        value = MOSAIC_OPERATION_MAX;
      else if (operation.equals(MT_MEAN))
        value = MOSAIC_OPERATION_MEAN;
      else if (operation.equals(MT_MIN))
        value = MOSAIC_OPERATION_MIN;
      else if (operation.equals(MT_SUM))
        value = MOSAIC_OPERATION_SUM;
    }

    return value;
  }
}
