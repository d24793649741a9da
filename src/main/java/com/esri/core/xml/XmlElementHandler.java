/*
 * Tracks element events for subclasses: startElement pushes the element name and opens a fresh
 * text buffer, characters appends to it, and endElement pops the name and drops the buffer.
 * Subclasses must read the buffer in endElement before calling super, because super sets it to
 * null.
 */
package com.esri.core.xml;

import java.util.Stack;

import org.xml.sax.Attributes;

public abstract class XmlElementHandler {

  protected Stack<String> elementStack = new Stack<>();
  protected StringBuilder text = null;

  protected String currentElement() {
    return !this.elementStack.empty() ? this.elementStack.peek() : "";
  }

  protected int depth() {
    return this.elementStack.size();
  }

  public void startElement(String elementName, Attributes attributes) {
    this.elementStack.push(elementName);
    this.text = new StringBuilder();
  }

  public void endElement(String elementName) {
    if (!this.elementStack.isEmpty()) {
      this.elementStack.pop();
    }

    this.text = null;
  }

  public void characters(char[] ch, int start, int length) {
    String value = new String(ch, start, length);
    // Text that arrives after an end event and before the next start event is dropped, because
    // text is null in between.
    if (!this.elementStack.isEmpty() && this.text != null) {
      this.text.append(value);
    }
  }
}
