/*
 * Produces a media item's bitmap off the UI thread and hands it back through the item view's
 * handler. Image items are downloaded from their formatted source URL. Bar, column, pie and line
 * chart items build a chart renderer, store it on the view, and render it offscreen. A missing
 * URL, a ChartLoadException or running out of memory ends the run early with a no-URL, error or
 * text message instead of the ready message. Each path that finishes therefore sends exactly one
 * message.
 */
package com.esri.android.map.popup;

import android.os.Bundle;
import android.os.Message;

import com.esri.android.map.popup.MediaThumbnailAdapter.MediaItemView;
import com.esri.core.map.popup.ImageMediaValue;

class ImageLoaderTask implements Runnable {
    /**
     * Both the source of the media info, style and popup and the target of the results; run()
     * writes its image and chart fields from the pool thread.
     */
    final MediaItemView view;

    ImageLoaderTask(MediaItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        try {
            switch (view.graphic.getType()) {
                case IMAGE:
                    // Asynchronously retrieve for image
                    ImageMediaValue imageValue = (ImageMediaValue)view.graphic
                            .getValue();
                    // The source URL is passed through the view's ValueFormatter with the popup's
                    // map layer before anything is requested.
                    String imageUrl = view.attributeHelper
                            .formatValue(view.layer.mapLayer, imageValue.getSourceUrl(), null);
                    // A non-empty URL breaks out to the ready message below; otherwise MSG_NO_URL
                    // is sent and the run ends without loading.
                    if (imageUrl != null && imageUrl != "") {
                        view.image = view.loadImage(imageUrl);
                        break;
                    }
                    view.sendMessage("No URL provided",
                            MediaItemView.MSG_NO_URL);
                    return;
                case BARCHART:
                    // false and true pick the two orientation values inside BarChartRenderer, so
                    // bar and column charts come from one class.
                    view.chart = view.new BarChartRenderer(view.style, false);

                    // render chart offscreen into a bitmap
                    view.image = view.renderChart(view.chart);
                    break;
                case COLUMNCHART:
                    view.chart = view.new BarChartRenderer(view.style, true);
                    view.image = view.renderChart(view.chart);
                    break;
                case PIECHART:
                    // PieChartRenderer throws ChartLoadException for any negative value or when no
                    // value is above zero, which lands in the catch below as MSG_ERROR.
                    view.chart = view.new PieChartRenderer(view.style);
                    view.image = view.renderChart(view.chart);
                    break;
                case LINECHART:
                    view.chart = view.new LineChartRenderer(view.style);
                    view.image = view.renderChart(view.chart);
                    break;
                // Other media types leave the view's image as it was and still reach the ready
                // message.
                default:
                    break;
            }
        } catch (MediaItemView.ChartLoadException e) {
            view.sendMessage(e.getMessage(),
                    MediaItemView.MSG_ERROR);
            return;
        } catch (OutOfMemoryError e) {
            view.sendMessage(
                    "Ran out of memory when retrieving this media",
                    MediaItemView.MSG_TEXT);
            return;
        }

        // The bitmap travels in a Bundle under the key "bitmap", the key MediaItemHandler reads
        // back; sendToTarget queues it for the handler's thread.
        Message imageReady = view.handler
                .obtainMessage(MediaItemView.MSG_IMAGE_READY);
        Bundle extra = new Bundle();
        extra.putParcelable("bitmap", view.image);
        imageReady.obj = extra;
        imageReady.sendToTarget();
    }
}
