package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.tasks.RequestParams;

/**
 * Base of the parameters of an image export (a map service's export, an image service's
 * exportImage).
 */
public abstract class ExportParams extends RequestParams {

  private static final long serialVersionUID = 1L;
}
