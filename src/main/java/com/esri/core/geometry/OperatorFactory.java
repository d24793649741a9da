package com.esri.core.geometry;

import java.util.EnumMap;

/**
 * Hands out the one instance of each geometry operator.
 */
final class OperatorFactory {
  private static final OperatorFactory INSTANCE = new OperatorFactory();
  private final EnumMap<Operator.Type, Operator> operators = new EnumMap<Operator.Type, Operator>(Operator.Type.class);

  private OperatorFactory() {
    operators.put(Operator.Type.IMPORT_MAP_GEOMETRY_FROM_JSON, new OperatorImportFromJson());
    operators.put(Operator.Type.EXPORT_TO_JSON, new OperatorExportToJson());
    operators.put(Operator.Type.IMPORT_FROM_ESRI_SHAPE, new OperatorImportFromESRIShape());
    operators.put(Operator.Type.EXPORT_TO_ESRI_SHAPE, new OperatorExportToESRIShape());
  }

  static OperatorFactory getInstance() {
    return INSTANCE;
  }

  Operator getOperator(Operator.Type type) {
    return operators.get(type);
  }
}
