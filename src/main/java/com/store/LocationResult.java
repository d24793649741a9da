package com.store;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationResult {
  List items = new ArrayList();
  Location location;

  protected LocationResult(ResultBuilder resultBuilder) {}
}
