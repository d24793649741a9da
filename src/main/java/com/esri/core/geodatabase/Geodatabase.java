/*
 * Wraps a native geodatabase handle: it opens, creates or loads a shapefile database in native
 * code, then forwards table, sync and delta-database operations to native methods keyed by that
 * handle. A static initializer loads the native library and prepares a shared temporary folder
 * before any instance exists. Feature tables are built from layer ids returned by native code and
 * keep a reference back to this object. The handle is released at most once, by close or
 * finalization, and is zero afterward; equality and hashing depend only on the path.
 */
package com.esri.core.geodatabase;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.LibraryLoader;
import com.esri.core.internal.util.TempDirUtils;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.sync.GenerateReplicaParams;
import com.esri.core.tasks.sync.SyncGeodatabaseParameters;
import com.esri.core.tasks.sync.SyncModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Defines the Geodatabase object as a collection of geographic datasets.
 */
public class Geodatabase {
  private String path;
  private UserCredentials connector;
  /**
   * Zero until a native open or create call assigns it, and reset to zero after release.
   */
  private long handle = 0;
  private static final String TEMP_FOLDER_NAME = "/GeodatabaseTempFolder";
  /**
   * Shared by all instances; stays null if the native library did not load.
   */
  private static File tempDir = null;

  static {

    // Loading must come first because setTempDir below calls a native method.
    LibraryLoader.getInstance().load();

    if (LibraryLoader.getInstance().isLoaded()) {
      try {
        // The absolute temp path gets the folder name appended, e.g. /tmp becomes
        // /tmp/GeodatabaseTempFolder.
        String tempFolderPath = TempDirUtils.getTempDir().getAbsolutePath() + TEMP_FOLDER_NAME;
        tempDir = new File(tempFolderPath);
        // Reuse existing folder after clearing its files.
        if (tempDir.exists()) {
          // listFiles returns null on I/O error; only direct entries are deleted, and File.delete
          // fails on non-empty subfolders, which then remain.
          File[] files = tempDir.listFiles();
          if (files != null) {
            for (File file : files) {
              try {
                file.delete();
              } catch (Exception e) {
                // ignore delete failures
              }
            }
          }
        }
        // Create temp folder otherwise.
        else
          tempDir.mkdir();

        // setTempDir throws a RuntimeException if the folder is not a writable directory, for
        // example when mkdir failed, which makes class initialization fail.
        setTempDir(tempFolderPath);
      } catch (IOException e) {
        // Wraps the checked IOException so the static initializer can propagate it.
        throw new RuntimeException(e);
      }
    }
  }

  Geodatabase() {
  }

  /**
   * Used by openShapefile; path stays null, so all such instances compare equal and share one hash
   * code.
   */
  private Geodatabase(long handle) {
    this.handle = handle;
  }

  Geodatabase(String gdbName, String version, String folder, SpatialReference sr, UserCredentials userCredentials) {
    // A null spatial reference is passed to native code as wkid 0.
    handle = nativeCreate(gdbName, version, folder, (sr != null) ? sr.getWkid() : 0);
    this.path = folder;
    this.connector = userCredentials;
  }

  /**
   * Opens an instance of a geodatabase.
   * 
   * @param path
   *          the path to the geodatabase file.
   * @param readwrite
   *          whether the geodatabase is opened for writing.
   * @throws FileNotFoundException
   */
  public Geodatabase(String path, boolean readwrite) throws FileNotFoundException {
    File file = new File(path);
    // A missing file fails with a checked exception before any native code runs.
    if (!file.exists()) {
      throw new FileNotFoundException(file + " does not exist.");
    }
    // The stored path is absolute, but the native open receives the path exactly as given.
    this.path = file.getAbsolutePath();
    handle = nativeOpen(path, readwrite);
  }

  static File getTempDir() {
    return tempDir;
  }

  static Geodatabase openShapefile(final String path) throws FileNotFoundException {
    File file = new File(path);
    if (!file.exists()) {
      throw new FileNotFoundException(file + " does not exist.");
    }
    return new Geodatabase(nativeOpenShapefile(path));
  }

  /**
   * Convenience for calling Geodatabase(gdbName, false)
   * 
   * @param gdbName
   * @throws FileNotFoundException
   */
  public Geodatabase(String gdbName) throws FileNotFoundException {
    this(gdbName, false);
  }

  public long getHandle() {
    return handle;
  }

  public List<GeodatabaseFeatureTable> getFeatureTables() {

    final ArrayList<GeodatabaseFeatureTable> tables = new ArrayList<GeodatabaseFeatureTable>();
    // Each layer id gets a new table object, so repeated calls return distinct instances.
    final int[] ids = nativeGetLayerIds(handle);
    for (int id : ids) {
      tables.add(new GeodatabaseFeatureTable(id, this));
    }
    return tables;
  }

  public GeodatabaseFeatureTable getFeatureTable(int layerId) {
    // An unknown layer id raises an unchecked exception instead of returning null.
    if (nativeCheckTableValid(handle, layerId)) {
      return new GeodatabaseFeatureTable(layerId, this);
    }
    throw new RuntimeException("Table for layer " + layerId + " does not exist in the geodatabase.");
  }

  public boolean hasChanges() {
    return nativeHasChanges(handle);
  }

  public SyncModel getType() throws Exception {
    // GEODATABASE is the result when getSyncParameters yields null; exceptions from reading the
    // parameters propagate.
    SyncModel type = SyncModel.GEODATABASE;
    SyncGeodatabaseParameters params = getSyncParameters();
    if (params != null)
      type = params.getSyncModel();

    return type;
  }

  public boolean isSyncEnabled() {
    return nativeIsSyncEnabled(getHandle());
  }

  @Override
  public String toString() {
    return "Geodatabase [gdbPath=" + path + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only path is hashed, matching equals, so two objects opened on the same file are equal even
    // with different handles.
    result = prime * result + ((path == null) ? 0 : path.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    Geodatabase other = (Geodatabase) obj;
    if (path == null) {
      if (other.path != null)
        return false;
    } else if (!path.equals(other.path))
      return false;
    return true;
  }

  @Override
  protected void finalize() {
    release();
  }

  public void close() {
    release();
  }

  private final AtomicBoolean closed = new AtomicBoolean(false);

  private void release() {
    // compareAndSet lets only the first caller, whether close or finalize, release the native
    // handle, so repeated or concurrent calls do not release it twice.
    if (closed.compareAndSet(false, true)) {
      nativeRelease(getHandle());
      handle = 0;
    }
  }

  public String getPath() {
    return path;
  }

  public GenerateReplicaParams getSyncJob() throws IOException, Exception {
    SyncGeodatabaseParameters params = getSyncParameters();
    // Builds replica parameters from the JSON form of the stored sync parameters.
    return new GenerateReplicaParams(params.toJsonString(true));
  }

  public SyncGeodatabaseParameters getSyncParameters() throws Exception {
    // The native side returns sync parameters as JSON, which is parsed into a parameters object.
    String jsonString = nativeGetSyncParameters(handle);
    return SyncGeodatabaseParameters.fromJson(EsriJsonUtils.createStringParser(jsonString));
  }

  public void setSyncParameters(SyncGeodatabaseParameters params) throws IOException {
    // The parameters are serialized to JSON before being handed to native code.
    nativeSetSyncParameters(handle, params.toJsonString(false));
  }

  public void createDeltaDatabase(String folderName) {
    nativeCreateDeltaDatabase(handle, folderName);
  }

  public void acknowledgeUpload(SyncGeodatabaseParameters params) {
    nativeAcknowledgeUpload(handle);
  }

  public String syncServerDeltaDatabase(String clientDeltaGeodatabaseName) {
    return nativeSyncServerDeltaDatabase(handle, clientDeltaGeodatabaseName);
  }

  public void reRegister(String serviceName, String folder) {
    nativeReRegister(handle, serviceName, folder);
  }

  /**
   * Set the path to temporary folder for processing on the Android.
   * 
   * @param dir
   *          the absolute path to the temporary folder, should be accessible by the process, such as /sdcard.
   * 
   * @deprecated no longer necessary to set temp dir: internal temp dir is used automatically
   */
  @Deprecated
  public static void setTempDir(String dir) {
    boolean valid = false;
    // Null, empty, non-directory and non-writable paths are all rejected before the native call.
    if (dir != null && dir.length() > 0) {
      File tempDir = new File(dir);
      if (tempDir.isDirectory() && tempDir.canWrite()) {
        valid = true;
      }
    }
    if (!valid)
      throw new RuntimeException("The geodatabase temporary folder " + dir + " is not set.");

    nativeSetTempDir(dir);
  }

  java.util.List<String> getLayerNames() {
    final String[] layerNames = nativeGetLayerNames(handle);
    // A null result from native code becomes an empty list; otherwise Arrays.asList gives a
    // fixed-size list backed by the array.
    return layerNames == null ? java.util.Collections.<String> emptyList() : java.util.Arrays.asList(layerNames);
  }

  java.util.List<String> getRasterLayerNames() {
    // Queries by path rather than by handle, unlike getLayerNames.
    final String[] layerNames = nativeGetRasterLayerNames(path);
    return layerNames == null ? java.util.Collections.<String> emptyList() : java.util.Arrays.asList(layerNames);
  }

  public String getServiceUrl() {
    final String url = nativeGetServiceURL(handle);
    // A null URL from native code is returned as an empty string.
    return (url == null) ? "" : url;
  }

  void setUserInfo(String username, String password) {
    nativeSetUserInfo(getHandle(), username, password);
  }

  void addTable(String tableName, String alias, SpatialReference sr) {
    nativeAddTable(handle, tableName, alias, (sr != null) ? sr.getWkid() : 0);
  }

  boolean hasLayer(int layerId) {
    // Linear scan of the native layer ids; a null id array yields false.
    final int[] ids = nativeGetLayerIds(handle);
    if (ids != null) {
      for (int id : ids)
        if (id == layerId)
          return true;
    }
    return false;
  }

  static native long nativeOpenShapefile(String fullPath);

  native long nativeCreate(String gdbName, String version, String folder, int spatialReference);

  native long nativeOpen(String gdbName, boolean readwrite);

  native String[] nativeGetLayerNames(long handle);

  native String[] nativeGetRasterLayerNames(String path);

  native int[] nativeGetLayerIds(long handle);

  native boolean nativeIsSyncEnabled(long handle);

  native boolean nativeRelease(long handle);

  native boolean nativeHasChanges(long handle);

  native String nativeGetSyncParameters(long handle);

  native void nativeSetSyncParameters(long handle, String syncParamString);

  native void nativeAcknowledgeUpload(long handle);

  native void nativeAcknowledgeUploadByIds(long handle, int[] layerIds);

  native void nativeCreateDeltaDatabase(long handle, String serverGDBLocation);

  native String nativeSyncServerDeltaDatabase(long handle, String clientDeltaGdb);

  native void nativeReRegister(long handle, String serviceName, String gdbLocation);

  static native void nativeSetTempDir(String dir);

  native void nativeSetUserInfo(long handle, String username, String password);

  native void nativeAddTable(long handle, String tableName, String tableType, int spatialReference);

  native boolean nativeCheckTableValid(long handle, int id);

  native String nativeGetServiceURL(long handle);
}
