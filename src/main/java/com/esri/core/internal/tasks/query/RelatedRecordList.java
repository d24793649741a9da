package com.esri.core.internal.tasks.query;

import com.esri.core.map.Field;
import com.esri.core.map.FeatureCursor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RelatedRecordList extends FeatureCursor {

  private ArrayList<RelatedRecord> records = null;
  
  RelatedRecordList(ArrayList<RelatedRecord> records, List<Field> fields) {
    this.records = records;
    setFields(fields); 
  }
  
  /**
   * geom_type is passed to setName and sr_json to setAlias.
   */
  RelatedRecordList(ArrayList<RelatedRecord> records, String geom_type, String sr_json, ArrayList<Field> fields) {
      this(records,fields);
      setName(geom_type);
      setAlias(sr_json);
  }
  RelatedRecordList(ArrayList<RelatedRecord> records, String geom_type, String sr_json, ArrayList<Field> fields, boolean exceededTransferLimit) {
      this(records, geom_type, sr_json, fields);
      setExceededTransferLimit(exceededTransferLimit);
  }

  @Override
  public Iterator<Object> iterator() {
      return new RecordIterator(records);
  }
  
  /**
   * records must be non-null. Here a null list throws NullPointerException, while iterator()
   * throws RuntimeException from RecordIterator.
   */
  @Override
  public long getCount() {
    return records.size();
  }
}
