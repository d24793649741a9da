package cn.com.belrofen.business.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * 简单的XML页面配置读取：按标签名取文本与属性
 */
public class SimpleXmlParser {

	private Document doc;

	public SimpleXmlParser(InputStream is) {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (Exception e) {
			ITag.showErrorLog("SIMPLEXMLPARSER", e.getMessage());
		}
	}

	private NodeList elements(String tag) {
		return doc == null ? null : doc.getElementsByTagName(tag);
	}

	/**
	 * 第一个该标签的文本，无此标签时为null
	 */
	public String getText(String tag) {
		NodeList list = elements(tag);
		return list == null || list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	/**
	 * 所有该标签的文本
	 */
	public String[] getTexts(String tag) {
		NodeList list = elements(tag);
		int n = list == null ? 0 : list.getLength();
		String[] texts = new String[n];
		for (int i = 0; i < n; i++) {
			texts[i] = list.item(i).getTextContent().trim();
		}
		return texts;
	}

	/**
	 * 第一个该标签的属性值，无此标签或属性时为null
	 */
	public String getAttribute(String attr, String tag) {
		NodeList list = elements(tag);
		if (list == null || list.getLength() == 0 || !((Element) list.item(0)).hasAttribute(attr)) {
			return null;
		}
		return ((Element) list.item(0)).getAttribute(attr);
	}

	public boolean getAttributeBool(String attr, String tag) {
		return ValidateUtil.toBoolean(getAttribute(attr, tag));
	}

	/**
	 * 所有该标签的属性(属性名 -> 值)
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String>[] getAttributes(String tag) {
		NodeList list = elements(tag);
		int n = list == null ? 0 : list.getLength();
		Map<String, String>[] maps = new Map[n];
		for (int i = 0; i < n; i++) {
			NamedNodeMap attrs = list.item(i).getAttributes();
			maps[i] = new HashMap<String, String>();
			for (int j = 0; j < attrs.getLength(); j++) {
				maps[i].put(attrs.item(j).getNodeName(), attrs.item(j).getNodeValue());
			}
		}
		return maps;
	}
}
