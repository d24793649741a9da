/*
 * Returns the content of one attachment as a stream. The content comes from the local cache when
 * present, and otherwise it is requested from the feature service, imported into the cache and
 * read back. Cancellation returns null without calling the callback, while other failures call
 * onError and then onSuccess(null).
 */
package com.esri.core.geodatabase;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.map.Callback;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Fetch the input stream of an attachment from the feature service and import
 * to the local cache for a particular feature and attachment. If the process
 * fails, return null and report the error to the callback.
 */
class AttachmentStreamTask implements Callable {

    final GeodatabaseFeatureServiceTable table;
    final long objectId;
    final long attachmentId;
    final Callback callback;
    
    AttachmentStreamTask(final GeodatabaseFeatureServiceTable table, 
            final long objectId, 
            final long attachmentId,
            final Callback callback) {
        this.table = table;
        this.objectId = objectId;
        this.attachmentId = attachmentId;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return fetchAttachmentStream();
    }

    public InputStream fetchAttachmentStream() throws Exception{
        ByteArrayInputStream stream = null;

        try {
            stream = table.retrieveAttachment(
                    objectId,
                    attachmentId);
        
            // A non-null cached stream means the attachment is already local, so no request is
            // made.
            if (null != stream) {
                if (null != callback) {
                    callback.onSuccess(stream);
                }
                return stream;
            }

            // For objectId 12 and attachmentId 3 this builds the service key followed by
            // /12/attachments/3.
            StringBuilder url = new StringBuilder(table.getServiceKey());
            url.append('/')
                    .append(objectId)
                    .append("/attachments/")
                    .append(attachmentId);
            
            // The request carries f=json, and credentials for the service key are supplied through
            // AuthProvider.create.
            HashMap<String, String> params = new HashMap<>();
            params.put("f", "json");

            // Initiate query.
            if (!Thread.currentThread().isInterrupted()) {
                // Runs only if the thread was not interrupted. Otherwise nothing is requested and
                // the method returns null without calling the callback.
                InputStream inputStream = HttpRequestHelper.requestStream(
                        url.toString(), 
                        params,
                        AuthProvider.create(table.getServiceKey(), table.credentials));
                table.importAttachmentFromStream(
                        this.objectId,
                        this.attachmentId,
                        inputStream);
                
                // Returns the copy just imported into the cache rather than the network stream, so
                // the caller gets a ByteArrayInputStream.
                stream = table.retrieveAttachment(
                    objectId,
                    attachmentId);
                
                if (null != callback) {
                    callback.onSuccess(stream);
                }
                return stream;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InterruptedIOException e) {
            // Only an InterruptedIOException caused by an interrupt is treated as cancellation,
            // and any other one is reported as an error.
            if (e.getCause() instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            } else if (null != callback) {
                callback.onError(e);
                callback.onSuccess(null);
            }
        } catch (Exception e) {
            if (null != callback) {
                callback.onError(e);
                callback.onSuccess(null);
            }
        }
        return null;
    }
}
