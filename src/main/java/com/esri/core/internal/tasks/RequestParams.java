/*
 * Base for a task's request: subclasses say whether it is sent by POST and produce its name-value
 * parameters.
 */
package com.esri.core.internal.tasks;

import java.io.Serializable;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class RequestParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract boolean isPost();

    public abstract Map<String, String> toParams() throws Exception;
}
