package com.esri.android.map.popup;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.esri.android.map.ags.MapServiceInfo;

import java.io.File;
import java.util.List;

/**
 * Displays a grid of attachment thumbnail images.
 */
public class AttachmentsView extends PopupContentView implements AttachmentEditor, EditableView, Refreshable {

	/**
	 * Reference to the adapter handling attachment binding
	 */
	protected AttachmentAdapter adapter;
	protected PopupContentAdapter.FieldValueView statusView;

	/**
	 * Constructor, sets up layout and binds view to model.
	 * 
	 * @param context
	 *            Container activity
	 * @param model
	 *            Model to be displayed
	 */
	public AttachmentsView(Context context, Popup model) {
		super(context, model, "Attachments");

		// With no layer, no adapter is created; the null checks on adapter in the methods below
		// rely on this.
		if (this.model.layer == null) {
			setVisibility(View.GONE);
		} else {
			// The view is hidden when a MapServiceInfo layer cannot query or the layer hides
			// attachments. The adapter is still built so setEditMode can show it later.
			if (((this.model.layer instanceof MapServiceInfo) && !((MapServiceInfo) this.model.layer).isHasAttachments()) || !this.model.layer.isShowAttachments()) {
				setVisibility(View.GONE);
			}

			adapter = new AttachmentAdapter(context, model, null);
			adapter.setListener(new AttachmentsListener(this));
			gridView.setAdapter(adapter);
			refresh();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The empty-state message is shown once attached when the adapter reports isLoadedEmpty.
		if (adapter != null && adapter.isLoadedEmpty()) {
			showNoAttachments();
		}
	}

	/**
	 * Displays a status message in place of attachment thumbnails.
	 * 
	 * @param message
	 *            Status message to display
	 * @param clearAttachments
	 *            If true, hides the attachment grid.
	 */
	protected void showStatus(final String message, final boolean clearAttachments) {
		// Views may only be changed on the main thread, so calls from other threads are posted to
		// it.
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			showStatusNow(message, clearAttachments);
		} else {
			post(new ShowStatusTask(this, message, clearAttachments));
		}
	}

	final void showStatusNow(final String message, final boolean clearAttachments) {
		// The status view is created lazily and reused. clearStatusNow removes it and sets it to
		// null, so the next call creates a new one.
		if (statusView == null) {
			statusView = new PopupContentAdapter.FieldValueView(getContext(), message, (PopupStyle) model.getContainer().getStyle());
			addView(statusView);
		}

		statusView.setText(message);
		statusView.setVisibility(VISIBLE);
		// clearAttachments true hides the grid behind the message; false leaves the grid visible
		// below it.
		gridView.setVisibility(clearAttachments ? GONE : VISIBLE);
	}

	/**
	 * Hides the status message.
	 * 
	 * @param bringAttachmentsToFront
	 *            If true, brings the attachment grid to the foreground.
	 */
	void clearStatus(boolean bringAttachmentsToFront) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			clearStatusNow(bringAttachmentsToFront);
		} else {
			post(new ClearStatusTask(this, bringAttachmentsToFront));
		}
	}

	final void clearStatusNow(boolean bringAttachmentsToFront) {
		if (statusView != null) {
			removeView(statusView);
			statusView = null;
		}
		// Clearing the status leaves the grid's visibility unchanged unless
		// bringAttachmentsToFront is true.
		if (bringAttachmentsToFront) {
			gridView.setVisibility(VISIBLE);
		}
	}

	@Override
	public void refresh() {
		if (model.layer != null) {
			gridView.postInvalidate();
		}
	}

	@Override
	public void setEditMode(boolean editable) {
		if (model.layer != null) {
			// If Edit is turned ON/OFF and the layer's show attachment property
			// is set to false then the
			// Attachments will be visible/hidden by default (overriding the
			// layer's show attachment property),
			// otherwise nothing will change
			if (editable && (!model.layer.isShowAttachments()) && (model.layer instanceof MapServiceInfo) && ((MapServiceInfo) model.layer).isHasAttachments()) {
				setVisibility(View.VISIBLE);
			} else if (((model.layer instanceof MapServiceInfo) && !((MapServiceInfo) model.layer).isHasAttachments()) || !model.layer.isShowAttachments()) {
				setVisibility(View.GONE);
			}

			if (adapter != null) {
				adapter.setEditMode(editable);
			}
		}
	}

	@Override
	public List<File> getAddedAttachments() {
		// Both getters return null rather than an empty list when there is no layer.
		return adapter != null ? adapter.getNewFiles() : null;
	}

	@Override
	public List<Integer> getDeletedAttachmentIDs() {
		return adapter != null ? adapter.getDeletedIds() : null;
	}

	@Override
	public void addAttachment(Uri target) {
		if (adapter != null) {
			adapter.addFromUri(target);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// columnWidth is read after super.onMeasure, so thumbnails are capped at the width just
		// measured.
		this.adapter.setMaxDimension(columnWidth);
	}

	final void showNoAttachments() {
		showStatus(Popup.getLocalizedString("ags_no_attachments_found", "No attachments found", getContext()), true);
	}

}
