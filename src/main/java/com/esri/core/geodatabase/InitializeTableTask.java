/*
 * Runs the table's initialization if it is still UNINITIALIZED and returns the resulting init
 * state, which is also passed to the callback.
 */
package com.esri.core.geodatabase;

import com.esri.core.map.Callback;

import java.util.concurrent.Callable;

/**
 * Task to initialize the table if it is not yet initialized.
 */
class InitializeTableTask implements Callable {

    final GeodatabaseFeatureServiceTable table;
    final Callback callback;

    InitializeTableTask(final GeodatabaseFeatureServiceTable table,
            final Callback callback) {
        this.table = table;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return loadTable();
    }

    public GeodatabaseFeatureServiceTable.InitState loadTable() throws Exception {
        try {
            // Any state other than UNINITIALIZED skips doInitialize and is returned unchanged.
            if (table.initState == GeodatabaseFeatureServiceTable.InitState.UNINITIALIZED) {
                table.doInitialize();
            }
        } catch (Exception e) {
            table.recordError(e);
            if (callback != null)
                callback.onError(e);
        } catch (Error e) {
            // An Error is wrapped in an Exception so recordError and onError receive the same
            // type. Neither Exceptions nor Errors are rethrown.
            Exception wrapped = new Exception(e);
            wrapped.fillInStackTrace();
            table.recordError(wrapped);
            if (callback != null) {
                callback.onError(wrapped);
            }
        }
        // onSuccess is called even after a failure and carries whatever state initialization left.
        if (callback != null) {
            callback.onSuccess(table.initState);
        }
        return table.initState;
    }
}
