package com.esri.core.map;

/**
 * Callback interface that receives either a result or an error.
 * 
 */
public interface Callback<T> {

  /**
   * Called on successful completion. 
   * 
   * @param result
   *          the resulting object
   */
  public abstract void onSuccess(T result);

  /**
   * Called if the task fails to produce a result.
   * 
   * @param error
   *          error Throwable object
   */
  public abstract void onError(Throwable error);
}
