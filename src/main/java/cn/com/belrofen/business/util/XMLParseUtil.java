/*
 * Builds print-label XML strings by sending SAX events through a TransformerHandler into a
 * StringWriter. Both methods write a Data root carrying author and date attributes; inside it go
 * Print elements with LabelType, Code, TITLE and Text children. The list method writes two
 * identical Print elements for each item. Any exception is printed, and whatever XML was written
 * so far is returned, which may be empty or cut short.
 */
package cn.com.belrofen.business.util;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class XMLParseUtil {


	/**
	 * 使用Sax的方法编码物资二维码信息
	 * @param sLabelType 标签类型
	 * @param sCode 条码
	 * @param sTitle 标题
	 * @param sText 文本行
	 */
	public static String conventPrintInfoToXMLBySax(String sLabelType,String sCode,String sTitle, List<String> sText) {

		// The writer is created outside the try so that its content can still be returned after a
		// failure.
		StringWriter stringWriter = new StringWriter();
		try {

			SAXTransformerFactory factory = (SAXTransformerFactory) SAXTransformerFactory
					.newInstance();
			TransformerHandler handler = factory.newTransformerHandler();
			Transformer transformer = handler.getTransformer();

			// Output properties are set before any event is sent, so they apply to the whole
			// document.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.VERSION, "1.0");

			Result result = new StreamResult(stringWriter);
			handler.setResult(result);
			handler.startDocument();

			// One AttributesImpl is reused and cleared before each child element, so only Data
			// carries the author and date attributes.
			AttributesImpl attributesImpl = new AttributesImpl();
			attributesImpl.clear();
			attributesImpl.addAttribute("", "", "author", "", "demo");
			attributesImpl.addAttribute("", "", "date", "", "2015-12-04");


			// Each startElement needs a matching endElement in reverse order, or the output is not
			// well-formed XML.
			handler.startElement("", "", "Data", attributesImpl);


			attributesImpl.clear();
			handler.startElement("", "", "Print", attributesImpl);

			attributesImpl.clear();
			handler.startElement("", "", "LabelType", attributesImpl);
			// sLabelType, sCode and sTitle must be non-null. A null one throws
			// NullPointerException, which the generic catch prints, and the document is left
			// unfinished.
			handler.characters(sLabelType.toCharArray(), 0, sLabelType.length());
			handler.endElement("", "", "LabelType");

			attributesImpl.clear();
			handler.startElement("", "", "Code", attributesImpl);
			handler.characters(sCode.toCharArray(), 0, sCode.length());
			handler.endElement("", "", "Code");
			
			attributesImpl.clear();
			handler.startElement("", "", "TITLE", attributesImpl);
			handler.characters(sTitle.toCharArray(), 0, sTitle.length());
			handler.endElement("", "", "TITLE");
			
			// A null or empty list writes no Text element; otherwise each string gets its own Text
			// element.
			if(sText!=null&&sText.size()>0){
				for(int i=0; i<sText.size(); i++){
					attributesImpl.clear();
					handler.startElement("", "", "Text", attributesImpl);
					handler.characters(sText.get(i).toCharArray(), 0, sText.get(i).length());
					handler.endElement("", "", "Text");
				}
			}

			handler.endElement("", "", "Print");
			handler.endElement("", "", "Data");
			// The serialized output is only complete in the writer after endDocument.
			handler.endDocument();

		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return stringWriter.toString();
	}
	
	/**
	 * 使用Sax的方法编码物资二维码信息，每项输出两份Print
	 * @param sparam 每项含 LabelType、Code、TITLE、Text
	 */
	public static String conventPrintInfoSToXMLBySax(List<Map<String, List<String>>> sparam) {

		// Each map needs a "LabelType" list with at least one entry. "Code" and "TITLE" are
		// optional, and an absent key writes an empty element. Only the first entry of each of
		// these three lists is used.
		StringWriter stringWriter = new StringWriter();
		
		try {

			SAXTransformerFactory factory = (SAXTransformerFactory) SAXTransformerFactory
					.newInstance();
			TransformerHandler handler = factory.newTransformerHandler();
			Transformer transformer = handler.getTransformer();

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
			transformer.setOutputProperty(OutputKeys.VERSION, "1.0");

			Result result = new StreamResult(stringWriter);
			handler.setResult(result);
			handler.startDocument();

			AttributesImpl attributesImpl = new AttributesImpl();
			attributesImpl.clear();
			attributesImpl.addAttribute("", "", "author", "", "demo");
			attributesImpl.addAttribute("", "", "date", "", "2015-12-04");


			handler.startElement("", "", "Data", attributesImpl);

			// An empty list writes a Data element with no Print children.
			for(int j = 0; j < sparam.size(); j++){
				attributesImpl.clear();
				handler.startElement("", "", "Print", attributesImpl);

				attributesImpl.clear();
				handler.startElement("", "", "LabelType", attributesImpl);
				// A missing "LabelType" key throws NullPointerException, and the partial document
				// is returned.
				handler.characters(sparam.get(j).get("LabelType").get(0).toCharArray(), 0, sparam.get(j).get("LabelType").get(0).length());
				handler.endElement("", "", "LabelType");
				
				
				attributesImpl.clear();
				handler.startElement("", "", "Code", attributesImpl);
				
				if(null!=sparam.get(j).get("Code")){
					handler.characters(sparam.get(j).get("Code").get(0).toCharArray(), 0, sparam.get(j).get("Code").get(0).length());
				}
				handler.endElement("", "", "Code");
				
				attributesImpl.clear();
				handler.startElement("", "", "TITLE", attributesImpl);
				
				if(null!=sparam.get(j).get("TITLE")){
					handler.characters(sparam.get(j).get("TITLE").get(0).toCharArray(), 0, sparam.get(j).get("TITLE").get(0).length());
				}
				handler.endElement("", "", "TITLE");
			
				
				List<String> list = sparam.get(j).get("Text");
				if(list!=null&&list.size()>0){
					for(int i=0; i<list.size(); i++){
						attributesImpl.clear();
						handler.startElement("", "", "Text", attributesImpl);
						handler.characters(list.get(i).toCharArray(), 0, list.get(i).length());
						handler.endElement("", "", "Text");
					}
				}

				handler.endElement("", "", "Print");
				
				// This second Print repeats the first one exactly, so three items produce six
				// Print elements.
				attributesImpl.clear();
				handler.startElement("", "", "Print", attributesImpl);

				attributesImpl.clear();
				handler.startElement("", "", "LabelType", attributesImpl);
				handler.characters(sparam.get(j).get("LabelType").get(0).toCharArray(), 0, sparam.get(j).get("LabelType").get(0).length());
				handler.endElement("", "", "LabelType");
				
				
				attributesImpl.clear();
				handler.startElement("", "", "Code", attributesImpl);
				
				if(null!=sparam.get(j).get("Code")){
					handler.characters(sparam.get(j).get("Code").get(0).toCharArray(), 0, sparam.get(j).get("Code").get(0).length());
				}
				
					handler.endElement("", "", "Code");
				
				attributesImpl.clear();
				handler.startElement("", "", "TITLE", attributesImpl);
				
				if(null!=sparam.get(j).get("TITLE")){
					handler.characters(sparam.get(j).get("TITLE").get(0).toCharArray(), 0, sparam.get(j).get("TITLE").get(0).length());
				}
				handler.endElement("", "", "TITLE");
			
				
				// Reads the same "Text" list again, so both copies carry the same lines.
				List<String> list2 = sparam.get(j).get("Text");
				if(list2!=null&&list2.size()>0){
					for(int i=0; i<list2.size(); i++){
						attributesImpl.clear();
						handler.startElement("", "", "Text", attributesImpl);
						handler.characters(list2.get(i).toCharArray(), 0, list2.get(i).length());
						handler.endElement("", "", "Text");
					}
				}

				handler.endElement("", "", "Print");
				
			}
			
			handler.endElement("", "", "Data");
			handler.endDocument();
			

		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return stringWriter.toString();
	}
	/**
	 * Turns null, or the text "null" in any case, into ""; other values pass through unchanged.
	 */
	public static String convertNull(String value){
		return  (null == value || value.equalsIgnoreCase("null"))?"":value;
	}
	
	public static void main(String[] args) {
		
		new ArrayList<Map<String, List<String>>>();
		List<String> ListStr1 = new ArrayList<String>();
		ListStr1.add("串号:12345678_1");
		ListStr1.add("串号:12345678_2");
	}
}
