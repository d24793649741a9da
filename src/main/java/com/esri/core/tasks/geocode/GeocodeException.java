/*
 * Unchecked exception for geocoding failures, built from an error-code index, an error code or a
 * plain message. The two code-based constructors turn the code into a fixed English message
 * through messageFor. getMessage returns that stored text, not the one held by RuntimeException.
 */
package com.esri.core.tasks.geocode;

class GeocodeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private static final String FILE_NOT_FOUND_MESSAGE = "File not found.";
  private static final String UNSUPPORTED_FILE_FORMAT_MESSAGE = "Unsupported file format.";
  private static final String UNSUPPORTED_SPATIAL_REFERENCE_MESSAGE = "Unsupported spatial reference.";
  private static final String UNSUPPORTED_PROJECTION_TRANSFORMATION_MESSAGE = "Unsupported projection transformation.";
  private static final String GEOCODER_CREATION_MESSAGE = "Locator creation.";
  private static final String INTERSECTIONS_NOT_SUPPORTED_MESSAGE = "Intersections not supported.";
  private static final String UNINITIALIZED_LOCATOR_MESSAGE = "Uninitialized locator.";
  private static final String INVALID_LOCATOR_PROPERTIES_MESSAGE = "Invalid locator properties.";
  private static final String REQUIRED_FIELD_MISSING_MESSAGE = "Required field missing.";
  private static final String CANNOT_READ_ADDRESS_MESSAGE = "Cannot read address.";
  private static final String INTERNAL_ERROR_MESSAGE = "Internal error.";
  private static final String REVERSE_GEOCODING_NOT_SUPPORTED_MESSAGE = "Locator does not support reverse geocoding.";

  /**
   * Starts empty, so a constructor that gets a null code leaves getMessage returning "".
   */
  private String message = "";

  /**
   * Stays null when the exception is built from a message, or when the index or code given is null
   * or unmapped.
   */
  private GeocodeErrorCode errorCode = null;

  GeocodeException(int errorCodeIndex) {
    // The result is null-checked, so an index with no matching code still builds the exception
    // with an empty message.
    errorCode = GeocodeErrorCode.fromIndex(errorCodeIndex);
    if (errorCode != null) {
      message = messageFor(errorCode);
    }
  }

  GeocodeException(GeocodeErrorCode errorCode) {
    this.errorCode = errorCode;
    if (errorCode != null) {
      message = messageFor(errorCode);
    }
  }

  GeocodeException(String message) {
    // The errorCode field stays null for message-only exceptions.
    this.message = message;
  }

  @Override
  public String getMessage() {
    // super.getMessage is reached only when a null string was passed in, and because no
    // constructor hands a message to RuntimeException, it is null as well.
    return message == null ? super.getMessage() : message;
  }

  /**
   * Each listed code has its own text. UNINITIALIZED_GEOCODE_TASK uses the uninitialized-locator
   * text, and INTERNAL_ERROR shares its text with the default branch.
   */
  private String messageFor(GeocodeErrorCode errorCode) {
    String messageChoice;
    switch (errorCode) {
    case FILE_NOT_FOUND:
      messageChoice = FILE_NOT_FOUND_MESSAGE;
      break;
    case UNSUPPORTED_FILE_FORMAT:
      messageChoice = UNSUPPORTED_FILE_FORMAT_MESSAGE;
      break;
    case UNSUPPORTED_SPATIAL_REFERENCE:
      messageChoice = UNSUPPORTED_SPATIAL_REFERENCE_MESSAGE;
      break;
    case UNSUPPORTED_PROJECTION_TRANSFORMATION:
      messageChoice = UNSUPPORTED_PROJECTION_TRANSFORMATION_MESSAGE;
      break;
    case GEOCODER_CREATION:
      messageChoice = GEOCODER_CREATION_MESSAGE;
      break;
    case INTERSECTIONS_NOT_SUPPORTED:
      messageChoice = INTERSECTIONS_NOT_SUPPORTED_MESSAGE;
      break;
    case UNINITIALIZED_GEOCODE_TASK:
      messageChoice = UNINITIALIZED_LOCATOR_MESSAGE;
      break;
    case INVALID_LOCATOR_PROPERITES:
      messageChoice = INVALID_LOCATOR_PROPERTIES_MESSAGE;
      break;
    case REQUIRED_FIELD_MISSING:
      messageChoice = REQUIRED_FIELD_MISSING_MESSAGE;
      break;
    case CANNOT_READ_ADDRESS:
      messageChoice = CANNOT_READ_ADDRESS_MESSAGE;
      break;
    case REVERSE_GEOCODING_NOT_SUPPORTED:
      messageChoice = REVERSE_GEOCODING_NOT_SUPPORTED_MESSAGE;
      break;
    case INTERNAL_ERROR:
      messageChoice = INTERNAL_ERROR_MESSAGE;
      break;
    // Any code without a case above gets the internal-error text rather than no message.
    default:
      messageChoice = INTERNAL_ERROR_MESSAGE;
      break;
    }

    return messageChoice;
  }
}
