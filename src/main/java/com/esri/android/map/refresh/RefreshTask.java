/*
 * Runnable that calls refresh() on the Refresher given at construction each time it runs.
 */
package com.esri.android.map.refresh;

class RefreshTask
  implements Runnable
{
  final Refresher refresher;

  RefreshTask(Refresher owner)
  {
    refresher = owner;
  }

  @Override
  public void run()
  {
    refresher.refresh();
  }
}
