package com.esri.core.tasks.query2;

import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

/**
 * The OutStatistics parameter definition for a {@link Query}.
 */
public class StatisticsDefinition {
	
	/**
	 * Written into JSON as the lowercase constant name; for example, STDDEV becomes "stddev".
	 */
	public static enum StatisticType {
        COUNT,
        SUM,
        MIN,
        MAX,
        AVG,
        STDDEV,
        VAR
	}
	
	/**
	 * Any of these may be null, and toJson omits each one that is missing.
	 */
	StatisticType statisticType;
	String onStatisticField;
	String outStatisticFieldName;
	
	/**
	 * Creates a StatisticsDefinition.
	 * 
	 * @param statisticType The operation to perform.
	 * @param onStatisticField The field to perform the operation on.
	 * @param outStatisticFieldName The field used to store the results from the operation.
	 */
	public StatisticsDefinition(StatisticType statisticType, String onStatisticField, String outStatisticFieldName) {
		this.statisticType = statisticType;
		this.onStatisticField = onStatisticField;
		this.outStatisticFieldName = outStatisticFieldName;
	}
	
	/**
	 * The operation to perform.  
	 * 
	 * @see StatisticType
	 * 
	 * @return The statistic type.
	 */
	public StatisticType getStatisticType() {
		return statisticType;
	}

	/**
	 * The operation to perform.
	 * 
	 * @param statisticType
	 */
	public void setStatisticType(StatisticType statisticType) {
		this.statisticType = statisticType;
	}

	/**
	 * The field to perform the operation on.
	 * 
	 * @return The statistic field.
	 */
	public String getOnStatisticField() {
		return onStatisticField;
	}

	/**
	 * The field to perform the operation on.
	 * 
	 * @param onStatisticField
	 */
	public void setOnStatisticField(String onStatisticField) {
		this.onStatisticField = onStatisticField;
	}

	/**
	 * The field used to store the results from the operation.
	 * @return The out statistic field name
	 */
	public String getOutStatisticFieldName() {
		return outStatisticFieldName;
	}

	/**
	 * The field used to store the results from the operation.
	 * @param outStatisticFieldName
	 */
	public void setOutStatisticFieldName(String outStatisticFieldName) {
		this.outStatisticFieldName = outStatisticFieldName;
	}

	/**
	 * True only when all three are missing: no type, and both names blank as ArrayUtils.isBlank
	 * judges them. Any single member set makes the definition non-empty.
	 */
	public boolean isEmpty(){
		if(statisticType == null 
				&& ArrayUtils.isBlank(onStatisticField)
				&& ArrayUtils.isBlank(outStatisticFieldName)){
			return true;
		}
		
		return false;
	}

	/**
	 * Converts the StatisticsDefinition to a JSON string.
	 * 
	 * @return A JSON string, or null if the definition is empty.
	 */
	public String toJson() {
		// Stays null for an empty definition, which is then what toJson returns.
		String statisticsDefinitionJson = null;
		if(this.isEmpty()){
			return statisticsDefinitionJson;
		}
		
		StringWriter writer = new StringWriter();
		
		try {
			JsonGenerator gen = EsriJsonUtils.createGenerator(writer);
			gen.writeStartObject();
			
			// Each key is written only when its member is set, so a definition with only a type
			// yields a single statisticType key.
			if(statisticType != null){
				gen.writeStringField("statisticType", statisticType.toString().toLowerCase());
			}
			
			if(!ArrayUtils.isBlank(onStatisticField)){
				gen.writeStringField("onStatisticField", onStatisticField);
			}
			
			if(!ArrayUtils.isBlank(outStatisticFieldName)){
				gen.writeStringField("outStatisticFieldName", outStatisticFieldName);
			}
			
			gen.writeEndObject();
			gen.close();
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		statisticsDefinitionJson = writer.toString();
		
		return statisticsDefinitionJson;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((onStatisticField == null) ? 0 : onStatisticField.hashCode());
		result = prime * result + ((outStatisticFieldName == null) ? 0 : outStatisticFieldName.hashCode());
		result = prime * result + ((statisticType == null) ? 0 : statisticType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		StatisticsDefinition other = (StatisticsDefinition) obj;
		if (onStatisticField == null) {
			if (other.onStatisticField != null) {
				return false;
			}
		} else if (!onStatisticField.equals(other.onStatisticField)) {
			return false;
		}
		if (outStatisticFieldName == null) {
			if (other.outStatisticFieldName != null) {
				return false;
			}
		} else if (!outStatisticFieldName.equals(other.outStatisticFieldName)) {
			return false;
		}
		// Enum constants are singletons, so an identity comparison is enough and also covers null.
		if (statisticType != other.statisticType) {
			return false;
		}
		return true;
	}
}
