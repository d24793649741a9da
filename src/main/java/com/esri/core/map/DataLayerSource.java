/*
 * A map source of type DATALAYER that wraps one DataSource. toJson writes the type's JSON name and
 * then embeds the data source's own JSON unchanged under "dataSource".
 */
package com.esri.core.map;

import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;

/**
 * DataLayerSource defines a data source for a dynamic layer. 
 */
public class DataLayerSource extends MapSource
{

	public DataLayerSource()
	{
		setType(MapSourceType.DATALAYER);
	}

	DataSource dataSource;
	
	
	public DataSource getDataSource()
	{
		return dataSource;
	}

	public void setDataSource(DataSource dataSource)
	{
		this.dataSource = dataSource;
	}

	@Override
	public String toJson() throws Exception
	{
	    StringWriter writer = new StringWriter();
		JsonGenerator jwriter = EsriJsonUtils.createGenerator(writer);
		
		jwriter.writeStartObject();
		{
			jwriter.writeFieldName("type");
			// MapSourceType.toString returns its JSON name, so this writes "dataLayer".
			jwriter.writeString(getType().toString());
			
			jwriter.writeFieldName("dataSource");
			// The data source must be non-null, and its toJson output is inserted raw, so it must
			// already be a complete JSON value.
			jwriter.writeRawValue(getDataSource().toJson());
		}
		jwriter.writeEndObject();
		jwriter.close();
		return writer.toString();
	}

	@Override
	public String toString()
	{
		return "dataSource=" + dataSource;
	}
}
