/*
 * Reads page-element-def.xml from the classpath once, into a singleton created when the class
 * initialises. It then answers which operator/value expression pairs an element type offers.
 * Callers reach it through getInstance(), and every lookup shares the one parsed document.
 */
package com.ai.ipu.dynamicform.crudservice.util;

import com.ai.ipu.basic.util.IpuUtility;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class PageElementDefXmlUtil {
	private static final PageElementDefXmlUtil PAGE_ELEMENT_DEF_XML_UTIL = new PageElementDefXmlUtil();
	private Document document = null;

	private PageElementDefXmlUtil() {
		try {
			SAXReader sr = new SAXReader();//获取读取xml的对象。
			// 不解析外部实体
			sr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			sr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// try-with-resources closes the resource stream as soon as parsing ends.
			try (InputStream in = this.getClass().getResourceAsStream("/page-element-def.xml")) {
				this.document = sr.read(in);
			}
		} catch (Exception e) {
			// A read or parse failure is handed to IpuUtility.error, and document keeps its null
			// initial value.
			IpuUtility.error(e);
		}
	}

	public static PageElementDefXmlUtil getInstance() {
		return PAGE_ELEMENT_DEF_XML_UTIL;
	}
	
	public List<Map<String, String>> getExpressionByElementName(String elementName){
		Element element = (Element) this.document.selectSingleNode("/elements/element[@type='" + elementName + "']");
		if(element == null){
			// An element type with no entry falls back to the element whose type is 'defualt'.
			element = (Element) this.document.selectSingleNode("/elements/element[@type='defualt']");
		}
		List<Element> expressions = element.element("expressions").elements();

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// Each child of <expressions> becomes a map with keys "operator" and "value", in document
		// order. dom4j's valueOf yields "" for a missing attribute.
		for(Element expression : expressions){
			Map<String, String> map = new HashMap<String, String>();
			map.put("operator", expression.valueOf("@operator"));
			map.put("value", expression.valueOf("@value"));
			list.add(map);
		}
		
		return list;
	}
}
