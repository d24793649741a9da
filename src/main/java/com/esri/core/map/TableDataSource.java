/*
 * Describes a workspace table as a data source whose type the constructor fixes to table, holding
 * a workspace id, a data source name and a version. toJson serialises the type and these three
 * values into a single JSON object string, and toString adds them to the superclass's description.
 */
package com.esri.core.map;

import java.io.IOException;
import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonGenerator;

/**
 * Data descriptor for a workspace table.
 *
 */
public class TableDataSource extends DataSource {
	
	private String workspaceId;
	private String dataSourceName;
	private String version;

	/**
	 * Creates a table data source.
	 */
	public TableDataSource() {
		// The type is fixed here, and toJson writes it as the first field using its toString form.
		setType(DataSourceType.table);
	}
	
	/**
	 * Workspace ID where the data source resides.
	 * @return The workspace ID
	 */
	public String getWorkspaceId() {
		return workspaceId;
	}

	/**
	 * @param workspaceId The workspace ID
	 */
	public void setWorkspaceId(String workspaceId) {
		this.workspaceId = workspaceId;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public String toJson() throws IOException {
		// Output goes to an in-memory writer; closing the generator before reading flushes its
		// buffered text into the StringWriter.
		StringWriter stringWriter = new StringWriter();
		JsonGenerator writer = EsriJsonUtils.createGenerator(stringWriter);

		// start object
		writer.writeStartObject();

		writer.writeFieldName("type");
		writer.writeString(this.getType().toString());

		// The fields always appear in the order type, workspaceId, dataSourceName, version, e.g.
		// workspaceId "w1" and version "v2" appear after the type, in that order.
		writer.writeFieldName("workspaceId");
		writer.writeString(getWorkspaceId());

		writer.writeFieldName("dataSourceName");
		writer.writeString(getDataSourceName());

		writer.writeFieldName("version");
		writer.writeString(getVersion());

		// end object
		writer.writeEndObject();
		writer.close();

		return stringWriter.toString();
	}
	
	@Override
	public String toString(){
        // The workspace id is labelled "id" here and follows the superclass's own string.
        String str = "TableDataSource [" + super.toString()+", id="+this.workspaceId+", dataSourceName="+dataSourceName+", version="+this.version+"]";
        return str;
    }	
}
