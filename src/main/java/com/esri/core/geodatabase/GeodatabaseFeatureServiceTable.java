/*
 * Keeps a local geodatabase cache of one feature service layer or table in step with the service.
 * Initialization fetches the layer JSON and either creates a temporary geodatabase or adds the
 * table to one shared with a parent table. It then parses the schema and relationships, settles
 * the feature request mode and builds one uninitialized service table per relationship. Queries go
 * to the local cache or to service tasks on the shared thread pools, depending on that mode and on
 * whether the query geometry lies in the scaled query extent. Edits flow the other way: native
 * code starts an upload task, worker tasks send features or attachments, and the ids that
 * succeeded are acknowledged back to native code.
 */
package com.esri.core.geodatabase;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.attachments.AddAttachmentTask;
import com.esri.core.internal.tasks.attachments.AttachmentsParams;
import com.esri.core.internal.tasks.attachments.DeleteAttachmentsTask;
import com.esri.core.internal.tasks.attachments.LayerParams;
import com.esri.core.internal.tasks.attachments.QueryRelatedRecordsTask;
import com.esri.core.internal.tasks.attachments.QueryStreamTask;
import com.esri.core.internal.tasks.attachments.RawResponseTask;
import com.esri.core.internal.tasks.attachments.UpdateAttachmentParams;
import com.esri.core.internal.tasks.attachments.UpdateAttachmentTask;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.internal.tasks.query.RelatedRecord;
import com.esri.core.internal.tasks.query.RelatedRecordsParameters;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.layerinfo.LayerInfo;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.map.Graphic;

import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.query2.Query;
import com.esri.core.tasks.query2.RelationshipQuery;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * A feature table backed by a feature service layer or table. Features are
 * requested from the service and cached in a local geodatabase; local feature
 * and attachment edits can be synced back to the service.
 */
public class GeodatabaseFeatureServiceTable extends GeodatabaseFeatureTable {

    /**
     * Keys read from each attachment map returned by getInsertedAttachments, getUpdatedAttachments
     * and getDeletedAttachments; the upload and id collection methods use them for the attachment
     * id, parent object id, content type, name and parent global id.
     */
    private static final String ATTACHMENT_ID_FIELD = "ATTACHMENTID";
    private static final String REL_OBJECT_ID_FIELD = "REL_OBJECTID";
    private static final String CONTENT_TYPE_FIELD = "CONTENT_TYPE";
    private static final String ATT_NAME_FIELD = "ATT_NAME";
    private static final String REL_GLOBAL_ID_FIELD = "REL_GLOBALID";
    /**
     * Messages for the exceptions thrown by the setters, the preconditions of the query methods
     * and initialization.
     */
    private static final String INVALID_EXTENT_MESSAGE = "The extent parameter is invalid.";
    private static final String FEATURE_REQUEST_MODE_LOCKED_MESSAGE = "The feature request mode cannot be changed once the table has been initialized or errored. Make sure you set the query mode before initializing the table.";
    private static final String SPATIAL_REFERENCE_LOCKED_MESSAGE = "The spatial reference cannot be changed once the table has been initialized or errored. Make sure you set the spatial reference before initializing the table.";
    private static final String NULL_QUERY_MESSAGE = "The query parameter cannot be null.";
    private static final String STATISTICS_QUERY_MESSAGE = "Cannot run a statistics query with populateFromService.";
    private static final String POPULATE_MODE_MESSAGE = "populateFromService can only be called if the feature request mode is FeatureRequestMode.MANUAL_CACHE";
    private static final String NOT_INITIALIZED_MESSAGE = "The table needs to be initialized before executing this operation.";
    private static final String LAYER_INFO_ERROR_MESSAGE = "Couldn't retrieve layer service info - table initialization failed.";
    private static final String MODE_INIT_ERROR_MESSAGE = "Failed to initialize feature request mode.";
    private static final String UNSUPPORTED_MODE_FORMAT = "Operation not supported for FeatureRequestMode %s.";
    private static final String RELATED_TABLE_MISSING_MESSAGE = "Related table does not exist. Unable to import features.";
    private static final String RELATED_TABLE_INIT_ERROR_MESSAGE = "Failed to initialize related table.";
    private static final String OUT_SR_QUERY_MISMATCH_MESSAGE = "The out spatial reference of the QueryParameters does not match the spatial reference of the table.";
    private static final String OUT_SR_RELATED_MISMATCH_MESSAGE = "The out spatial reference of the RelatedQueryParameters does not match the spatial reference of the related table.";
    /**
     * Layer types in the table definition that resolveFeatureRequestMode maps to a default mode;
     * any other type leaves an unset mode unresolved and fails initialization.
     */
    private static final String FEATURE_LAYER_TYPE = "Feature Layer";
    private static final String TABLE_TYPE = "Table";
    /**
     * Property names in the related-records response, read by parseRelatedRecordGroups,
     * buildFeaturesJson and RelatedRecordsJsonReader.
     */
    private static final String RELATED_RECORD_GROUPS_KEY = "relatedRecordGroups";
    private static final String OBJECT_ID_KEY = "objectId";
    private static final String RELATED_RECORDS_KEY = "relatedRecords";
    /**
     * Defines whether and how features are requested from the service layer.
     */
    public enum FeatureRequestMode {
        /**
         * Undefined mode. This is the default mode. For feature services/layers
         * of type Table defaults to MANUAL_CACHE. For feature layers defaults
         * to ON_INTERACTION_CACHE. Query mode is resolved when the table is
         * initialized.
         */
        UNDEFINED,
        /**
         * Queries run against the local cache; features are only requested
         * from the service with populateFromServiceAsync.
         */
        MANUAL_CACHE,
        /**
         * Queries outside the current query extent are sent to the service
         * layer; otherwise the local cache is used.
         */
        ON_INTERACTION_CACHE,
        /**
         * Queries are always sent to the service layer.
         */
        ON_INTERACTION_NO_CACHE
    }

    /**
     * Feature service/layer table initialization state.
     */
    public enum InitState {
        /**
         * The table has not been initialized yet.
         */
        UNINITIALIZED,
        /**
         * Table has been initialized successfully.
         */
        INITIALIZED,
        /**
         * Error occurred during initialization. Check getErrorMessage.
         */
        ERRORED
    }

    /**
     * Spatial reference requested for this table before initialization.
     */
    SpatialReference spatialReference;

    /**
     * Layer extent from the table definition, projected into spatialReference when one was
     * requested; stays null before initialization and when the definition has no extent geometry.
     */
    private Envelope extent;
    /**
     * Set by the first doInitialize call and never cleared, so the initialization body runs at
     * most once per instance, even after it fails.
     */
    private AtomicBoolean initStarted = new AtomicBoolean(false);
    /**
     * Must be set before initialization, where doInitialize hands it to the layer request
     * parameters.
     */
    private boolean attachmentsEnabled = false;
    /**
     * Null for unsecured services; passed to every service task and to the geodatabase, and its
     * user name becomes the edit user.
     */
    protected UserCredentials credentials = null;
    /**
     * Combined with the layer id by getServiceKey to address every service request.
     */
    private String serviceUrl;
    String whereClause = null;
    /**
     * Out field subset stored by setOutFields; null means no subset. canQueryLocally consults it.
     */
    String[] outFields = null;
    /**
     * Multiplier applied by scaleEnvelope; values at or below 1.0 leave the query extent
     * unchanged.
     */
    private double extentScale = 1.0;
    /**
     * Last extent given to refreshQueryExtentAsync, and also the monitor guarding its updates. It
     * stays empty until the first refresh, and while empty isWithinQueryExtent returns false, so
     * ON_INTERACTION_CACHE queries go to the service.
     */
    private final Envelope queryExtent = new Envelope();
    /**
     * Serializes the native import-by-file calls made from this instance, so two worker tasks
     * never import into the geodatabase through this table at the same time.
     */
    private final Object fileLock = new Object();
    /**
     * @exclude
     */
    InitState initState = InitState.UNINITIALIZED;
    /**
     * @exclude
     */
    FeatureRequestMode featureRequestMode = FeatureRequestMode.UNDEFINED;
    /**
     * Filled by recordError; null while no initialization error has been recorded.
     */
    private String errorMessage = null;
    /**
     * Makes release idempotent.
     */
    private boolean released = false;

    /**
     * Creates a table for a feature service layer or table.
     *
     * @param serviceUrl
     *            REST Url for feature service
     * @param layerId
     *            ID of feature service layer
     */
    public GeodatabaseFeatureServiceTable(String serviceUrl, int layerId) {
        // The layer id doubles as the table handle: getServiceKey appends it to the URL and every
        // native call passes it as the table handle.
        this.serviceUrl = serviceUrl;
        this.handle = layerId;
        this.credentials = null;
    }

    /**
     * Creates a table for a secured feature service layer or table.
     *
     * @param serviceUrl
     *            REST Url for feature service
     * @param userCredentials
     *            Credentials used to access the service.
     * @param layerId
     *            ID of feature service layer
     */
    public GeodatabaseFeatureServiceTable(String serviceUrl,
            UserCredentials userCredentials, int layerId) {
        this(serviceUrl, layerId);
        this.credentials = userCredentials;
    }

    /**
     * Used by initRelatedTables so that related tables write into the same geodatabase as this
     * table instead of creating their own temp file.
     */
    private GeodatabaseFeatureServiceTable(String serviceUrl,
            UserCredentials userCredentials, int layerId,
            Geodatabase geodatabase) {
        this(serviceUrl, userCredentials, layerId);
        this.geodatabase = geodatabase;
    }

    /**
     * Defines how features are requested from the service layer. The value is
     * UNDEFINED by default. Make sure you do not initialize feature service
     * table(by doing a query for example) until you set this value.
     *
     * @return Returns current feature request mode.
     */
    public FeatureRequestMode getFeatureRequestMode() {
        return this.featureRequestMode;
    }

    /**
     * Defines how features are requested from the service layer. The value is
     * UNDEFINED by default. Make sure you do not initialize feature service
     * table (by doing a query for example) until you set this value.
     *
     * @param value
     *            Feature request mode
     */
    public void setFeatureRequestMode(FeatureRequestMode value) {
        // Locked once initialization finished or failed, because doInitialize resolves the mode
        // and copies it to the related tables.
        if (initState != InitState.UNINITIALIZED) {
            throw new IllegalStateException(FEATURE_REQUEST_MODE_LOCKED_MESSAGE);
        } else {
            this.featureRequestMode = value;
        }
    }

    /**
     * Gets the extent of the service layer/table.
     *
     * @return Layer/table extent
     */
    @Override
    public Envelope getExtent() {
        return extent;
    }

    /**
     * The spatial reference of the table. Before initialization this is the
     * value passed to setSpatialReference.
     *
     * @return Returns the spatial reference of the FeatureServiceTable.
     */
    @Override
    public SpatialReference getSpatialReference() {
        // Before initialization the base class has no schema yet, so the requested value is
        // returned; afterwards the value held by the base class is returned.
        if (initState == InitState.INITIALIZED) {
            return super.getSpatialReference();
        } else {
            return this.spatialReference;
        }
    }

    /**
     * The spatial reference of the FeatureServiceTable for projecting.
     * <p>
     * <b>Initial Value:</b> <i>null</i> <br>
     *
     * @param value
     *            Spatial reference
     */
    public void setSpatialReference(SpatialReference value) {
        // Only effective before initialization: doInitialize reads this value to create or extend
        // the geodatabase and to project the layer extent.
        if (initState != InitState.UNINITIALIZED) {
            throw new IllegalStateException(SPATIAL_REFERENCE_LOCKED_MESSAGE);
        } else {
            this.spatialReference = value;
        }
    }

    /**
     * Gets the value that indicates whether attachments synchronization is
     * enabled. By default this property is set to false. Cannot be changed
     * after the initialization.
     *
     * @return True if enabled, otherwise false.
     */
    public boolean getAttachmentsEnabled() {
        return attachmentsEnabled;
    }

    /**
     * Sets the value that indicates whether attachments synchronization is
     * enabled. By default this property is set to false. Cannot be changed
     * after the initialization.
     *
     * @param value
     *            True if enabled, otherwise false.
     */
    public void setAttachmentsEnabled(boolean value) {
        // Unlike the other setters this rejects only INITIALIZED, so the value can still be
        // changed on an ERRORED table.
        if (initState == InitState.INITIALIZED) {
            throw new RuntimeException(
                            "Cannot set this property once the GeodatabaseFeatureServiceTable is initialized");
        } else {
            this.attachmentsEnabled = value;
        }
    }

    /**
     * Gets the initialization state.
     *
     * @return Initialization state.
     */
    public InitState getInitState() {
        return initState;
    }

    /**
     * Gets the error message when the initState is 'ERRORED'.
     *
     * @return ErrorMessage or null.
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Builds a message of the form "message (ExceptionClass : top stack frame)", or just
     * "ExceptionClass : top stack frame" when the exception has no message, and marks the table
     * ERRORED. ensureInitialized uses this to turn an initialization exception into a state
     * instead of letting it propagate.
     */
    void recordError(Exception ex) {
        if (ex.getMessage() != null) {
            errorMessage = ex.getMessage() + " (" + ex.getClass().getName() + " : "
                            + ex.getStackTrace()[0].toString() + ")";
        } else {
            errorMessage = ex.getClass().getName() + " : "
                            + ex.getStackTrace()[0].toString();
        }
        initState = InitState.ERRORED;
    }

    /**
     * Asynchronously initialize the FeatureServiceTable.
     *
     * @param callback
     *            Optional, called on initialization.
     * @return A Future representing pending completion of the task.
     */
    public Future<InitState> initializeAsync(Callback<InitState> callback) {
        // The work runs on the shared I/O pool; a RejectedExecutionException from submit is not
        // caught here and reaches the caller.
        return ThreadPools.ioExecutor.submit(new InitializeTableTask(this,
                        callback));
    }

    /**
     * Synchronously initializes the layer and any relationships. Not needed if
     * the layer is initialized async.
     *
     * Use getErrorMessage() to find out if initialization failed.
     */
    public InitState ensureInitialized() {
        // Only an UNINITIALIZED table attempts initialization; an ERRORED table returns ERRORED
        // without retrying. If another thread is already inside doInitialize, the compareAndSet
        // there fails and this call returns the current state at once, which may still be
        // UNINITIALIZED.
        if (initState == InitState.UNINITIALIZED) {
            try {
                doInitialize();
            }
            catch (Exception e) {
                recordError(e);
            }
        }
        return initState;
    }

    final void doInitialize() throws Exception {
        // Only the first caller runs the body; later calls, including ones after a failure, return
        // without doing anything.
        if (initStarted.compareAndSet(false, true)) {
            JsonParser reader = null;
            try {
                LayerParams params = new LayerParams();
                params.setUseAdvancedSymbols(attachmentsEnabled);

                // Fetches the layer description JSON from serviceUrl/layerId as a string; it is
                // needed both to build a new geodatabase and to add this table to a shared one.
                RawResponseTask rawResponseTask = new RawResponseTask(
                                params, getServiceKey(), credentials, null);
                String json = rawResponseTask.fetchString();

                // A standalone table gets a fresh geodatabase in a temp file; a related table
                // created by initRelatedTables already holds the parent's geodatabase and only
                // adds its layer if that layer is not present yet.
                if (geodatabase == null) {
                    File tempFile = File.createTempFile("FeatureServiceTable",
                                    ".geodatabase", Geodatabase.getTempDir());
                    geodatabase = new Geodatabase(json, serviceUrl,
                                    tempFile.getAbsolutePath(), spatialReference,
                                    credentials);
                } else {
                    if (!geodatabase.hasLayer(handle)) {
                        geodatabase.addTable(json, serviceUrl, spatialReference);
                    }
                }
                // The schema is read back from the native table rather than taken from the service
                // JSON, so both parses below see the definition as stored locally.
                String layerDefinition = nativeGetSchema(this.getHandleValue(),
                                this.handle);

                JsonFactory factory = new JsonFactory();
                // Two parsers are created over the same text because LayerInfo.fromJson consumes
                // the first one; the relationships are parsed from the second.
                reader = factory.createJsonParser(layerDefinition);
                super.tableDefinition = LayerInfo.fromJson(reader);
                if (tableDefinition == null) {
                    // A null definition aborts initialization; the exception leaves initState
                    // unchanged here and ensureInitialized turns it into ERRORED.
                    throw new IllegalStateException(LAYER_INFO_ERROR_MESSAGE);
                }
                fieldMap = tableDefinition.getEditFieldsInfo();

                reader = factory.createJsonParser(layerDefinition);
                super.relationships = Relationship.parseRelationships(reader, this.geodatabase);

                fieldMap = tableDefinition.getEditFieldsInfo();
                // Edits are attributed to the credentials' user name and the layer's editor field,
                // with an empty string passed for either one that is absent.
                geodatabase.setUserInfo(credentials != null ? credentials
                                .getUsername() : "",
                                fieldMap != null ? fieldMap.getEditorField() : "");

                ImportedGeometry serviceExtent = this.tableDefinition
                                .getExtent();

                // The extent is taken as the envelope of the service extent geometry, then
                // projected from the service's reference into the requested one; with no requested
                // reference it keeps the service's coordinates.
                if (serviceExtent != null && serviceExtent.getGeometry() != null) {
                    this.extent = new Envelope();
                    serviceExtent.getGeometry().queryEnvelope(this.extent);
                    if (spatialReference != null) {
                        this.extent = (Envelope) GeometryEngine.project(
                                        this.extent, serviceExtent.getSpatialReference(),
                                        this.spatialReference);
                    }
                }

                // Order matters: the mode must be resolved before initRelatedTables copies it to
                // each related table, and INITIALIZED is set last so that any exception above
                // leaves the table not initialized for recordError to mark.
                resolveFeatureRequestMode();
                initRelatedTables();
                
                initState = InitState.INITIALIZED;
            } finally {
                if (reader != null) {
                    reader.close();
                }
            }
        }
    }

    /**
     * Creates one service table per relationship, each sharing this table's URL, credentials and
     * geodatabase and using the related table id as its layer id. The related tables are not
     * initialized here; they receive the already resolved mode, which setFeatureRequestMode
     * accepts because they are still UNINITIALIZED.
     */
    private void initRelatedTables() {
        if (this.relationships == null || this.relationships.size() == 0) {
            return;
        }

        for (Relationship relationship : relationships) {
            GeodatabaseFeatureServiceTable relatedTable = new GeodatabaseFeatureServiceTable(
                            this.serviceUrl, this.credentials,
                            relationship.getRelatedTableId(), this.geodatabase);
            relatedTable.setFeatureRequestMode(this.featureRequestMode);
            relationship.setTable(relatedTable);
        }

    }

    /**
     * An explicitly set mode is kept for any layer type. An UNDEFINED mode becomes
     * ON_INTERACTION_CACHE for a "Feature Layer" and MANUAL_CACHE for a "Table"; for any other
     * type it stays UNDEFINED and the exception fails initialization. As a result the mode is
     * never UNDEFINED on an initialized table.
     */
    private void resolveFeatureRequestMode() {
        String layerType = tableDefinition.getType();
        if (featureRequestMode == FeatureRequestMode.UNDEFINED) {
            if (FEATURE_LAYER_TYPE.equals(layerType)) {
                featureRequestMode = FeatureRequestMode.ON_INTERACTION_CACHE;
            } else if (TABLE_TYPE.equals(layerType)) {
                featureRequestMode = FeatureRequestMode.MANUAL_CACHE;
            }
        }
        if (featureRequestMode == FeatureRequestMode.UNDEFINED) {
            throw new IllegalStateException(MODE_INIT_ERROR_MESSAGE);
        }
    }

    /**
     * Builds an exclusion filter on the row id field from at most the first 2000 ids; null or
     * empty input gives null. For example ids {5, 9, 12} with a row id field named OBJECTID yield
     * "OBJECTID NOT IN (5,9,12)", and with 2500 ids only ids[0] through ids[1999] appear.
     */
    String buildObjectIdFilter(long[] ids) {
        if (ids == null || ids.length == 0) {
            return null;
        }
        final int maxInClauseSize = 2000;
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append(this.getRowIdField());
        whereBuilder.append(" NOT IN (");
        // idCount is at least 1 here because empty input returned above, so idCount - 1 below is
        // always a valid index.
        int idCount = ids.length < maxInClauseSize ? ids.length : maxInClauseSize;
        for (int i = 0; i < idCount - 1; ++i) {
            whereBuilder.append(ids[i] + ",");
        }
        whereBuilder.append(ids[idCount - 1]).append(")");
        return whereBuilder.toString();
    }

    /**
     * Stores the given extent as the query extent and asynchronously refreshes
     * the features for it.
     *
     * @param oidsToPreserve
     *            ObjectIDs of features to preserve.
     * @param queryFactors
     *            Array of extent points. Contains 4 values: xMin, yMin, xMax,
     *            and yMax in this order.
     * @param maxDelta
     *            Not used.
     * @return A Future representing pending completion of the task, or null
     *         if the task could not be submitted.
     */
    public Future<Void> refreshQueryExtentAsync(long[] oidsToPreserve,
            double[] queryFactors, double maxDelta) {
        // Null queryFactors is accepted: the stored extent keeps its previous value and the task
        // still runs, receiving null factors.
        if (queryFactors != null && queryFactors.length != 4) {
            throw new IllegalArgumentException(INVALID_EXTENT_MESSAGE);
        }

        Future<Void> future = null;

        // Because the extent is stored before the task is queued, queries made meanwhile already
        // test against the new extent in canQueryLocally.
        synchronized (queryExtent) {
            if (queryFactors != null) {
                queryExtent.setExtent(queryFactors[0], queryFactors[1],
                                queryFactors[2], queryFactors[3]);
            }
        }

        // A full compute pool is swallowed and reported only as a null return; the stored extent
        // keeps the new value even though no task runs.
        try {
            future = ThreadPools.computeExecutor.submit(new FeatureQueryTask(
                            this, queryFactors, oidsToPreserve));
        } catch (RejectedExecutionException e) {
        }

        return future;
    }

    /**
     * Returns an envelope with the same center whose width and height are multiplied by
     * extentScale when it exceeds 1.0; smaller scales never shrink it. For example a 100 by 50
     * envelope with scale 1.5 becomes 150 by 75 about the same center, while scale 0.5 returns a
     * 100 by 50 envelope.
     */
    Envelope scaleEnvelope(Envelope pointEnvelope) {
        double queryXExtent = extentScale > 1.0 ? pointEnvelope.getWidth()
                        * this.extentScale : pointEnvelope.getWidth();
        double queryYExtent = extentScale > 1.0 ? pointEnvelope.getHeight()
                        * this.extentScale : pointEnvelope.getHeight();

        return new Envelope(pointEnvelope.getCenterPoint(), queryXExtent, queryYExtent);
    }

    /**
     * Asynchronously populates the feature geodatabase with features matched by
     * a query. Only valid if the feature request mode is
     * FeatureRequestMode.MANUAL_CACHE.
     *
     * @param queryParams
     *            Query parameters.
     * @param ignoreCache
     *            Passed on to the populate task.
     * @param callback
     *            Optional, called when the request completes successfully or in
     *            error.
     */
    public Future<Boolean> populateFromServiceAsync(Query queryParams,
            boolean ignoreCache, Callback<Boolean> callback) {
        // The checks run in this order, so a null query fails before the initialization state or
        // the mode is looked at.
        if (queryParams == null) {
            throw new IllegalArgumentException(NULL_QUERY_MESSAGE);
        }
        if (hasObjectIds(queryParams)) {
            throw new IllegalArgumentException(STATISTICS_QUERY_MESSAGE);
        }
        if (initState != InitState.INITIALIZED) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }
        if (featureRequestMode != FeatureRequestMode.MANUAL_CACHE) {
            throw new IllegalStateException(POPULATE_MODE_MESSAGE);
        }
        // The query is mutated in place: its input spatial reference is set to the table's and its
        // out fields are adjusted by normalizeOutFields before it is handed to the caching task.
        queryParams.setInSpatialReference(getSpatialReference());
        normalizeOutFields(queryParams);
        return ThreadPools.computeExecutor.submit(new CacheFeaturesTask(this, queryParams,
                        ignoreCache, callback));
    }

    /**
     * Fills an unset input reference on the query with the table's and throws when it is set to a
     * different one; with no table reference or no query there is nothing to check.
     */
    private void normalizeOutSpatialReference(Query query) {
        SpatialReference sr = this.getSpatialReference();
        if (sr == null || query == null) {
            return;
        }
        SpatialReference outSR = query.getInSpatialReference();
        if (outSR == null) {
            query.setInSpatialReference(sr);
        } else {
            if (!outSR.equals(sr)) {
                throw new  IllegalArgumentException (
                                GeodatabaseFeatureServiceTable.OUT_SR_QUERY_MISMATCH_MESSAGE);
            }
        }
    }

    /**
     * Sets the related query's out reference to the related table's when unset, and throws when it
     * is set to a different reference; a related table without a reference, or a null query, skips
     * the check.
     */
    private void validateRelatedSpatialReference(RelationshipQuery relQueryParams,
            GeodatabaseFeatureServiceTable relatedTable) {
        SpatialReference sr = relatedTable.getSpatialReference();
        if (sr == null || relQueryParams == null) {
            return;
        }
        SpatialReference reloutSR = relQueryParams.getOutSpatialReference();
        if (reloutSR == null) {
            relQueryParams.setOutSpatialReference(sr);
        } else {
            if (!reloutSR.equals(sr))
                throw new IllegalArgumentException (
                                GeodatabaseFeatureServiceTable.OUT_SR_RELATED_MISMATCH_MESSAGE);
        }
    }

    /**
     * An empty or absent out field list is replaced by "*", so every field of the related records
     * is requested; a null query is left alone.
     */
    private void ensureRelatedOutFields(RelationshipQuery queryParams) {
        if (queryParams != null) {
            String[] outFields = queryParams.getOutFields();
            if (outFields == null || outFields.length == 0) {
                queryParams.setOutFields(new String[] { "*" });
            }
        }
    }

    /**
     * Deletes all rows of the table from the local cache.
     */
    public void deleteAllRows() {
        // Passes true as the native includeEdits argument; resetQueryExtent calls this to empty
        // the cache before requesting the last extent again.
        nativeDeleteAllRows(this.getHandleValue(), this.handle, true);
    }

    /**
     * Converts the query to service parameters, opens the result stream for serviceUrl/layerId and
     * imports it into this table with the given flags; the finally block closes the stream on
     * every path.
     */
    void importFeatures(Query queryParams, boolean addNewOnly,
            boolean deleteNonEditedFeatures) throws Exception {
        InputStream stream = null;
        try {
            QueryParameters queryFromParams = QueryParameters.fromParameters(queryParams);
            QueryStreamTask queryStream = new QueryStreamTask(queryFromParams,
                            this.getServiceKey(), this.credentials);
            stream = queryStream.queryStream();
            importFeaturesFromStream(stream, this.handle, addNewOnly,
                            deleteNonEditedFeatures);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    /**
     * Sends one related-records request and reads its response twice: first the records of all
     * groups, flattened by buildFeaturesJson into a features document, are imported into the
     * related table; then the same bytes are parsed again into per-origin cursors. When the task
     * yields no stream, nothing is imported and null is returned.
     */
    Map<Long, FeatureCursor> queryRelatedRecords(
            RelationshipQuery relQueryParams,
            GeodatabaseFeatureServiceTable relatedTable, boolean addNewOnly,
            boolean deleteNonEditedFeatures) throws Exception {
        JsonParser reader = null;
        InputStream inStream = null;
        InputStream byteStream = null;
        Map<Long, FeatureCursor> relatedRecordsMap = null;
        try {
            RelatedRecordsParameters queryFromParams = RelatedRecordsParameters
                            .fromParameters(relQueryParams);

            QueryRelatedRecordsTask queryRelatedRecordTask = new QueryRelatedRecordsTask(queryFromParams, this.getServiceKey(), this.credentials);
            byteStream = queryRelatedRecordTask
                            .queryRelatedStream();
            
            if (byteStream != null) {
                String json = buildFeaturesJson(byteStream);
                // The flattened JSON is encoded as UTF-8 so it can go through the same file-based
                // import as ordinary query results.
                inStream = new ByteArrayInputStream(json.getBytes("UTF-8"));
                if (inStream != null) {
                    importFeaturesFromStream(inStream, relatedTable.handle,
                                    addNewOnly, deleteNonEditedFeatures);
                }
                // Rewinds the response for the second parse; this requires the stream returned by
                // queryRelatedStream to support reset back to its start.
                byteStream.reset();
                reader = EsriJsonUtils.createStreamParser(byteStream);
                // The relationship query's out reference is used for the geometries of the
                // returned cursors.
                relatedRecordsMap = parseRelatedRecordGroups(reader,
                                relatedTable,
                                relQueryParams.getOutSpatialReference());
            }
        } finally {
            if (byteStream != null) {
                byteStream.close();
            }
            if (inStream != null) {
                inStream.close();
            }
            if (reader != null) {
                reader.close();
            }

        }
        return relatedRecordsMap;

    }

    /**
     * Expects a root object whose "relatedRecordGroups" array holds objects with an "objectId" and
     * a "relatedRecords" array; every other property at either level is skipped. Each group
     * becomes one map entry from its origin object id to a cursor over the related rows in
     * featureTable. Returns null when there is no parser or the input does not start with an
     * object, and an empty map when the groups array is absent.
     */
    private Map<Long, FeatureCursor> parseRelatedRecordGroups(JsonParser reader,
            GeodatabaseFeatureTable featureTable, SpatialReference outSR)
            throws Exception {
        Map<Long, FeatureCursor> relatedRecordsMap = new HashMap<Long, FeatureCursor>();

        if (reader == null) {
            return null;
        }

        boolean isRootElement = EsriJsonUtils.atObjectStart(reader);
        if (!isRootElement) {
            return null;
        }

        // Walks the root object's properties until its closing brace.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String rootName = reader.getCurrentName();
            // Moves from the property name to its value, so the checks and skipChildren below act
            // on the value.
            reader.nextToken();
            if (RELATED_RECORD_GROUPS_KEY.equals(rootName)) {
                if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
                    // Now it's at the first group
                    while (reader.nextToken() != JsonToken.END_ARRAY) {
                        // -1 marks a group without an objectId; such a group is read in full but
                        // left out of the result.
                        long originId = -1;
                        List<RelatedRecord> relatedRecords = new ArrayList<RelatedRecord>();
                        // Inside a group
                        while (reader.nextToken() != JsonToken.END_OBJECT) {
                            String propertyName = reader.getCurrentName();
                            reader.nextToken();
                            if (OBJECT_ID_KEY.equals(propertyName)) {
                                originId = reader.getLongValue();
                            } else if (RELATED_RECORDS_KEY
                                            .equals(propertyName)) {
                                if (reader.getCurrentToken() == JsonToken.START_ARRAY) {

                                    while (reader.nextToken() != JsonToken.END_ARRAY) {
                                        RelatedRecord relatedRecord = RelatedRecord.fromJson(reader,
                                                        outSR,
                                                        featureTable.getRowIdField());
                                        relatedRecords.add(relatedRecord);
                                    }
                                }
                            } else {
                                // Field to be ignored
                                reader.skipChildren();
                            }
                        }
                        if (originId != -1) {
                            // Only object ids are kept from the parsed records; the cursor reads
                            // the rows themselves from featureTable, which queryRelatedRecords
                            // fills before calling this. For example a group with objectId 7 and
                            // related records with ids 21 and 22 maps 7 to a cursor over rows 21
                            // and 22.
                            long[] relatedObjectIds = new long[relatedRecords.size()];
                            int count = 0;
                            for (RelatedRecord relatedRecord : relatedRecords) {
                                relatedObjectIds[count++] = relatedRecord
                                                .getObjectId();
                            }
                            FeatureIterable featureCursor = new FeatureIterable(
                                            featureTable,
                                            relatedObjectIds,
                                            outSR,
                                            featureTable.getDisplayField(),
                                            featureTable.getRowIdField(),
                                            featureTable.getFields());
                            // A later group with the same origin id replaces the earlier entry.
                            relatedRecordsMap.put(originId, featureCursor);
                        }
                    }
                }
            } else {
                reader.skipChildren();
            }
        }
        return relatedRecordsMap;
    }

    /**
     * Reads one related-record group, which must start at its START_OBJECT, and returns each
     * element of its "relatedRecords" array serialized back to a JSON string; other properties of
     * the group are skipped. Returns null if the parser is not at an object start.
     */
    private static class RelatedRecordsJsonReader {
        public static List<String> readRelatedRecordJsons(JsonParser reader)
                        throws JsonParseException, IOException {
            if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
                return null;
            }
            List<String> relatedRecordList = new ArrayList<String>();
            while (reader.nextToken() != JsonToken.END_OBJECT) {
                String name = reader.getCurrentName();
                reader.nextToken();
                if (RELATED_RECORDS_KEY.equals(name)) {
                    if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
                        while (reader.nextToken() != JsonToken.END_ARRAY) {
                            // readTree consumes exactly one array element, leaving the parser on
                            // its last token, so the next nextToken moves to the following element
                            // or to END_ARRAY.
                            relatedRecordList.add(new ObjectMapper()
                                            .readTree(reader).toString());
                        }
                    } 
                } else {
                    reader.skipChildren();
                }
            }
            return relatedRecordList;
        }
    }

    /**
     * Rewrites a related-records response into a plain features document by concatenating the
     * related records of all groups, in order, inside a "features" array. For example groups
     * holding two and one records give a features array of three. With no groups or a root that is
     * not an object, the result is a document with an empty features array.
     */
    private String buildFeaturesJson(InputStream inputStream) throws Exception {
        JsonParser reader = null;
        StringBuilder featuresJson = new StringBuilder("{ \"features\": [");
        try {
            reader = EsriJsonUtils.createStreamParser(inputStream);
            List<String> featureJsonList = new ArrayList<String>();
            boolean isRootElement = reader != null && EsriJsonUtils.atObjectStart(reader);
            if (isRootElement) {
                while (reader.nextToken() != JsonToken.END_OBJECT) {
                    String name = reader.getCurrentName();
                    reader.nextToken();
                    if (RELATED_RECORD_GROUPS_KEY.equals(name)) {
                        if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
                            // Now it's at the first group
                            while (reader.nextToken() != JsonToken.END_ARRAY) {
                                List<String> jsonList = RelatedRecordsJsonReader
                                                .readRelatedRecordJsons(reader);
                                featureJsonList.addAll(jsonList);
                            }

                        } 
                    } else {
                        reader.skipChildren();
                    }
                }
            }
            // isFirst puts a comma between records but not before the first, so the array stays
            // valid JSON.
            boolean isFirst = true;
            for (String featureJson : featureJsonList) {
                if (!isFirst) {
                    featuresJson.append(",");
                }
                featuresJson.append(featureJson);
                isFirst = false;
            }
            featuresJson.append("] }");
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return featuresJson.toString();
    }

    /**
     * Asynchronously syncs local edits with the feature service.
     *
     * @param callback
     *            Optional, called when the edits complete successfully or in
     *            error.
     */
    public Future<List<FeatureEditResult>> syncFeatureEditsAsync(
            Callback<List<FeatureEditResult>> callback) {
        // The three edit lists are read from the local table before uploadFeatureEditsAsync starts
        // the native upload task.
        List<Graphic> insertedFeatures = getInsertedRows();
        List<Graphic> updatedFeatures = getChangedRows();
        List<Graphic> deletedFeatures = getDeletedRows();

        return uploadFeatureEditsAsync(insertedFeatures, updatedFeatures,
                        deletedFeatures, callback);
    }

    /**
     * Gathers the object ids of all pending inserts, updates and deletes, then removes each id
     * that was applied successfully, leaving the ids that failed. The loop variable is a Long, so
     * remove(Object) is chosen and removes by value, one occurrence per success id. For example
     * inserted {1, 2}, updated {3}, deleted {4} and successes {2, 4} return {1, 3}.
     */
    ArrayList<Long> collectFeatureEditIds(
            List<Long> succfullyAppliedEdits, List<Graphic> insertedFeatures,
            List<Graphic> updatedFeatures, List<Graphic> deletedFeatures) {
        ArrayList<Long> allFeaturesList = new ArrayList<Long>();
        if (insertedFeatures != null) {
            for (Graphic insertedFeature : insertedFeatures) {
                allFeaturesList.add(insertedFeature.getObjectId());
            }
        }
        if (updatedFeatures != null) {
            for (Graphic updatedFeature : updatedFeatures) {
                allFeaturesList.add(updatedFeature.getObjectId());
            }
        }
        if (deletedFeatures != null) {
            for (Graphic deletedFeature : deletedFeatures) {
                allFeaturesList.add(deletedFeature.getObjectId());
            }
        }
        if (succfullyAppliedEdits != null) {
            for (Long objectId : succfullyAppliedEdits) {
                allFeaturesList.remove(objectId);
            }
        }
        return allFeaturesList;
    }

    /**
     * Copies the three success lists into primitive arrays for the native acknowledgement of the
     * upload task taskAddress; none of the lists may be null, since their sizes are read directly.
     */
    void acknowledgeFeatureEdits(long taskAddress,
            List<Long> insertsSucceeded, List<Long> updatesSucceeded,
            List<Long> deletesSucceeded) {

        long[] insertsSucceededArr = new long[insertsSucceeded.size()];
        long[] updatesSucceededArr = new long[updatesSucceeded.size()];
        int i = 0;
        for (; i != insertsSucceeded.size(); ++i) {
            insertsSucceededArr[i] = insertsSucceeded.get(i).longValue();
        }
        i = 0;
        for (; i != updatesSucceeded.size(); ++i) {
            updatesSucceededArr[i] = updatesSucceeded.get(i).longValue();
        }
        long[] deletesSuceededArr = new long[deletesSucceeded.size()];
        i = 0;
        for (; i != deletesSucceeded.size(); ++i) {
            deletesSuceededArr[i] = deletesSucceeded.get(i).longValue();
        }
        nativeAcknowledgeServiceFeatureEdits(this.getHandleValue(),
                        this.handle, taskAddress,
                        insertsSucceededArr, updatesSucceededArr,
                        deletesSuceededArr);
    }

    /**
     * A native upload task is started first and its handle passed to ApplyEditsTask. When the
     * compute pool rejects the task, every pending id goes to the native acknowledgement in the
     * deletes position with empty insert and update lists, the callback receives onError followed
     * by onSuccess(null), and the method returns null.
     */
    private Future<List<FeatureEditResult>> uploadFeatureEditsAsync(
            List<Graphic> insertedFeatures, List<Graphic> updatedFeatures,
            List<Graphic> deletedFeatures, Callback<List<FeatureEditResult>> callback) {
        long taskHandle = nativeStartUploadFeatures(getHandleValue(),
                        this.handle);
        Future<List<FeatureEditResult>> future = null;
        try {
            future = ThreadPools.computeExecutor.submit(new ApplyEditsTask(this, insertedFeatures,
                            updatedFeatures, deletedFeatures, callback,
                            taskHandle));
        } catch (RejectedExecutionException e) {
            ArrayList<Long> arrayList = collectFeatureEditIds(null,
                            insertedFeatures, updatedFeatures, deletedFeatures);
            acknowledgeFeatureEdits(taskHandle, new ArrayList<Long>(),
                            new ArrayList<Long>(), arrayList);
            if (callback != null) {
                callback.onError(e);
                callback.onSuccess(null);
            }
        }
        return future;
    }

    /**
     * Attachment counterpart of collectFeatureEditIds, reading each id from the ATTACHMENTID key;
     * a map without that key contributes a null entry. For example added ids {10, 11}, updated
     * {12} and successes {11} return {10, 12}.
     */
    ArrayList<Long> collectAttachmentIds(
            List<Long> succfullyAppliedAttachmentIds,
            List<Map<String, Object>> insertedAttachments,
            List<Map<String, Object>> updatedAttachments,
            List<Map<String, Object>> deletedAttachments) {
        ArrayList<Long> allAttachmentIds = new ArrayList<Long>();
        if (insertedAttachments != null) {
            for (Map<String, Object> insertedAttachment : insertedAttachments) {
                allAttachmentIds.add((Long) insertedAttachment
                                .get(ATTACHMENT_ID_FIELD));
            }
        }
        if (updatedAttachments != null) {
            for (Map<String, Object> updatedAttachment : updatedAttachments) {
                allAttachmentIds.add((Long) updatedAttachment
                                .get(ATTACHMENT_ID_FIELD));
            }
        }
        if (deletedAttachments != null) {
            for (Map<String, Object> deletedAttachment : deletedAttachments) {
                allAttachmentIds.add((Long) deletedAttachment
                                .get(ATTACHMENT_ID_FIELD));
            }
        }
        if (succfullyAppliedAttachmentIds != null) {
            for (Long id : succfullyAppliedAttachmentIds) {
                allAttachmentIds.remove(id);
            }
        }
        return allAttachmentIds;
    }

    /**
     * Asynchronously syncs local attachment edits with the feature service.
     *
     * @param callback
     *            Optional, called when the edits complete successfully or in
     *            error.
     */
    public Future<List<FeatureEditResult>> syncAttachmentEditsAsync(
            final Callback<List<FeatureEditResult>> callback) {
        // Reads the pending attachment edits before starting the native upload task, in the same
        // order as syncFeatureEditsAsync.
        List<Map<String, Object>> addedAttachments = getInsertedAttachments();
        List<Map<String, Object>> modifiedAttachments = getUpdatedAttachments();
        List<Map<String, Object>> deletedAttachments = getDeletedAttachments();
        Future<List<FeatureEditResult>> future = null;

        long taskId = nativeStartUploadAttachments(getHandleValue(), this.handle);
        try {
            // SyncFeaturesTask takes the deleted list before the modified one, unlike the added,
            // modified, deleted order used by collectAttachmentIds below.
            future = ThreadPools.computeExecutor.submit(new SyncFeaturesTask(this, addedAttachments,
                        deletedAttachments, modifiedAttachments, taskId, callback));

        } catch (RejectedExecutionException e) {
            // On rejection the pending attachment ids are acknowledged in the deletes position
            // with empty insert and update lists, the callback gets onError then onSuccess(null),
            // and null is returned.
            ArrayList<Long> arrayList = collectAttachmentIds(null,
                            addedAttachments, modifiedAttachments,
                            deletedAttachments);
            acknowledgeAttachmentEdits(taskId, new ArrayList<Long>(),
                            new ArrayList<Long>(), arrayList);
            if (callback != null) {
                callback.onError(e);
                callback.onSuccess(null);
            }
        }
        return future;
    }

    /**
     * Attachment counterpart of acknowledgeFeatureEdits: converts the three success lists to
     * arrays and passes them with the task handle to native code; none of the lists may be null.
     */
    void acknowledgeAttachmentEdits(long taskAddress,
            List<Long> insertsSucceeded, List<Long> updatesSucceeded,
            List<Long> deletesSucceeded) {

        long[] insertsSucceededArr = new long[insertsSucceeded.size()];
        long[] updatesSucceededArr = new long[updatesSucceeded.size()];
        int i = 0;
        for (; i != insertsSucceeded.size(); ++i) {
            insertsSucceededArr[i] = insertsSucceeded.get(i).longValue();
        }
        i = 0;
        for (; i != updatesSucceeded.size(); ++i) {
            updatesSucceededArr[i] = updatesSucceeded.get(i).longValue();
        }
        long[] deletesSuceededArr = new long[deletesSucceeded.size()];
        i = 0;
        for (; i != deletesSucceeded.size(); ++i) {
            deletesSuceededArr[i] = deletesSucceeded.get(i).longValue();
        }
        nativeAcknowledgeServiceAttachmentEdits(this.getHandleValue(), this.handle, taskAddress,
                                insertsSucceededArr, updatesSucceededArr,
                                deletesSuceededArr);
    }

    /**
     * Uploads each added attachment with its own request, reading the local bytes through
     * retrieveAttachment. Outcomes go into the three caller lists and the returned failures: a
     * null service result records only a failed id, and an unsuccessful result also yields an ADD
     * FeatureEditResult carrying the error. An attachment whose local bytes are absent is skipped
     * and appears in no list.
     */
    List<FeatureEditResult> uploadAddedAttachments(
            List<Map<String, Object>> addedAttachments,
            ArrayList<Long> successfulAttachmentIds,
            ArrayList<Long> elementObjectIds,
            ArrayList<Long> failedAttachmentIds) throws Exception {
        ArrayList<FeatureEditResult> editResults = new ArrayList<FeatureEditResult>();
        for (Map<String, Object> addedAttachment : addedAttachments) {
            Long attachmentId = (Long) addedAttachment
                            .get(GeodatabaseFeatureServiceTable.ATTACHMENT_ID_FIELD);
            Long relObjectId = (Long) addedAttachment
                            .get(GeodatabaseFeatureServiceTable.REL_OBJECT_ID_FIELD);
            String contentType = (String) addedAttachment
                            .get(GeodatabaseFeatureServiceTable.CONTENT_TYPE_FIELD);
            String attachmentName = (String) addedAttachment
                            .get(GeodatabaseFeatureServiceTable.ATT_NAME_FIELD);
            String globalId = (String) addedAttachment
                            .get(GeodatabaseFeatureServiceTable.REL_GLOBAL_ID_FIELD);
            ByteArrayInputStream stream = retrieveAttachment(
                            relObjectId,
                            attachmentId);
            if (stream == null) {
                continue;
            }
            AttachmentsParams params = new AttachmentsParams();
            params.setObjectId(relObjectId);
            params.setStream(stream, attachmentName, contentType);
            AddAttachmentTask task = new AddAttachmentTask(params,
                            this.getServiceKey(), this.credentials);
            com.esri.core.map.FeatureEditResult addAttachmentResult = task
                            .fetchAttachmentResult();
            if (addAttachmentResult == null) {
                failedAttachmentIds.add(attachmentId);
                continue;
            }
            // The local attachment id and the service object id are appended together, so the same
            // index in both lists refers to the same attachment.
            if (addAttachmentResult.getSuccess()) {
                successfulAttachmentIds.add(attachmentId);
                elementObjectIds.add(addAttachmentResult.getObjectId());
            } else {
                // The failure result pairs the parent feature's object and global ids with the ids
                // and error the service returned, tagged with this table's handle and name.
                FeatureEditResult editFailResult = new FeatureEditResult(
                                relObjectId, globalId,
                                addAttachmentResult.getObjectId(),
                                addAttachmentResult.getGlobalId(),
                                FeatureEditResult.ChangeType.ADD,
                                addAttachmentResult.getError(),
                                this.handle, this.getTableName());
                editResults.add(editFailResult);
                failedAttachmentIds.add(attachmentId);
            }
        }
        return editResults;
    }

    /**
     * Same flow as uploadAddedAttachments, but each attachment is sent as an update of the service
     * attachment with the same attachment id and parent object id, and failures are tagged UPDATE.
     */
    List<FeatureEditResult> uploadUpdatedAttachments(
            List<Map<String, Object>> modifiedAttachments,
            ArrayList<Long> successfulAttachmentIds,
            ArrayList<Long> elementObjectIds,
            ArrayList<Long> failedAttachmentIds) throws Exception {
        ArrayList<FeatureEditResult> editResults = new ArrayList<FeatureEditResult>();
        for (Map<String, Object> modifiedAttachment : modifiedAttachments) {
            Long attachmentId = (Long) modifiedAttachment
                            .get(GeodatabaseFeatureServiceTable.ATTACHMENT_ID_FIELD);
            Long relObjectId = (Long) modifiedAttachment
                            .get(GeodatabaseFeatureServiceTable.REL_OBJECT_ID_FIELD);
            String contentType = (String) modifiedAttachment
                            .get(GeodatabaseFeatureServiceTable.CONTENT_TYPE_FIELD);
            String attachmentName = (String) modifiedAttachment
                            .get(GeodatabaseFeatureServiceTable.ATT_NAME_FIELD);
            String globalId = (String) modifiedAttachment
                            .get(GeodatabaseFeatureServiceTable.REL_GLOBAL_ID_FIELD);
            ByteArrayInputStream stream = retrieveAttachment(relObjectId,
                            attachmentId);
            if (stream == null) {
                continue;
            }
            UpdateAttachmentParams params = new UpdateAttachmentParams(relObjectId,
                            attachmentId, stream, attachmentName,
                            contentType);
            UpdateAttachmentTask task = new UpdateAttachmentTask(params,
                            this.getServiceKey(), this.credentials);
            com.esri.core.map.FeatureEditResult updateAttachmentResult = task
                            .updateAttachment();
            if (updateAttachmentResult == null) {
                failedAttachmentIds.add(attachmentId);
                continue;
            }
            if (updateAttachmentResult.getSuccess()) {
                successfulAttachmentIds.add(attachmentId);
                elementObjectIds.add(updateAttachmentResult.getObjectId());
            } else {
                FeatureEditResult editFailResult = new FeatureEditResult(
                                relObjectId, globalId,
                                updateAttachmentResult.getObjectId(),
                                updateAttachmentResult.getGlobalId(),
                                FeatureEditResult.ChangeType.UPDATE,
                                updateAttachmentResult.getError(),
                                this.handle, this.getTableName());
                editResults.add(editFailResult);
                failedAttachmentIds.add(attachmentId);
            }
        }
        return editResults;
    }

    /**
     * Deletes attachments one request at a time, each naming a single attachment id on its parent
     * feature; no local bytes are needed. Every result in the returned array is classified, so a
     * response with several results adds the attachment id once per result to the successful or
     * failed list. Failures are tagged DELETE.
     */
    final List<FeatureEditResult> uploadDeletedAttachments(
            List<Map<String, Object>> deletedAttachments,
            ArrayList<Long> successfulAttachmentIds,
            ArrayList<Long> elementObjectIds,
            ArrayList<Long> failedAttachmentIds) throws Exception {
        ArrayList<FeatureEditResult> editResults = new ArrayList<FeatureEditResult>();
        for (Map<String, Object> deletedAttachment : deletedAttachments) {
            Long attachmentId = (Long) deletedAttachment
                            .get(GeodatabaseFeatureServiceTable.ATTACHMENT_ID_FIELD);
            Long relObjectId = (Long) deletedAttachment
                            .get(GeodatabaseFeatureServiceTable.REL_OBJECT_ID_FIELD);
            String globalId = (String) deletedAttachment
                            .get(GeodatabaseFeatureServiceTable.REL_GLOBAL_ID_FIELD);
            AttachmentsParams params = new AttachmentsParams();
            params.setAttachmentIds(new long[] { attachmentId });
            params.setObjectId(relObjectId);
            DeleteAttachmentsTask task = new DeleteAttachmentsTask(params,
                            this.getServiceKey(), this.credentials);
            com.esri.core.map.FeatureEditResult[] deleteAttachmentResults = task
                            .deleteAttachments();
            for (com.esri.core.map.FeatureEditResult deleteAttachmentResult : deleteAttachmentResults) {
                if (!deleteAttachmentResult.getSuccess()) {
                    FeatureEditResult editFailResult = new FeatureEditResult(
                                    relObjectId, globalId,
                                    deleteAttachmentResult.getObjectId(),
                                    deleteAttachmentResult.getGlobalId(),
                                    FeatureEditResult.ChangeType.DELETE,
                                    deleteAttachmentResult.getError(),
                                    this.handle, this.getTableName());
                    editResults.add(editFailResult);
                    failedAttachmentIds.add(attachmentId);
                } else {
                    successfulAttachmentIds.add(attachmentId);
                    elementObjectIds.add(deleteAttachmentResult.getObjectId());
                }
            }
        }
        return editResults;
    }

    /**
     * The extent of the last query is scaled by this amount.
     *
     * @param scale
     *            Scale factor. Default is 1.
     */
    public void setExtentScale(double scale) {
        // Not validated: zero or negative values behave like 1.0, since scaleEnvelope only applies
        // values above 1.0.
        this.extentScale = scale;
    }

    /**
     * The extent of the last query is scaled by this amount.
     *
     * @return Scale factor.
     */
    public double getExtentScale() {
        return this.extentScale;
    }

    /**
     * Deletes all rows and refreshes the features of the last query extent.
     */
    public void resetQueryExtent() {
        // Empties the cache first so the refresh starts from nothing. refreshQueryExtentAsync
        // locks queryExtent again while this thread already holds it, which Java monitors allow,
        // and the raw coordinates pass the stored extent back unchanged. With an empty query
        // extent only the deletion happens.
        this.deleteAllRows();
        synchronized(queryExtent) {
            if (!queryExtent.isEmpty()) {
                refreshQueryExtentAsync(null, new double[] {
                        queryExtent.getRawMinX(),
                        queryExtent.getRawMinY(),
                        queryExtent.getRawMaxX(),
                        queryExtent.getRawMaxY()
                }, 0.0);
            }
        }
    }

    /**
     * Where clause used for querying the service.
     *
     * @param value
     *            SQL92 where clause
     */
    public void setWhereClause(String value) {
        // Stored as given, without validation or an initialization check.
        this.whereClause = value;
    }

    /**
     * Where clause used for querying the service.
     */
    public String getWhereClause() {
        return whereClause;
    }

    /**
     * Subset of all fields to be included in responses from the service layer.
     *
     * @param fields
     *            Fieldnames
     */
    public void setOutFields(String[] fields) {
        // Initialization is required because the row id field comes from the table definition.
        if (initState != InitState.INITIALIZED) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }
        // Null or an empty array clears the subset, stored as null.
        if (fields == null || fields.length == 0) {
            this.outFields = null;
        } else {
            List<String> outFieldList = new ArrayList<String>();
            for (String field : fields) {
                outFieldList.add(field.trim());
            }
    
            // Make sure we include the rowId field
            final String rowIdField = this.getRowIdField();
            if (StringUtils.isNotEmpty(rowIdField)) {
                // The row id field is appended unless it or "*" is already listed; the check is an
                // exact, case-sensitive match after trimming. For example {" NAME ", "TYPE"} with
                // a row id field named OBJECTID becomes {"NAME", "TYPE", "OBJECTID"}, while {"*"}
                // stays {"*"}.
                if (!outFieldList.contains(rowIdField) && !outFieldList.contains("*")) {
                    outFieldList.add(rowIdField);
                }
            }
            
            this.outFields = outFieldList.toArray(new String[0]);
        }
    }

    /**
     * Subset of all fields to be included in responses from the service layer.
     */
    public String[] getOutFields() {
        // Returns the stored array itself, so changes made by the caller are seen by
        // canQueryLocally.
        return this.outFields;
    }

    /**
     * Asynchronously performs a query. In FeatureRequestMode.MANUAL_CACHE the
     * local cache is queried. In FeatureRequestMode.ON_INTERACTION_CACHE the
     * local cache is queried when the query geometry lies within the scaled
     * query extent, otherwise the service is queried. In
     * FeatureRequestMode.ON_INTERACTION_NO_CACHE the service is always queried.
     *
     * @param queryParams
     *            Query parameters.
     * @param callback
     *            Optional, called when the operation competes successfully or
     *            in error. On success, returns the features.
     */
    @Override
    public Future<FeatureCursor> queryAsync(Query queryParams,
            Callback<FeatureCursor> callback) {
        if (initState != InitState.INITIALIZED) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }

        // As in populateFromServiceAsync, the query is mutated: its input reference is set and its
        // out fields normalized before routing. A null query fails here.
        queryParams.setInSpatialReference(this.getSpatialReference());
        normalizeOutFields(queryParams);

        Future<FeatureCursor> future = null;

        // NO_CACHE passes true for both ignoreLoadedExtent and withoutCaching, while a cache miss
        // in ON_INTERACTION_CACHE passes false for both. The default branch can only be reached
        // with UNDEFINED, which resolveFeatureRequestMode rules out for an initialized table.
        switch (featureRequestMode) {
        case MANUAL_CACHE:
            future = super.queryAsync(queryParams, callback);
            break;
        case ON_INTERACTION_CACHE:
            future = canQueryLocally(queryParams) ? super.queryAsync(
                            queryParams, callback) : queryFeaturesFromServiceAsync(
                            queryParams, false, false, callback);
            break;
        case ON_INTERACTION_NO_CACHE:
            future = queryFeaturesFromServiceAsync(queryParams, true, true, callback);
            break;
        default:
            throw new UnsupportedOperationException(String.format(
                            UNSUPPORTED_MODE_FORMAT, featureRequestMode));
        }
        return future;
    }

    /**
     * A query can use the cache only when its geometry lies inside the scaled query extent. With a
     * where clause it also needs that no out field subset is set; without one, the extent test
     * alone decides. A null query always goes to the service.
     */
    private boolean canQueryLocally(Query queryParams) {
        if (queryParams == null) {
            return false;
        }
        if (!isWithinQueryExtent(queryParams.getGeometry(),
                        queryParams.getOutSpatialReference())) {
            return false;
        }
        if (StringUtils.isNotEmpty(queryParams.getWhere())) {
            return outFields == null || outFields.length == 0;
        } else {
            return true;
        }
    }

    /**
     * An empty query extent or a null geometry returns false, so queries without geometry are sent
     * to the service in ON_INTERACTION_CACHE. The geometry is projected from the given reference
     * into the table's when they differ, then tested for containment in the scaled extent. For
     * example a 0..100 square extent with scale 2 becomes -50..150, so a point at (120, 120) is
     * answered locally.
     */
    private boolean isWithinQueryExtent(Geometry queryGeometry, SpatialReference queryGeometrySR) {
        if (queryExtent == null || queryExtent.isEmpty()
                        || queryGeometry == null) {
            return false;
        }
        SpatialReference sr = this.getSpatialReference();
    
        Geometry projectedGeometry = queryGeometry;
        if (queryGeometrySR != null && !queryGeometrySR.equals(sr)) {
            projectedGeometry = GeometryEngine.project(projectedGeometry,
                            queryGeometrySR, sr);
        }
        Envelope scaledEnvelope = this.scaleEnvelope(queryExtent);
        return GeometryEngine.contains(scaledEnvelope, projectedGeometry, sr);

    }

    /**
     * Runs on the I/O pool; unlike the attachment methods, a rejected submission is not caught and
     * propagates to the caller.
     */
    private Future<FeatureCursor> queryFeaturesFromServiceAsync(Query queryParams,
            boolean ignoreLoadedExtent, boolean withoutCaching,
            Callback<FeatureCursor> callback) {
        Future<FeatureCursor> future;
        future = ThreadPools.ioExecutor.submit(new ServiceFeatureLoadTask(this,
                        queryParams, ignoreLoadedExtent, withoutCaching,
                        callback));

        return future;
    }

    /**
     * Asynchronously queries the table for identifiers of the features that
     * match the query.
     *
     * @param queryParams
     *            Query parameters
     * @param callback
     *            Optional, called when the operation competes successfully or
     *            in error. On success, returns the identifiers.
     */
    @Override
    public Future<long[]> queryIdsAsync(Query queryParams,
            Callback<long[]> callback) {
        // Mirrors queryAsync for ids: the same precondition, the same mutation of the query and
        // the same routing by mode, with ServiceIdsQueryTask used for service requests.
        if (initState != InitState.INITIALIZED) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }

        queryParams.setInSpatialReference(this.getSpatialReference());
        normalizeOutFields(queryParams);

        Future<long[]> future;

        switch (featureRequestMode) {
        case MANUAL_CACHE:
            future = super.queryIdsAsync(queryParams, callback);
            break;
        case ON_INTERACTION_CACHE:
            future = canQueryLocally(queryParams) ? super.queryIdsAsync(
                            queryParams, callback)
                            : queryObjectIdsFromServiceAsync(queryParams, false,
                                            false, callback);
            break;
        case ON_INTERACTION_NO_CACHE:
            future = queryObjectIdsFromServiceAsync(queryParams, true, true,
                            callback);
            break;
        default:
            throw new UnsupportedOperationException(String.format(
                            UNSUPPORTED_MODE_FORMAT, featureRequestMode));
        }
        return future;
    }

    private Future<long[]> queryObjectIdsFromServiceAsync(Query queryParams,
            boolean ignoreLoadedExtent, boolean withoutCaching,
            Callback<long[]> callback) {
        Future<long[]> future = ThreadPools.ioExecutor.submit(new ServiceIdsQueryTask(this,
                        queryParams, ignoreLoadedExtent, withoutCaching,
                        callback));

        return future;
    }

    /**
     * Returns the list of AttachmentInfo infos for the given feature on the
     * service.
     *
     * @param id
     *            ID of the feature from which to fetch the attachment infos
     * @param callback
     *            Callback for the results of the attachment infos from a
     *            feature
     * @return A future of this operation or null if the operation could not be
     *         submitted for execution
     */
    @Override
    public Future<List<AttachmentInfo>> getAttachmentInfosAsync(long id,
                    Callback<List<AttachmentInfo>> callback) {
        // Neither attachment method checks initialization; a full I/O pool is swallowed and
        // reported as a null future, and the callback is then never called.
        Future<List<AttachmentInfo>> future = null;

        try {
            future = ThreadPools.ioExecutor.submit(new AttachmentListTask(this,
                            id, callback));
        } catch (RejectedExecutionException e) {
        }
        return future;
    }

    /**
     * Retrieves the attachment data for the given attachment identifier of a
     * the given feature on the service.
     *
     * @param objectId
     *            ID of the feature from which to retrieve the attachment data
     * @param attachmentId
     *            ID of the attachment file to retrieve
     * @param callback
     *            Callback for the attachment data
     * @return A future of this operation or null if the operation could not be
     *         submitted for execution
     */
    @Override
    public Future<InputStream> retrieveAttachmentAsync(long objectId,
                    long attachmentId, Callback<InputStream> callback) {
        // Same rejection handling as getAttachmentInfosAsync.
        Future<InputStream> future = null;
        try {
            future = ThreadPools.ioExecutor.submit(new AttachmentStreamTask(this,
                            objectId, attachmentId, callback));
        } catch (RejectedExecutionException e) {
        }
        return future;
    }

    /**
     * Release the resources associated with FeatureServiceTable. The
     * FeatureServiceTable should not be modified after this call.
     */
    public void release() {
        // The flag makes repeated calls, including the one from finalize, do nothing. The
        // geodatabase is the instance shared with the related tables built by initRelatedTables,
        // so releasing this table closes it for them too.
        if (!released) {
            released = true;
            if (geodatabase != null) {
                geodatabase.close();
            }
        }
    }

    /**
     * @exclude
     */
    public String getServiceKey() {
        // Joins serviceUrl, a slash and the layer id: a serviceUrl S with layer id 3 gives S/3. A
        // trailing slash in serviceUrl is kept, giving a double slash.
        return this.serviceUrl + "/" + this.handle;
    }

    /**
     * Query the table for related objects. The callback is invoked with the
     * requested features per object ID.
     *
     * @param relQueryParams
     *            The query.
     * @param callback
     *            Optional, called when the operation completes successfully
     *            or in error.
     * @return A future of this operation.
     */
    @Override
    public Future<Map<Long, FeatureCursor>> queryRelatedAsync(
            RelationshipQuery relQueryParams,
            Callback<Map<Long, FeatureCursor>> callback) {
        // No routing by mode happens here: the query is handed to RelatedFeaturesTask on the I/O
        // pool, and a rejected submission propagates to the caller.
        if (initState != InitState.INITIALIZED) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }
        ensureRelatedOutFields(relQueryParams);
        Future<Map<Long, FeatureCursor>> future = null; 
        future = ThreadPools.ioExecutor.submit (new RelatedFeaturesTask(
                        this, relQueryParams, callback));
        return future;
    }

    /**
     * @exclude
     */
    @Override
    protected void finalize() throws Throwable {
        // release runs after the superclass finalizer, closing the geodatabase if the table was
        // never released explicitly.
        super.finalize();
        release();
    }

    /**
     * @exclude
     */
    private File writeToTempFile(InputStream inStream, String fileNamePrefix,
            String fileNameExtension) throws IOException {
        // Copies the stream into a new file in the default temp directory, 4096 bytes at a time,
        // and returns it; a null stream gives null and creates no file. The input stream is left
        // open for the caller to close, while the output is closed on every path.
        if (inStream == null) {
            return null;
        }
        File file = File.createTempFile(fileNamePrefix, fileNameExtension);
        OutputStream outputStream = new FileOutputStream(file);
        try {
            int read = 0;
            byte[] bytes = new byte[4096];
            while ((read = inStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, read);
            }
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return file;
    }

    /**
     * @exclude
     */
    void importFeaturesFromStream(InputStream inStream,
            int importToTable, boolean addNewOnly,
            boolean deleteNonEditedFeatures) throws IOException {
        // Spools the stream to a temp file because the native import works from a path. The import
        // holds fileLock, and the input stream is closed and the file deleted in every case,
        // including failures. The target is importToTable, which may be a related table's handle
        // rather than this table's.
        if (inStream == null) {
            return;
        }
        File file = null;
        try {
            file = writeToTempFile(inStream, "EsriFeatures", ".json");
            synchronized (fileLock) {
                importFeaturesByFilePath(file.getAbsolutePath(), importToTable,
                                addNewOnly, deleteNonEditedFeatures);
            }
        } finally {
            inStream.close();
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * @exclude
     */
    void importAttachmentInfosFromStream(long objId,
            InputStream inStream) throws IOException {
        // Same temp-file pattern as importFeaturesFromStream, importing the attachment info JSON
        // for feature objId into this table.
        if (inStream == null) {
            return;
        }
        File file = null;
        try {
            file = writeToTempFile(inStream, "EsriAttachmentInfos", ".json");
            synchronized (fileLock) {
                importAttachmentInfosByFilePath(objId, file.getAbsolutePath());
            }
        } finally {
            inStream.close();
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * @exclude
     */
    void importAttachmentFromStream(long objectId, long attachmentId,
            InputStream inStream) throws IOException {
        // Same temp-file pattern again for one attachment's bytes, stored against objectId and
        // attachmentId.
        if (inStream == null) {
            return;
        }
        File file = null;
        try {
            file = writeToTempFile(inStream, "EsriAttachment", ".byte");
            synchronized (fileLock) {
                importAttachmentByFilePath(objectId, attachmentId,
                                file.getAbsolutePath());
            }
        } finally {
            inStream.close();
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * @exclude
     */
    private void importFeaturesByFilePath(String filePath, int importToTable,
            boolean addNewOnly, boolean deleteNonEditedFeatures)
            throws IOException {
        // Passes the two caller flags to native code together with a fixed true, using the
        // geodatabase handle and the target table handle.
        nativeImportFeaturesByFilePath(getHandleValue(), importToTable, filePath,
                        true, addNewOnly, deleteNonEditedFeatures);
    }

    /**
     * @exclude
     */
    private void importAttachmentInfosByFilePath(long objId, String filePath)
            throws IOException {
        // A null path is ignored; the callers above always pass the path of the file they have
        // just written.
        if (filePath == null) {
            return;
        }
        nativeImportAttachmentInfosByFilePath(getHandleValue(), this.handle, objId,
                        filePath);

    }

    /**
     * @exclude
     */
    private void importAttachmentByFilePath(long objectId, long attachmentId,
            String filePath) {
        if (filePath == null) {
            return;
        }
        nativeImportAttachmentByFilePath(getHandleValue(), this.handle, objectId,
                        attachmentId, filePath);

    }

    /**
     * @exclude
     */
    native long nativeStartUploadAttachments(long handle, int serviceTableHandle);

    /**
     * @exclude
     */
    native void nativeAcknowledgeServiceAttachmentEdits(long handle,
            int serviceTableHandle, long taskHandle, long[] addSuccess,
            long[] updateSuccess, long[] deleteSuccess);

    /**
     * @exclude
     */
    native long nativeStartUploadFeatures(long handle, int serviceTableHandle);

    /**
     * @exclude
     */
    native void nativeAcknowledgeServiceFeatureEdits(long handle,
            int serviceTableHandle, long taskHandle, long[] insertsSucceeded,
            long[] updatesSucceeded, long[] deletesSucceeded);

    /**
     * @exclude
     */
    native void nativeDeleteAllRows(long geodatabaseHandle, int tableHandle,
            boolean includeEdits);

    /**
     * @exclude
     */
    native void nativeImportFeaturesByFilePath(long geodatabaseHandle,
            int tableHandle, String filePath, boolean addedOnly,
            boolean syncing, boolean syncAll);

    /**
     * @exclude
     */
    native void nativeImportAttachmentInfosByFilePath(long geodatabaseHandle,
            int tableHandle, long objectId, String filePath);

    /**
     * @exclude
     */
    native void nativeImportAttachmentByFilePath(long geodatabaseHandle,
            int tableHandle, long objectId, long attachmentId, String filePath);

    /**
     * @exclude
     */
    native String nativeGetInsertedAttachmentJSONMap(long geodatabaseHandle,
            int tableHandle);

    /**
     * @exclude
     */
    native boolean nativeFeatureHasNoAttachments(long geodatabaseHandle,
            int tableHandle, long objectId);

    /**
     * @exclude
     */
    native String nativeGetDeletedAttachmentJSONMap(long geodatabaseHandle,
            int tableHandle);

    /**
     * @exclude
     */
    native String nativeGetUpdatedAttachmentJSONMap(long geodatabaseHandle,
            int tableHandle);

    /**
     * @exclude
     */
    protected List<Map<String, Object>> getInsertedAttachments() {
        // Native code returns the pending inserted attachments as JSON, which parseAttachmentJson
        // turns into attribute maps.
        String json = nativeGetInsertedAttachmentJSONMap(getHandleValue(), this.handle);
        return parseAttachmentJson(json);
    }

    /**
     * @exclude
     */
    protected List<Map<String, Object>> getDeletedAttachments() {
        String json = nativeGetDeletedAttachmentJSONMap(getHandleValue(), this.handle);
        return parseAttachmentJson(json);
    }

    /**
     * @exclude
     */
    protected List<Map<String, Object>> getUpdatedAttachments() {
        String json = nativeGetUpdatedAttachmentJSONMap(getHandleValue(), this.handle);
        return parseAttachmentJson(json);
    }

    /**
     * Null JSON gives an empty list, JSON that does not start with an object gives null, and any
     * parse error becomes a RuntimeException. Within the "attachmentattributes" value, each value
     * named "attachment" is read into one map, whose entries are later looked up through the
     * constants such as ATTACHMENTID.
     */
    private List<Map<String, Object>> parseAttachmentJson(String json) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        try {
            if (json == null) {
                return result;
            }
            JsonParser reader = EsriJsonUtils.createStringParser(json);
            boolean success = EsriJsonUtils.atObjectStart(reader);
            if (!success) {
                return null;
            }
            while (reader.nextToken() != JsonToken.END_OBJECT) {
                String name = reader.getCurrentName();
                if ("attachmentattributes".equals(name)) {
                    // Advances token by token through the attachmentattributes array, picking out
                    // every value whose field name is "attachment".
                    while (reader.nextToken() != JsonToken.END_ARRAY) {
                        if ("attachment".equals(reader.getCurrentName())) {
                            reader.nextToken();
                            Map<String, Object> attachment = EsriJsonUtils
                                            .readTypedArray(reader);
                            result.add(attachment);
                        }
                    }
                }
            }
        } catch (Exception ee) {
            throw new RuntimeException(ee);
        }
        return result;
    }

    /**
     * Asks native code to check a single id and returns the first id it reports back; a null or
     * empty answer means the id matches no feature and raises IllegalArgumentException.
     */
    public long resolveObjectId(long id) {
        long[] objectIds = nativeCheckIDs(this.getHandleValue(), this.handle,
                        new long[] {id});
        if (objectIds == null || objectIds.length == 0) {
            throw new IllegalArgumentException("Object ID does not match a feature in the table.");
        }
        return objectIds[0];
    }
}
