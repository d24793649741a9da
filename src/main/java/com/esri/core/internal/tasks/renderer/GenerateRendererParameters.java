/*
 * Holds a classification definition and an optional where clause for a renderer request. toParams
 * turns them into request parameters, and isPost depends on whether a definition is set.
 */
package com.esri.core.internal.tasks.renderer;

import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.renderer.ClassificationDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

public class GenerateRendererParameters extends RequestParams {
	private static final long serialVersionUID = 1L;
	
	private String where;
	private ClassificationDefinition classificationDef;
	
	public GenerateRendererParameters(ClassificationDefinition classificationDef){
		this.classificationDef = classificationDef;
	}

	public void setClassificationDef(ClassificationDefinition classificationDef) {
		this.classificationDef = classificationDef;
	}

	public ClassificationDefinition getClassificationDef() {
		return classificationDef;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getWhere() {
		return where;
	}

	@Override
	public Map<String, String> toParams() throws Exception {
			Map<String, String> params = new LinkedHashMap<String, String>();
			
			// The response format is requested as JSON on every request.
			params.put("f", "json");
			
			if (classificationDef != null) {
				// The definition is sent as its toJson text; a null definition leaves the key out.
				params.put("classificationDef", classificationDef.toJson());
			}
			
			// An empty where clause is treated as absent.
			if (where != null && where.length() > 0) {
				params.put("where", where);
			}
		
			return params;
	}

	@Override
	public boolean isPost() {
		// Reports true only when a classification definition is present.
		return classificationDef != null;
	}
	
	@Override
	public String toString() {
		return "GenerateRendererTaskParametersInternal [Classification Definition=" + classificationDef + ", Where=" + where + "]";
	}
}
