package com.esri.core.xml;

/**
 * Gets title and abstract.
 */
public class TitleAbstractHandler extends XmlElementHandler {

  /**
   * Stays empty until a non-empty Title arrives at depth one; empty text never replaces a value.
   */
  private String title = "";
  private String abstractText = "";

  public String getTitle() {
    return this.title;
  }

  public String getAbstract() {
    return this.abstractText;
  }

  /**
   * Title and Abstract are read before the base class pops, so the setters' depth check still
   * counts the closing element itself.
   */
  @Override
  public void endElement(String elementName) {
    String currentElement = currentElement();
    if (currentElement.equals("Title")) {
      setTitle(this.text.toString());
    }
    else if (currentElement.equals("Abstract")) {
      setAbstract(this.text.toString());
    }

    super.endElement(elementName);
  }

  private void setTitle(String value) {
    // only keep the title of the handler's own top-level element
    if (this.elementStack.size() == 1 && value != null && value.length() > 0) {
      this.title = value;
    }
  }

  private void setAbstract(String value) {
    // only keep the abstract of the handler's own top-level element
    if (this.elementStack.size() == 1 && value != null && value.length() > 0) {
      this.abstractText = value;
    }
  }
}
