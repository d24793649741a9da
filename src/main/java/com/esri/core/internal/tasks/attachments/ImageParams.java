/*
 * Collects the settings for an image service exportImage request and turns them into query
 * parameters. buildQueryMap, reached through toParams, always writes f=image and adds other keys
 * only for values that are set: bbox and bboxSR from the extent, size, imageSR, the rendering
 * options, a mosaic rule and time. A non-empty mosaic order field is written into the where clause
 * of the mosaic rule that is sent. That rule is either built from the rendering params' rule or
 * from service defaults. Requests are marked as POST.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.service.ImageServiceInfo;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.map.ImageServiceParameters;
import com.esri.core.map.MosaicRule;
import com.esri.core.map.TimeExtent;

import java.util.HashMap;
import java.util.Map;

public class ImageParams extends ExportParams {

	private static final long serialVersionUID = 1L;

	int width;
	int height;
	SpatialReference spatialReference;
	Envelope extent;
	SpatialReference extentSpatialReference;
	ImageServiceParameters renderingParams;
	/** Whether the layer asked for a transparent image. */
	boolean transparent;

  private TimeExtent timeExtent;
  /**
   * Service info supplying a default mosaic method, sort field, sort value and operator. It is
   * used when an order field is set but the rendering params have no mosaic rule.
   */
  private ImageServiceInfo mosaicRuleSource;
  /**
   * When non-empty, this is set as the where clause of the mosaic rule that is sent.
   */
  private String mosaicOrderField;
  private static final String MOSAIC_RULE_KEY = "mosaicRule";

	/**
	 * Width and height start at -1, so size is left out until both are set to positive values.
	 */
	public ImageParams() {
		this.width = -1;
		this.height = -1;
	}

	
	@Override
	public Map toParams() throws Exception {
		return buildQueryMap();
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public Envelope getExtent() {
		return extent;
	}

	public void setExtent(Envelope extent) {
		this.extent = extent;
	}

	public SpatialReference getExtentSpatialReference() {
		return extentSpatialReference;
	}

	public void setExtentSpatialReference(SpatialReference extentSpatialReference) {
		this.extentSpatialReference = extentSpatialReference;
	}

	public ImageServiceParameters getRenderingParams() {
		return renderingParams;
	}

	public void setRenderingParams(ImageServiceParameters renderingParams) {
		this.renderingParams = renderingParams;
	}

	 public void setMosaicRuleSource(ImageServiceInfo src){
	    this.mosaicRuleSource = src;
	  }
	  
	  public void setMosaicOrderField(String orderField) {
	    this.mosaicOrderField = orderField;
	  }
	  
	public HashMap<String, String> buildQueryMap() throws Exception {

		// A plain HashMap, so unlike MapImageParams the order of the entries is not fixed.
		HashMap<String, String> q_map = new HashMap<String, String>();
		q_map.put("f", "image");

		if (extent != null) {

			// Raw bounds are joined as minX,minY,maxX,maxY; for example, an extent from (0,0) to
			// (100,50) gives 0.0,0.0,100.0,50.0.
			String bboxString = extent.getRawMinX() + "," + extent.getRawMinY() + "," + extent.getRawMaxX() + "," + extent.getRawMaxY();
			q_map.put("bbox", bboxString);

			if (extentSpatialReference != null) {

				// The reference is sent as JSON only when both checks pass; otherwise its wkid is
				// sent as a plain integer.
				if (useJsonSpatialReference() && supportsJsonSpatialReference()) 
					q_map.put("bboxSR", toSpatialReferenceJson(extentSpatialReference));
				else if (extentSpatialReference != null)
					q_map.put("bboxSR", Integer.toString(extentSpatialReference.getWkid()));
			}
		}

		// Both dimensions must be positive. A width of 800 and a height of 600 give size=800,600,
		// while -1 or 0 for either one omits size.
		if (width > 0 && height > 0) {
			q_map.put("size", width + "," + height);
		}

		if (spatialReference != null) {
			if (useJsonSpatialReference() && supportsJsonSpatialReference()) {
				q_map.put("imageSR", toSpatialReferenceJson(spatialReference));
			} else {
				q_map.put("imageSR", Integer.toString(spatialReference.getWkid()));
			}
		}

		if (renderingParams != null) {

			if (renderingParams.getFormat() != null) {
				q_map.put("format", renderingParams.getFormat().toString());
			}

			if (renderingParams.getPixelType() != null) {
				q_map.put("pixelType", renderingParams.getPixelType().toString());
			}

			String noData = renderingParams.getNoData();
			if (StringUtils.isNotEmpty(noData)) {
				q_map.put("noData", noData);
			}

			if (renderingParams.getNoDataInterpretation() != null) {
				q_map.put("noDataInterpretation", renderingParams.getNoDataInterpretation().toString());
			}

			if (renderingParams.getInterpolation() != null) {
				q_map.put("interpolation", renderingParams.getInterpolation().toString());
			}

			// A quality of zero or less is treated as unset and left out.
			if (renderingParams.getCompressionQuality() > 0) {
				q_map.put("compressionQuality", Integer.toString(renderingParams.getCompressionQuality()));
			}

			if (renderingParams.getBandIds() != null) {
				// Band ids are joined with commas, so {3,2,1} gives 3,2,1. An empty array still
				// writes an empty bandIds value.
				StringBuilder bandIdsBuf = new StringBuilder();
				boolean first = true;
				for (int id : renderingParams.getBandIds()) {
					if (first) {
						first = false;
					} else {
						bandIdsBuf.append(',');
					}
					bandIdsBuf.append(id);
				}

				q_map.put("bandIds", bandIdsBuf.toString());
			}

			if (renderingParams.getRenderingRule() != null) {
				q_map.put("renderingRule", renderingParams.getRenderingRule().toJson());
			}

			// A set order field takes precedence over a plain mosaic rule. The rendering params'
			// rule is passed to a new MosaicRule, and setWhere is called on that new object rather
			// than on the one held by the rendering params.
			if (StringUtils.isNotEmpty(this.mosaicOrderField)) {
        MosaicRule rule = renderingParams.getMosaicRule();
        if (rule != null) {
          rule = new MosaicRule(rule);
          rule.setWhere(this.mosaicOrderField);
          q_map.put(MOSAIC_RULE_KEY, rule.toJson());
        } else if (mosaicRuleSource != null) {

          // With no rule in the rendering params, one is built from the service defaults. This
          // happens only when the default mosaic method is not -1; otherwise no mosaicRule key is
          // written at all.
          int defaultMosaicMethod = mosaicRuleSource.getDefaultMosaicMethod();
          String sortField = mosaicRuleSource.getSortField();
          String sortValue = mosaicRuleSource.getSortValue();
          int mosaicOperator = mosaicRuleSource.getMosaicOperator();
          if (defaultMosaicMethod != -1) {
            rule = new MosaicRule();
            rule.setMosaicMethod(defaultMosaicMethod);
            // Empty sort settings and an operator of -1 are not applied to the built rule.
            if (StringUtils.isNotEmpty(sortField)) {
              rule.setSortField(sortField);
            }
            if (StringUtils.isNotEmpty(sortValue)) {
              rule.setSortValue(sortValue);
            }

            if (mosaicOperator != -1) {
              rule.setMosaicOperation(mosaicOperator);
            }

            rule.setWhere(this.mosaicOrderField);
            q_map.put(MOSAIC_RULE_KEY, rule.toJson());
          }

        }
      } else if (renderingParams.getMosaicRule() != null) {
				// With no order field, the rendering params' own rule is sent unchanged.
				q_map.put("mosaicRule", renderingParams.getMosaicRule().toJson());
			}
		}
		// Time is added even when there are no rendering params.
		if (this.timeExtent != null)
			q_map.put("time", this.timeExtent.toString());
		return q_map;
	}

	public TimeExtent getTimeExtent() {
		return timeExtent;
	}

	public void setTimeExtent(TimeExtent timeExtent) {
		this.timeExtent = timeExtent;
	}

  @Override
  public boolean isPost() {
    return true;
  }
}
