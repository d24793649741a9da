package com.esri.core.geometry;

/**
 * What a projection needs: input and output spatial references and an optional geographic
 * transformation.
 */
public class ProjectionParameters {
  private final SpatialReference inputReference;
  private final SpatialReference outputReference;
  private final GeographicTransformation transformation;

  public ProjectionParameters(SpatialReference inputReference, SpatialReference outputReference,
      GeographicTransformation transformation) {
    this.inputReference = inputReference;
    this.outputReference = outputReference;
    this.transformation = transformation;
  }

  public SpatialReference getInputReference() {
    return inputReference;
  }

  public SpatialReference getOutputReference() {
    return outputReference;
  }

  public GeographicTransformation getTransformation() {
    return transformation;
  }
}
