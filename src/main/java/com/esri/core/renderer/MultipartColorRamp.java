/*
 * Holds an ordered list of color ramps and exposes it through the raw List interface, with every
 * list method forwarding to one private ArrayList. Parts come from add calls or from a JSON node's
 * "colorRamps" array. Serialization writes the inherited properties, then each part's own JSON
 * inside that same array key. addRamp and add(Object) refuse to nest another multipart ramp.
 */
package com.esri.core.renderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * 
 * Multipart color ramps are a list of color ramps, each covering a part of the
 * range of values.
 *
 */
public class MultipartColorRamp extends ColorRamp implements List {

	/**
	 * Final backing list shared by the List methods, the JSON constructor and writeProperties.
	 */
	private final ArrayList<ColorRamp> multipartRamps = new ArrayList<ColorRamp>();

	public MultipartColorRamp() {
		// Passes "multipart" to the ColorRamp constructor and starts with no parts.
		super("multipart");
	}

	public MultipartColorRamp(JsonNode res) {
		super(res);
		// findValue searches this node and its descendants, so the first "colorRamps" found at any
		// depth is used.
		JsonNode jpartRamps = res.findValue("colorRamps");
		if (jpartRamps != null && jpartRamps.isArray()) {
			for (JsonNode jm : jpartRamps) {
				ColorRamp m = null;
				// Only "algorithmic" parts become ramps; any other type leaves m null and the part
				// is dropped, so three parts with one other type yield two.
				if ("algorithmic".equals(jm.findValue("type").getValueAsText())) {
					m = new AlgorithmicColorRamp(jm);
				}
				if (m != null)
					multipartRamps.add(m);
			}
		}
	}

	/**
	 * Add a colorRamp to the end of the list in a MultipartColorRamp.
	 * A MultipartColorRamp is not added.
	 * 
	 * @param colorRamp
	 */
	public boolean addRamp(ColorRamp colorRamp) {
		// Returns false without change for a MultipartColorRamp, which keeps parts added through
		// this path one level deep.
		if (!(colorRamp instanceof MultipartColorRamp))
			return multipartRamps.add(colorRamp);
		else
			return false;
	}

	// *****LIST***********************************************************

	@Override
	public int size() {
		return multipartRamps.size();
	}

	@Override
	public boolean isEmpty() {
		return multipartRamps.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return multipartRamps.contains(o);
	}

	@Override
	public Iterator<ColorRamp> iterator() {
		return multipartRamps.iterator();
	}

	@Override
	public Object[] toArray() {
		return multipartRamps.toArray();
	}

	@Override
	public Object[] toArray(Object[] a) {
		return multipartRamps.toArray(a);
	}

	@Override
	public boolean remove(Object o) {
		return multipartRamps.remove(o);
	}

	@Override
	public boolean containsAll(Collection c) {
		return multipartRamps.containsAll(c);
	}

	@Override
	public boolean addAll(Collection c) {
		return multipartRamps.addAll(c);
	}

	@Override
	public boolean removeAll(Collection c) {
		return multipartRamps.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection c) {
		return multipartRamps.retainAll(c);
	}

	@Override
	public void clear() {
		multipartRamps.clear();
	}

	@Override
	public boolean addAll(int index, Collection c) {
		return multipartRamps.addAll(index, c);
	}

	@Override
	public Object get(int index) {
		// An index outside 0..size()-1 throws IndexOutOfBoundsException from the ArrayList.
		return getRamp(index);
	}

	public ColorRamp getRamp(int index) {
		return multipartRamps.get(index);
	}

	public ColorRamp setRamp(int index, ColorRamp element) {
		return multipartRamps.set(index, element);
	}

	public void insertRamp(int index, ColorRamp element) {
		multipartRamps.add(index, element);
	}

	@Override
	public Object remove(int index) {
		return removeRamp(index);
	}

	public ColorRamp removeRamp(int index) {
		return multipartRamps.remove(index);
	}

	@Override
	public int indexOf(Object o) {
		return multipartRamps.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return multipartRamps.lastIndexOf(o);
	}

	@Override
	public ListIterator<ColorRamp> listIterator() {
		return multipartRamps.listIterator();
	}

	@Override
	public ListIterator<ColorRamp> listIterator(int index) {
		return multipartRamps.listIterator(index);
	}

	@Override
	public List<ColorRamp> subList(int fromIndex, int toIndex) {
		return multipartRamps.subList(fromIndex, toIndex);
	}

	@Override
	public void add(int index, Object element) {
		// The cast throws ClassCastException for an element that is not a ColorRamp.
		insertRamp(index, (ColorRamp) element);

	}

	@Override
	public boolean add(Object e) {

		// Routes through addRamp, so a MultipartColorRamp returns false instead of being added.
		return addRamp((ColorRamp) e);
	}

	@Override
	public Object set(int index, Object element) {
		return setRamp(index, (ColorRamp) element);
	}

	/**
	 * Write the properties of the ColorRamp, including the JSON of each
	 * part ramp, to the given writer.
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws f_2
	 */
	@Override
	protected void writeProperties(JsonGenerator jsonWriter) throws IOException, JsonGenerationException,
			Exception {
		// Base properties are written first, so the "colorRamps" array follows them in the same
		// object.
		super.writeProperties(jsonWriter);
		jsonWriter.writeArrayFieldStart("colorRamps");
		for (ColorRamp ramp : multipartRamps) {
			// Each part serializes itself to a complete JSON string, which is inserted verbatim as
			// one array element.
			jsonWriter.writeRawValue(ramp.toJson());
		}
		jsonWriter.writeEndArray();

	}

	@Override
	public String toString() {
		// Prints at most the first five parts; with eight parts, only indexes 0 to 4 appear.
		return "MultipartColorRamp [_colorRamps="
				+ (multipartRamps != null ? multipartRamps.subList(0,
						Math.min(multipartRamps.size(), 5)) : null) + ","
				+ super.toString() + "]";
	}

}
