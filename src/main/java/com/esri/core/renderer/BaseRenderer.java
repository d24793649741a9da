package com.esri.core.renderer;

import java.io.StringWriter;

import org.talvezo.g_2;
import org.talvezo.i_2;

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
	protected BaseRenderer(i_2 jsonNode) {
		if (jsonNode != null) {
			i_2 rotationType = jsonNode.a(ROTATION_TYPE);
			if (rotationType != null && !rotationType.q()) {
				this.rotationType = CalculationType.fromString(rotationType
						.u());
			}

			i_2 rotationExpression = jsonNode.a(ROTATION_EXPRESSION);
			if (rotationExpression != null && !rotationExpression.q()) {
				this.rotationExpression = rotationExpression.u();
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
		g_2 generator = EsriJsonUtils.createGenerator(writer);
		generator.i();
		writeProperties(generator);
		generator.j();
		generator.close();
		return writer.toString();
	}

	protected void writeProperties(g_2 generator) throws Exception {
		// "type" comes from getType, so each subclass fixes its own tag here.
		generator.a(TYPE, getType());
		// Rotation type is omitted when unset. The expression goes through writeOptionalString.
		if (rotationType != null) {
			generator.a(ROTATION_TYPE, rotationType.getKey());
		}
		EsriJsonUtils.writeOptionalString(generator, ROTATION_EXPRESSION,
				rotationExpression);
	}

	protected abstract String getType();
}
