/*
 * Parses the owning layer's CSV file with its fields and configured columns, passing records on in
 * batches of 1000 and deleting the file afterwards unless it is local.
 */
package com.esri.android.map;

import android.util.Log;

class CsvParseTask implements Runnable {
  final CsvFeatureLayer layer;

  CsvParseTask(CsvFeatureLayer owner) {
    this.layer = owner;
  }

  @Override
  public void run() {
    try {
      layer.parseCsv(layer.csvFile, layer.getFields(), layer.config.latitudeField, layer.config.longitudeField,
          layer.config.delimiter, layer.new CsvRecordBatch(1000), !layer.local);
    } catch (Exception ex) {
      Log.w("ArcGIS", "Failed to parse the CSV file.", ex);
    }
  }
}
