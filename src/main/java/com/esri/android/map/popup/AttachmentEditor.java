/*
 * Records attachments added by Uri and reports them back as Files, together with the IDs of
 * deleted attachments.
 */
package com.esri.android.map.popup;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * AttachmentEditor tracks added and deleted attachments.
 */
public interface AttachmentEditor {

    void addAttachment(Uri addedAttachment);

    List<File> getAddedAttachments();

    List<Integer> getDeletedAttachmentIDs();

}
