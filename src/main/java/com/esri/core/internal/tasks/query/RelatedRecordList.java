/*
 * Presents a list of related records as a feature cursor: the records, their field list and
 * optional naming data are stored once, and each call to iterator starts a fresh RecordIterator
 * over the same list.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.map.Field;
import com.esri.core.map.FeatureCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RelatedRecordList extends FeatureCursor {

  private ArrayList<RelatedRecord> records = null;
  
  /**
   * The records list must not be null: iterator would reject it and getCount would fail on it.
   */
  RelatedRecordList(ArrayList<RelatedRecord> records, List<Field> fields) {
    this.records = records;
    setFields(fields); 
  }
  
  /**
   * displayFieldName is passed to setName and objectIdFieldName to setAlias.
   */
  RelatedRecordList(ArrayList<RelatedRecord> records, String displayFieldName, String objectIdFieldName, ArrayList<Field> fields) {
      this(records,fields);
      setName(displayFieldName);
      setAlias(objectIdFieldName);
  }
  RelatedRecordList(ArrayList<RelatedRecord> records, String displayFieldName, String objectIdFieldName, ArrayList<Field> fields, boolean exceededTransferLimit) {
      this(records, displayFieldName, objectIdFieldName, fields);
      setExceededTransferLimit(exceededTransferLimit);
  }

  @Override
  public Iterator<Object> iterator() {
      // A new iterator per call lets several traversals run independently of each other.
      return new RecordIterator(records);
  }
  
  @Override
  public long getCount() {
    return records.size();
  }
}
