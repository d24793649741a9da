/*
 * Lists the geocoding error kinds, each identified by its position in the declaration; fromIndex
 * turns an integer position back into its constant.
 */
package com.esri.core.tasks.geocode;

enum GeocodeErrorCode {
  FILE_NOT_FOUND,//0
  UNSUPPORTED_FILE_FORMAT,//1
  UNSUPPORTED_SPATIAL_REFERENCE,//2
  UNSUPPORTED_PROJECTION_TRANSFORMATION,//3
  GEOCODER_CREATION,//4
  INTERSECTIONS_NOT_SUPPORTED,//5
  UNINITIALIZED_GEOCODE_TASK,//6
  INVALID_LOCATOR_PROPERITES,//7
  REQUIRED_FIELD_MISSING,//8
  CANNOT_READ_ADDRESS,//9
  INTERNAL_ERROR,//10
  REVERSE_GEOCODING_NOT_SUPPORTED;//11
  
  /**
   * Any index outside 0 to length-1, including negatives, gives null rather than throwing; for
   * example, 11 gives REVERSE_GEOCODING_NOT_SUPPORTED and 12 gives null.
   */
  static GeocodeErrorCode fromIndex(int i){
    GeocodeErrorCode[] all = GeocodeErrorCode.values();
    if(i >= 0 && i < all.length){
      return all[i];
    } else {
      return null;
    }
  }
}
