/*
 * Queries the table's feature service for features that intersect an optional extent and imports
 * the returned stream into the table. The query is limited by the table's where clause and, in
 * ON_INTERACTION_CACHE mode, by an object id filter. It returns nothing and has no callback.
 * Interrupts set the interrupt flag again, other failures are printed, and the response stream is
 * closed in the finally block once it has been opened.
 */
package com.esri.core.geodatabase;

import com.esri.core.geometry.Envelope;
import com.esri.core.internal.tasks.attachments.QueryStreamTask;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.tasks.SpatialRelationship;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.Callable;

/**
 * Task to query a layer an return one or more features within a given extent.
 */
class FeatureQueryTask implements Callable {

    final GeodatabaseFeatureServiceTable table;
    /**
     * Must hold at least four values, which are passed in order to the Envelope constructor. Null
     * means no spatial filter.
     */
    final double[] envelope;
    /**
     * Read only in ON_INTERACTION_CACHE mode, where it is turned into an object id filter.
     */
    final long[] objectIds;

    FeatureQueryTask(final GeodatabaseFeatureServiceTable table,
            final double[] envelope,
            final long[] objectIds) {
        this.table = table;
        this.envelope = envelope;
        this.objectIds = objectIds;
    }

    @Override
    public Object call() throws Exception {
        return queryFeatures();
    }
    
    public Void queryFeatures() {
    InputStream stream = null;
        try {
            QueryParameters query = new QueryParameters();
            if (null != envelope) {
                Envelope queryExtent = new Envelope(
                        envelope[0], envelope[1], envelope[2], envelope[3]);
                // The extent goes through table.scaleEnvelope before it becomes the query
                // geometry.
                query.setGeometry(table.scaleEnvelope(queryExtent));
            }
            // Input and output spatial references are set together, and only when the table has
            // one; otherwise neither is set.
            if (null != table.spatialReference) {
                query.setInSpatialReference(table.spatialReference);
                query.setOutSpatialReference(table.spatialReference);
            }
            query.setSpatialRel(SpatialRelationship.INTERSECTS);

            // A null or empty outFields array requests every field with *.
            if (table.outFields != null && table.outFields.length > 0) {
                query.setOutFields(table.outFields);
            } else {
                query.setOutFields(new String[]{"*"});
            }

            String objectIdFilter = null;

            if (table.featureRequestMode == GeodatabaseFeatureServiceTable.FeatureRequestMode.ON_INTERACTION_CACHE) {
                objectIdFilter = table.buildObjectIdFilter(this.objectIds);
            }

            // Append user-provided filter, if it exists.
            if (table.whereClause != null
                    && !table.whereClause.isEmpty()) {
                // With a where clause of STATUS = 1 and an id filter F, the final where is STATUS
                // = 1 AND F. With no filter it is just the where clause, and with neither the
                // where stays null.
                if (null != objectIdFilter && !objectIdFilter.isEmpty()) {
                    objectIdFilter = table.whereClause + " AND " + objectIdFilter;
                } else {
                    objectIdFilter = table.whereClause;
                }
            }
            query.setWhere(objectIdFilter);

            String dataPath = table.getServiceKey();
            // Initiate query.
            if (Thread.currentThread().isInterrupted()) {
                // An interrupt here returns before any stream exists, so there is nothing to
                // close.
                return null;
            }
            stream = new QueryStreamTask(query, dataPath, table.credentials).queryStream();

            // Import features
            if (!Thread.currentThread().isInterrupted()) {
                // Skipped if the thread was interrupted during the request. The third argument is
                // true only in ON_INTERACTION_NO_CACHE mode.
                table.importFeaturesFromStream(
                        stream,
                        this.table.handle,
                        this.table.featureRequestMode == GeodatabaseFeatureServiceTable.FeatureRequestMode.ON_INTERACTION_NO_CACHE,
                        false);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InterruptedIOException e) {
            if (e.getCause() instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        } catch (Exception e) {
            // Other errors are printed and swallowed, so the method returns null instead of
            // throwing.
            e.printStackTrace();
        } finally {
            // Make sure to close the stream.
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
