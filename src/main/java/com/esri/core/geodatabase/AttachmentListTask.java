/*
 * Returns the attachment infos for one feature. It answers from the local cache when it can, and
 * otherwise downloads them from the feature service, imports them and reads the cache again. Each
 * path that returns a list also passes it to onSuccess.
 */
package com.esri.core.geodatabase;

import com.esri.core.internal.tasks.attachments.AttachmentsParams;
import com.esri.core.internal.tasks.attachments.DownloadAttachmentTask;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.Callback;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Fetch a list of attachment infos from the feature service and import to the
 * local cache that are associated with a particular feature. If the feature
 * has no attachments, return an empty list. If the process fails, return
 * null and report the error to the callback.
 */
class AttachmentListTask implements Callable {

    final GeodatabaseFeatureServiceTable table;
    final long objectId;
    final Callback callback;

    AttachmentListTask(final GeodatabaseFeatureServiceTable table, 
            final long objectId, 
            final Callback callback) {
        this.table = table;
        this.objectId = objectId;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return fetchAttachments();
    }

    public List<AttachmentInfo> fetchAttachments() throws Exception{
        List<AttachmentInfo> ainfos = null;

        try {
            // A feature flagged natively as having no attachments gets an empty list at once, with
            // no local lookup and no request.
            if (table.nativeFeatureHasNoAttachments(table.getHandle(),
                    table.handle,
                    objectId)) {
                ainfos = new ArrayList<>();
            } else {
                ainfos = table.getAttachmentInfos(objectId);
            }
        
            // A non-null local result counts as a cache hit and skips the download.
            if (null != ainfos) {
                if (null != callback) {
                    callback.onSuccess(ainfos);
                }
                return ainfos;
            }

            AttachmentsParams params = new AttachmentsParams();
            params.setObjectId(objectId);

            DownloadAttachmentTask task = new DownloadAttachmentTask(
                    params,
                    table.getServiceKey(),
                    table.credentials);

            // Initiate query.
            if (!Thread.currentThread().isInterrupted()) {
                // Reached only when the thread is not interrupted. Otherwise the method falls
                // through to return null without calling the callback.
                InputStream stream = task.downloadAttachment();
                // The downloaded stream is imported first, and the list is then read back with
                // getAttachmentInfos, so the caller gets what the cache now holds.
                table.importAttachmentInfosFromStream(
                        this.objectId,
                        stream);
                ainfos = table.getAttachmentInfos(objectId);

                if (null != callback) {
                    callback.onSuccess(ainfos);
                }
                return ainfos;
            }
        } catch (InterruptedException e) {
            // Cancellation sets the interrupt flag again and returns null without notifying the
            // callback.
            Thread.currentThread().interrupt();
        } catch (InterruptedIOException e) {
            // An InterruptedIOException caused by an interrupt is treated as cancellation, and any
            // other one is reported like an ordinary error. It must be caught before Exception,
            // which also covers it.
            if (e.getCause() instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            } else if (null != callback) {
                callback.onError(e);
                callback.onSuccess(null);
            }
        } catch (Exception e) {
            // The callback gets onError first and then onSuccess(null).
            if (null != callback) {
                callback.onError(e);
                callback.onSuccess(null);
            }
        }
        return null;
    }
}
