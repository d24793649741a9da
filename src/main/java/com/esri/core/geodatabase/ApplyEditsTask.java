/*
 * Sends a batch of feature adds, updates and deletes to the table's feature service in one
 * apply-edits request and sorts the outcome of each feature into succeeded, server-assigned and
 * failed id lists. applyEdits builds the request parameters from the three lists and runs the
 * request through the internal apply-edits task unless the thread is already interrupted. It then
 * walks the three result arrays. The finally block hands those id lists and the version to
 * table.acknowledgeFeatureEdits and then passes the list of failed-edit results to the callback.
 */
package com.esri.core.geodatabase;

import com.esri.core.internal.tasks.attachments.EditParams;
import com.esri.core.map.Callback;

import com.esri.core.map.Graphic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Apply feature edits to the feature service layer and then update the local
 * cache with the results.
 */
class ApplyEditsTask implements Callable {

    final GeodatabaseFeatureServiceTable table;
    /**
     * Lists of Graphic objects. Each deleted graphic must hold a non-null Long under the table's
     * row id field, because that value is unboxed into deleteIds.
     */
    final List adds;
    final List updates;
    final List deletes;
    final Callback callback;
    /**
     * Passed unchanged to acknowledgeFeatureEdits in the finally block together with the three id
     * lists.
     */
    final long version;

    ApplyEditsTask(final GeodatabaseFeatureServiceTable table,
            final List adds,
            final List updates,
            final List deletes,
            final Callback callback,
            final long version) {
        this.table = table;
        this.adds = adds;
        this.updates = updates;
        this.deletes = deletes;
        this.callback = callback;
        this.version = version;
    }

    @Override
    public Object call() throws Exception {
        return applyEdits();
    }

    public List<FeatureEditResult> applyEdits() throws Exception {
        List<Long> hasSucceeded = new ArrayList<>();
        List<Long> assignedIds = new ArrayList<>();
        List<Long> failed = new ArrayList<>();
        List<FeatureEditResult> result = new ArrayList<>();
        try {
            EditParams params = new EditParams();
            params.setSpatialReference(table.getSpatialReference());
            params.adds = (Graphic[]) adds.toArray(new Graphic[0]);
            params.updates = (Graphic[]) updates.toArray(new Graphic[0]);
            // Deletes are sent by id only, so deleted graphics with row ids 7 and 9 become the
            // array {7, 9}.
            long[] deleteIds = new long[deletes.size()];
            int i = 0;
            for (Object delete : deletes) {
                Graphic feature = (Graphic) delete;
                long id = (Long) feature.getAttribute(table.getRowIdField());
                deleteIds[i++] = id;
            }

            params.deletes = deleteIds;

            com.esri.core.internal.tasks.attachments.ApplyEditsTask task = new com.esri.core.internal.tasks.attachments.ApplyEditsTask(
                    params,
                    table.getServiceKey(),
                    table.credentials,
                    null);

            // Checked before parseEditResults is called. On an interrupted thread no results are
            // read, and the ids that collectFeatureEditIds returns for the three lists, given a
            // null succeeded list, become the failed list.
            if (Thread.currentThread().isInterrupted()) {
                failed = table.collectFeatureEditIds(
                        null,
                        adds,
                        updates,
                        deletes);
            } else {
                com.esri.core.map.FeatureEditResult[][] featureResults = task.parseEditResults();
                String parentLayerId = table.getTableName();
                
                // Add results are matched by position, so entry i of featureResults[0] must belong
                // to the i-th graphic in adds. A success records the local row id in hasSucceeded
                // and the object id from the service in assignedIds, at the same index.
                i = 0;
                Iterator iter = adds.iterator();
                while (iter.hasNext()) {
                    Graphic feature = (Graphic) iter.next();
                    Long id = (Long) feature.getAttribute(table.getRowIdField());
                    if (featureResults[0][i].getSuccess()) {
                        hasSucceeded.add(id);
                        assignedIds.add(featureResults[0][i].getObjectId());
                    } else {
                        failed.add(id);
                        // Only failures go into result, so a fully successful batch returns an
                        // empty list. A failed add carries no global id here.
                        result.add(new FeatureEditResult(id.longValue(),
                                null,
                                FeatureEditResult.ChangeType.ADD,
                                featureResults[0][i].getError(),
                                table.handle,
                                parentLayerId));
                    }
                    i++;
                }

                // featureResults[1] is read as delete outcomes and featureResults[2] as update
                // outcomes. For these, the service object id fills both hasSucceeded and
                // assignedIds, so the two lists keep the same length.
                for (com.esri.core.map.FeatureEditResult des : featureResults[1]) {
                    if (!des.getSuccess()) {
                        result.add(new FeatureEditResult(des.getObjectId(),
                                des.getGlobalId(),
                                FeatureEditResult.ChangeType.DELETE,
                                des.getError(),
                                table.handle,
                                parentLayerId));
                        failed.add(des.getObjectId());
                    } else {
                        hasSucceeded.add(des.getObjectId());
                        assignedIds.add(des.getObjectId());
                    }
                }

                for (com.esri.core.map.FeatureEditResult ups : featureResults[2]) {
                    if (!ups.getSuccess()) {
                        result.add(new FeatureEditResult(ups.getObjectId(),
                                ups.getGlobalId(),
                                FeatureEditResult.ChangeType.UPDATE,
                                ups.getError(),
                                table.handle,
                                parentLayerId));
                        failed.add(ups.getObjectId());
                    } else {
                        hasSucceeded.add(ups.getObjectId());
                        assignedIds.add(ups.getObjectId());
                    }
                }
            }
        } catch (InterruptedException e) {
            // On interruption, failed is rebuilt from the three lists and whatever already
            // succeeded. The interrupt flag is set again so callers up the stack still see it.
            failed = table.collectFeatureEditIds(
                    hasSucceeded,
                    adds,
                    updates,
                    deletes);
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Other failures rebuild failed the same way and report the exception through onError.
            // The method then returns normally instead of rethrowing.
            failed = table.collectFeatureEditIds(
                    hasSucceeded,
                    adds,
                    updates,
                    deletes);
            if (null != callback) {
                callback.onError(e);
            }
        } finally {
            // Runs on every path, so the table is told the outcome. The callback then receives
            // onSuccess with result, including after onError on the failure path.
            table.acknowledgeFeatureEdits(
                    version,
                    hasSucceeded,
                    assignedIds,
                    failed);
            if (null != callback) {
                callback.onSuccess(result);
            }
        }
        return result;
    }
}
