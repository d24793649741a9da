package com.esri.core.internal.tasks.wms;

import java.io.Serializable;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * ServiceExceptionHandler contains common functions to handle different types
 * of WMS Service exception.
 */
public class ServiceExceptionHandler extends DefaultHandler implements Serializable {
	private static final long serialVersionUID = 1L;
	public static boolean strictParsing = false;

	/**
	 * Names of all open elements in any namespace, innermost last; endElement pops one per call.
	 */
	protected Stack<String> elementStack = new Stack<String>();

	/**
	 * Null while outside a ServiceExceptionReport; holds the text collected inside one.
	 */
	private String errorMessages = null;

	/**
	 * Start element reading.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		String elmName = getElementName(uri, localName, qName);
		elementStack.push(elmName);

		if ("ServiceExceptionReport".equals(elmName)) {
			// Starting a report restarts collection, and every element inside it adds its code
			// attribute, if any.
			errorMessages = "";
		} else {
			if (errorMessages != null) {
				appendCodeAttribute(atts);
			}
		}
	}

	/**
	 * End element reading. Throws the collected error messages when a service
	 * exception report ends.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) {
		String expectedElmName = elementStack.pop();
		String actualElmName = getElementName(uri, localName, qName);
		if (!expectedElmName.equals(actualElmName)) {
		}

		if ("ServiceExceptionReport".equals(expectedElmName)) {
			String errorTxt = errorMessages;
			// Cleared before throwing so the handler does not keep collecting.
			errorMessages = null;
			// Parsing stops with the collected text. For example, a ServiceException with code
			// "InvalidFormat" and text "Bad format" gives "code:InvalidFormat;Bad format;".
			throw new RuntimeException(errorTxt);
		}
	}

	/**
	 * Appends character data to the error message while inside a service
	 * exception report.
	 * 
	 * @param ch
	 *            characters
	 * @param start
	 *            start index
	 * @param length
	 *            length
	 */
	@Override
	public void characters(char[] ch, int start, int length) {
		// Text is trimmed but still appended, so whitespace between elements adds a bare ";". Text
		// split across several calls gets a ";" after each piece.
		String chars = new String(ch, start, length).trim();

		if (errorMessages != null) {
			appendMessage(chars);
		}
	}

	/**
	 * Appends the code attribute to the error message.
	 */
	private void appendCodeAttribute(Attributes atts) {
		String code = getAttributeValue(atts, "code");
		if (code != null) {
			errorMessages += "code:" + code + ";";
		}
	}

	/**
	 * Appends an element value to the error message.
	 */
	private void appendMessage(String elementValue) {
		errorMessages += elementValue + ";";
	}

	/**
	 * Returns the local name of a namespaced element, otherwise the qualified
	 * name.
	 */
	protected String getElementName(String uri, String localName, String qName) {
		// With an empty namespace URI the qualified name is used, otherwise the local name, so
		// prefixed names compare without their prefix.
		return "".equals(uri) ? qName : localName;
	}

	/**
	 * Returns the value of the attribute with the given local name, or null.
	 */
	protected static String getAttributeValue(Attributes atts, String name) {
		if (atts != null) {
			for (int i = 0; i < atts.getLength(); i++) {
				// The first attribute whose local name matches wins.
				if (atts.getLocalName(i).equals(name)) {
					return atts.getValue(i);
				}
			}
		}
		return null;
	}

	/**
	 * Returns the values of the attributes with the given local names, null
	 * where an attribute is missing.
	 */
	public static String[] getAttributeValues(Attributes atts, String... names) {
		// One slot per requested name, in the same order; all slots are null when atts is null.
		String[] values = new String[names.length];
		if (atts != null) {
			for (int i = 0; i < names.length; i++) {
				String value = null;
				for (int j = 0; j < atts.getLength(); j++) {
					if (atts.getLocalName(j).equals(names[i])) {
						value = atts.getValue(j);
						break;
					}
				}
				values[i] = value;
			}
		}
		return values;
	}

}
