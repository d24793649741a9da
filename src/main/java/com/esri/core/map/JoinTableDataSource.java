/*
 * A DataSource that describes a join of two map sources on a key column from each. toJson writes
 * the constructor-set type, then both sources' JSON embedded raw, then both key names and the join
 * type's JSON name, in that order. leftTableSource, rightTableSource and joinType are all
 * dereferenced during serialization, so they must be set first.
 */
package com.esri.core.map;

import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;

/**
 * JoinTableDataSource defines a join of two existing tables.
 */
public class JoinTableDataSource extends DataSource
{
	/**
	 * Each constant carries the name used in JSON, so LeftOuter is written as "esriLeftOuterJoin",
	 * not as the constant name.
	 */
	public static enum JoinType
	{
		LeftOuter("esriLeftOuterJoin"),
		LeftInner("esriLeftInnerJoin");
		
		private String jsonName;
		
		JoinType(String jsonName)
		{
			this.jsonName = jsonName;
		}

		public String getJsonName()
		{
			return jsonName;
		}
	}

	public JoinTableDataSource()
	{
		// Fixing the source type here means the "type" field in toJson is always set for this
		// class.
		setType(DataSourceType.joinTable);
	}

	private MapSource leftTableSource;
	private MapSource rightTableSource;
	private JoinType joinType;
	private String leftTableKey;
	private String rightTableKey;

	public MapSource getLeftTableSource()
	{
		return leftTableSource;
	}

	public void setLeftTableSource(MapSource leftTableSource)
	{
		this.leftTableSource = leftTableSource;
	}

	public MapSource getRightTableSource()
	{
		return rightTableSource;
	}

	public void setRightTableSource(MapSource rightTableSource)
	{
		this.rightTableSource = rightTableSource;
	}

	public String getLeftTableKey()
	{
		return leftTableKey;
	}

	public void setLeftTableKey(String leftTableKey)
	{
		this.leftTableKey = leftTableKey;
	}

	public String getRightTableKey()
	{
		return rightTableKey;
	}

	public void setRightTableKey(String rightTableKey)
	{
		this.rightTableKey = rightTableKey;
	}

	public JoinType getJoinType()
	{
		return joinType;
	}

	/**
	 * This overload takes a JoinType and sets only the join kind; it leaves the source type from
	 * the constructor unchanged.
	 */
	public void setType(JoinType joinType)
	{
		this.joinType = joinType;
	}

	@Override
	public String toJson() throws Exception
	{
		StringWriter writer = new StringWriter();
		JsonGenerator jwriter = EsriJsonUtils.createGenerator(writer);
		
		// json seralization for join table data source
		jwriter.writeStartObject();
		{
			jwriter.writeFieldName("type");
			jwriter.writeString(getType().toString());
			
			jwriter.writeFieldName("leftTableSource");
			// The nested source is serialized separately and spliced in raw, so its toJson must
			// return one well-formed JSON object.
			jwriter.writeRawValue(leftTableSource.toJson());
			
			jwriter.writeFieldName("rightTableSource");
			jwriter.writeRawValue(rightTableSource.toJson());
			
			jwriter.writeStringField("leftTableKey", leftTableKey);
			
			jwriter.writeStringField("rightTableKey", rightTableKey);
			
			// joinType must be non-null here, or getJsonName throws.
			jwriter.writeStringField("joinType", joinType.getJsonName());
		}
		jwriter.writeEndObject();
		jwriter.close();
		return writer.toString();
	}
	
	
	@Override
	public String toString()
	{
		return "JoinTableDataSource [" + super.toString() + ",leftTableSource=" + leftTableSource + ", rightTableSource="
				+ rightTableSource + ", leftTableKey=" + leftTableKey + ", rightTableKey=" + rightTableKey + ", joinType=" + joinType + "]";
	}
}
