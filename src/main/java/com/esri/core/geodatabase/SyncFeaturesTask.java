/*
 * Uploads pending attachment edits and acknowledges the outcome against an edit version. syncEdits
 * runs three upload calls in order. They share the succeeded, assigned and failed id lists and
 * each appends its own results before acknowledgeAttachmentEdits and the callback run. On
 * interruption or failure the failed list is rebuilt from the ids that had already succeeded, and
 * the finally block does the acknowledgement instead.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Task to synchronize pending edits with the back-end geodatabase feature
 * service and then update the local cache.
 */
class SyncFeaturesTask implements Callable {

    final GeodatabaseFeatureServiceTable table;
    /**
     * Each list is passed whole to collectAttachmentIds and to one of the upload calls.
     */
    final List inserts;
    final List updates;
    final List deletes;
    final long version;
    final Callback callback;

    SyncFeaturesTask(
            final GeodatabaseFeatureServiceTable table,
            final List inserts,
            final List updates,
            final List deletes,
            final long version,
            final Callback callback) {
        this.table = table;
        this.inserts = inserts;
        this.updates = updates;
        this.deletes = deletes;
        this.version = version;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return syncEdits();
    }

    public List<FeatureEditResult> syncEdits() {
        ArrayList<Long> hasSucceeded = new ArrayList<>();
        ArrayList<Long> assignedIds = new ArrayList<>();
        ArrayList<Long> failed = new ArrayList<>();
        List<FeatureEditResult> result = new ArrayList<>();
        // Set only after the success path has acknowledged and called onSuccess.
        boolean acknowledged = false;
        try {
            // An interrupt before any upload skips all uploads. The ids that collectAttachmentIds
            // returns become the failed list, and the finally block acknowledges them.
            if (Thread.currentThread().isInterrupted()) {
                failed = table.collectAttachmentIds(
                        hasSucceeded,
                        inserts,
                        deletes,
                        updates);
            } else {
                // The uploads share the id lists. If a later call throws, ids that an earlier call
                // marked as succeeded stay in hasSucceeded for the rebuild in the catch blocks.
                result.addAll(table.uploadAddedAttachments(
                        inserts,
                        hasSucceeded,
                        assignedIds,
                        failed));
                result.addAll(table.uploadDeletedAttachments(
                        updates,
                        hasSucceeded,
                        assignedIds,
                        failed));
                result.addAll(table.uploadUpdatedAttachments(
                        deletes,
                        hasSucceeded,
                        assignedIds,
                        failed));
                table.acknowledgeAttachmentEdits(
                        version,
                        hasSucceeded,
                        assignedIds,
                        failed);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                acknowledged = true;
            }
        } catch (InterruptedIOException e) {
            // Any InterruptedIOException is handled as an interrupt, whatever its cause, and the
            // interrupt flag is set again.
            failed = table.collectAttachmentIds(
                    hasSucceeded,
                    inserts,
                    deletes,
                    updates);
            Thread.currentThread().interrupt();
            // Returning from a catch block still runs the finally block before the method exits.
            return result;
        } catch (InterruptedException e) {
            failed = table.collectAttachmentIds(
                    hasSucceeded,
                    inserts,
                    deletes,
                    updates);
            Thread.currentThread().interrupt();
            return result;
        } catch (Exception e) {
            // Other failures call onError. The finally block then acknowledges and calls onSuccess
            // with the results gathered so far, and the method returns normally.
            failed = table.collectAttachmentIds(
                    hasSucceeded,
                    inserts,
                    deletes,
                    updates);

            if (null != callback) {
                callback.onError(e);
            }

            return result;
        } finally {
            // Runs on every path and acknowledges unless the success path already did. On the
            // interrupted and failed paths, failed has already been rebuilt from the ids that succeeded.
            if (!acknowledged) {
                table.acknowledgeAttachmentEdits(version, hasSucceeded, assignedIds, failed);

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        }
        return result;
    }
}
