/*
 * Fetches the features related through one relationship and returns them as a map of Long keys to
 * feature cursors. It finds the related table and initializes it if needed, sets the output
 * spatial reference to this table's, and calls queryRelatedRecords with flags chosen from the
 * related table's request mode. Errors go to onError and are rethrown. onSuccess runs in the
 * finally block with the result, or with null after a failure.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;
import com.esri.core.map.FeatureCursor;
import com.esri.core.tasks.query2.RelationshipQuery;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Go online to fetch related feature data. Parse and import results to the
 * local cache.
 */
class RelatedFeaturesTask implements Callable {

    final GeodatabaseFeatureServiceTable table;
    final RelationshipQuery query;
    final Callback callback;

    RelatedFeaturesTask(final GeodatabaseFeatureServiceTable table,
            final RelationshipQuery query,
            final Callback callback) {
        this.table = table;
        this.query = query;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return fetchRelatedFeatures();
    }

    public Map<Long, FeatureCursor> fetchRelatedFeatures() throws Exception{
        Map<Long, FeatureCursor> result = null;

        try {
            // An interrupt becomes an InterruptedException so it follows the same error path as
            // other failures.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            
            // Validate relationship and retrieve FeatureTable
            Relationship relationship = table.getRelationship(query.getRelationshipId());
            // The related table must be a GeodatabaseFeatureServiceTable, because it is cast. A
            // missing relationship leaves it null, and the check below then fails.
            GeodatabaseFeatureServiceTable relatedTable = relationship != null ? (GeodatabaseFeatureServiceTable)relationship.getRelatedTable() : null;

            if (relatedTable == null) {
                throw new IllegalStateException("Related table does not exist. Unable to import features.");
            }

            // A related table still UNINITIALIZED is initialized here. Any state other than
            // INITIALIZED afterwards aborts the query.
            if (relatedTable.getInitState() == GeodatabaseFeatureServiceTable.InitState.UNINITIALIZED) {
                relatedTable.ensureInitialized();
            }

            if (relatedTable.getInitState() != GeodatabaseFeatureServiceTable.InitState.INITIALIZED) {
                throw new IllegalStateException("Failed to initialize related table.");
            }

            // Related features come back in this table's spatial reference.
            query.setOutSpatialReference(table.getSpatialReference());

            GeodatabaseFeatureServiceTable.FeatureRequestMode requestMode = relatedTable.getFeatureRequestMode();
            switch (requestMode) {
                case MANUAL_CACHE:
                case ON_INTERACTION_NO_CACHE:
                case ON_INTERACTION_CACHE:
                    {
                        // Both flags passed to queryRelatedRecords are true only for
                        // ON_INTERACTION_NO_CACHE. MANUAL_CACHE and ON_INTERACTION_CACHE pass
                        // false for both.
                        boolean online = requestMode == GeodatabaseFeatureServiceTable.FeatureRequestMode.ON_INTERACTION_NO_CACHE;
                        result = table.queryRelatedRecords(query, relatedTable,
                            online,
                            online);
                    }
                    break;

                // Any other request mode is rejected with UnsupportedOperationException, which
                // then goes through onError and is rethrown.
                default:
                    throw new UnsupportedOperationException(String.format(
                            "Operation not supported for FeatureRequestMode %s.",
                            table.featureRequestMode));
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.onError(e);
            }
            throw e;
        } finally {
            if (null != callback) {
                callback.onSuccess(result);
            }
        }
        return result;
    }
}
