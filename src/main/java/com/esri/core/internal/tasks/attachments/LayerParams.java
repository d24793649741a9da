/*
 * Request parameters for fetching a layer's JSON. They always ask for JSON, may carry a dynamic
 * layer description serialized to JSON, and may request advanced symbols. They are sent with GET.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.map.DynamicLayerInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters for {@link RawResponseTask}
 */
public class LayerParams extends RequestParams {
  private static final long serialVersionUID = 1L;
  /**
   * Defaults to false, in which case the flag is left out of the parameters.
   */
  private boolean useAdvancedSymbols = false;
  private DynamicLayerInfo layer;

  public LayerParams(){
    super();
  }

  public LayerParams(DynamicLayerInfo layer){
    this.layer = layer;  
  }
  
  public void setUseAdvancedSymbols(boolean useAdvancedSymbols) {
    this.useAdvancedSymbols = useAdvancedSymbols;
  }

  @Override
  public Map<String, String> toParams() throws Exception {
    Map<String, String> params = new LinkedHashMap<String, String>();
    // LinkedHashMap keeps insertion order, so "f=json" always comes first, followed by "layer" and
    // then the symbols flag.
    params.put("f", "json");
    
    if (layer != null) {
      params.put("layer", layer.toJson());
    }
    if (useAdvancedSymbols) {
      // Because the entry is added only when the flag is set, its value is always "true".
      params.put("returnadvancedsymbols",  String.valueOf(useAdvancedSymbols));
    }
    
    return params;
  }

  @Override
  public boolean isPost() {
    // false selects GET for these parameters.
    return false;
  }
  
}
