package com.esri.core.renderer;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * Base implementation of the {@link Renderer} interface.
 */
public abstract class BaseRenderer implements Renderer {

	private static final long serialVersionUID = -2017454218136048601L;
	static final String ROTATION_TYPE = "rotationType";
	static final String ROTATION_EXPRESSION = "rotationExpression";
	static final String TYPE = "type";
	
	protected CalculationType rotationType =null;
	protected String rotationExpression=null;

	public BaseRenderer(){
		
	}

	/**
	 * A null node leaves both rotation fields null. Each field is set only when its node is
	 * non-null and fails q(); otherwise it keeps its null default.
	 */
	protected BaseRenderer(JsonNode jsonNode) {
		if (jsonNode != null) {
			JsonNode rotationType = jsonNode.get(ROTATION_TYPE);
			if (rotationType != null && !rotationType.isNull()) {
				this.rotationType = CalculationType.fromString(rotationType
						.getTextValue());
			}

			JsonNode rotationExpression = jsonNode.get(ROTATION_EXPRESSION);
			if (rotationExpression != null && !rotationExpression.isNull()) {
				this.rotationExpression = rotationExpression.getTextValue();
			}
		}
	}

	/**
	 * Defines the rotation type of this renderer.
	 * 
	 * @param rotationType
	 *            The calculation type for rotation.
	 */
	
	public void setRotationType(CalculationType rotationType) {
		this.rotationType = rotationType;
	}

	/**
	 * Gets the rotation type of this renderer.
	 * 
	 * @return The calculation type for rotation.
	 */
	
	public CalculationType getRotationType() {
		return rotationType;
	}

	/**
	 * Sets the rotation expression of this renderer.
	 * 
	 * @param rotationExpression
	 */
	
	public void setRotationExpression(String rotationExpression) {
		this.rotationExpression = rotationExpression;
	}

	/**
	 * Gets the rotation expression of this renderer.
	 * 
	 * @return The rotation expression.
	 */
	
	public String getRotationExpression() {
		return rotationExpression;
	}

	@Override
	public String toJson() throws Exception {
		// Subclasses extend the output by overriding writeProperties, not this method, so the
		// object is always opened and closed around their fields.
		StringWriter writer = new StringWriter();
		JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
		generator.writeStartObject();
		writeProperties(generator);
		generator.writeEndObject();
		generator.close();
		return writer.toString();
	}

	protected void writeProperties(JsonGenerator generator) throws Exception {
		// "type" comes from getType, so each subclass fixes its own tag here.
		generator.writeStringField(TYPE, getType());
		// Rotation type is omitted when unset. The expression goes through writeOptionalString.
		if (rotationType != null) {
			generator.writeStringField(ROTATION_TYPE, rotationType.getKey());
		}
		EsriJsonUtils.writeOptionalString(generator, ROTATION_EXPRESSION,
				rotationExpression);
	}

	protected abstract String getType();
}
