/*
 * Task base that carries a fixed service URL and an integer operation code alongside the request
 * parameters and callback, both set once at construction.
 */
package com.esri.core.internal.tasks;

@SuppressWarnings("unused")
public abstract class NamedTask<V> extends BaseTask<V> {

    private static final long serialVersionUID = 1L;

    protected final String serviceUrl;
    protected final int operationCode;

    protected NamedTask(RequestParams requestParams, String serviceUrl, int operationCode, TaskCallback<V> callback) {
        super(requestParams, callback);
        this.serviceUrl = serviceUrl;
        this.operationCode = operationCode;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public int getOperationCode() {
        return operationCode;
    }
}
