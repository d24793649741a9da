package com.esri.core.xml;

/**
 * A WMTS layer's ResourceURL: the URL template of one resource type ("tile", "FeatureInfo") in
 * one format.
 */
public class ResourceUrl {

  private final String format;
  private final String resourceType;
  private final String template;

  public ResourceUrl(String format, String resourceType, String template) {
    this.format = format;
    this.resourceType = resourceType;
    this.template = template;
  }

  public String getFormat() {
    return format;
  }

  public String getResourceType() {
    return resourceType;
  }

  /** The template, e.g. ".../{TileMatrix}/{TileRow}/{TileCol}.png". */
  public String getTemplate() {
    return template;
  }
}
