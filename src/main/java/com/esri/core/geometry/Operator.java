package com.esri.core.geometry;

/**
 * A geometry operation, obtained from the OperatorFactory by its type.
 */
abstract class Operator {
  enum Type {
    IMPORT_MAP_GEOMETRY_FROM_JSON, EXPORT_TO_JSON, IMPORT_FROM_ESRI_SHAPE, EXPORT_TO_ESRI_SHAPE
  }
}
