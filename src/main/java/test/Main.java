/*
 * Parses an XML file with dom4j and answers lookups over its ct_TestPoint and ct_Channel elements,
 * which carry their data as Property children holding PropertyName and PropertyValue pairs.
 * readXML produces the Document, and each getter takes it as its first argument and queries it
 * with XPath, so readXML must run first. Every getter accepts a null document, because readXML
 * returns null on failure. main does not use the getters: it prints the outputs of two CommonUtil
 * calls on fixed strings.
 */
package test;

import com.ivy.tools.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.jaxen.SimpleVariableContext;

public class Main {
	
	/**
	 * Yields null both when the file is missing and when parsing throws. In the parsing case the
	 * stack trace is printed, so callers cannot tell the two apart.
	 */
	public static Document readXML(File file){
		if(file.exists()){
			try {
				SAXReader reader = new SAXReader();
				// do not resolve external entities or DTDs
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				return reader.read(file);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}else{
			System.out.println(file.getAbsolutePath()+" doesn't exists!");
			return null;
		}
	}
	
	/**
	 * Collects the Id attribute of every ct_TestPoint at any depth, in document order. A test
	 * point without an Id adds a null entry, and a null document gives an empty list rather than
	 * null.
	 */
	public static ArrayList<String> getTestPointIds(Document xml){
		ArrayList<String> lst = new ArrayList<String>();
		if(xml!=null){
			XPath xpath = xml.createXPath("//ct_TestPoint");
			List<Element> nodes = xpath.selectNodes(xml);
			for(int i=0;i<nodes.size();i++){
				lst.add(nodes.get(i).attributeValue("Id"));
			}
		}
		return lst;
	}
	
	/**
	 * Adds one entry per Name property, not one per test point. A test point with no Name, or with
	 * two, therefore shifts positions relative to getTestPointIds, so the two lists should not be
	 * paired by index.
	 */
	public static ArrayList<String> getTestPointNames(Document xml){
		ArrayList<String> lst = new ArrayList<String>();
		if(xml!=null){
			XPath xpath = xml.createXPath("//ct_TestPoint/Property[@PropertyName=\"Name\"]");
			List<Element> nodes = xpath.selectNodes(xml);
			for(int i=0;i<nodes.size();i++){
				lst.add(nodes.get(i).attributeValue("PropertyValue"));
			}
		}
		return lst;
	}
	
	/**
	 * Returns the Id of the first matching test point in document order, or null if none matches.
	 * For example, two test points both named "T1" with Ids 5 and 9 give "5".
	 */
	public static String getTestPointIdByName(Document xml,String name){
		if(xml!=null&&name!=null){
			String id = null;
			// Each Name property gives the id of its own test point, so a test point without a
			// Name property, or with two, does not shift the others.
			XPath xpath = xml.createXPath("//ct_TestPoint/Property[@PropertyName=\"Name\"]");
			List<Element> names = xpath.selectNodes(xml);
			for(int i=0;i<names.size();i++){
				if(names.get(i).attributeValue("PropertyValue").equals(name)){
					id = names.get(i).getParent().attributeValue("Id");
					break;
				}
			}
			return id;
		}else{
			return null;
		}
	}
	
	/**
	 * Returns null for a null argument, but an empty list when the type matches nothing. A channel
	 * with a Type match but no Name property adds nothing.
	 */
	public static ArrayList<String> getChannelNamesByType(Document xml,String type){
		if(xml!=null&&type!=null){
			ArrayList<String> lst = new ArrayList<String>();
			// The type is bound as an XPath variable rather than spliced into the expression, so
			// quotes in it cannot break the query. Only Type properties are matched.
			XPath xpath = xml.createXPath("//ct_Channel/Property[@PropertyName=\"Type\" and @PropertyValue=$type]");
			SimpleVariableContext vars = new SimpleVariableContext();
			vars.setVariableValue("type", type);
			xpath.setVariableContext(vars);
			List<Element> nodes = xpath.selectNodes(xml);
			for(int i=0;i<nodes.size();i++){
				// A channel with two Type properties equal to the type is listed twice.
				List<Element> properties = nodes.get(i).getParent().elements("Property");
				for(int j=0;j<properties.size();j++){
					if(properties.get(j).attributeValue("PropertyName").equals("Name")){
						lst.add(properties.get(j).attributeValue("PropertyValue"));
						break;
					}
				}
			}
			return lst;
		}else{
			return null;
		}
	}
	
	/**
	 * Looks up one test point by Name and then scans only its direct ct_Channel children, not
	 * nested ones. An unknown name gives an empty list, while a null argument gives null.
	 */
	public static ArrayList<String> getChannelNameByTypeInTestPoint(Document xml,String type,String name){
		if(xml!=null&&type!=null&&name!=null){
			ArrayList<String> lst = new ArrayList<String>();
			if(xml!=null){
				XPath xpath = xml.createXPath("//ct_TestPoint/Property[@PropertyName=\"Name\" and @PropertyValue=$name]");
				SimpleVariableContext vars = new SimpleVariableContext();
				vars.setVariableValue("name", name);
				xpath.setVariableContext(vars);
				// selectSingleNode takes the first match in document order, so when several test
				// points share the name, only the first one's channels are examined.
				Element node = (Element)xpath.selectSingleNode(xml);
				if(node!=null){
					List<Element> nodes = node.getParent().elements("ct_Channel");
					for(int i=0;i<nodes.size();i++){
						List<Element> properties = nodes.get(i).elements("Property");
						// The flag collects every Type match before any name is added, so each
						// channel is listed at most once. For example, a channel with properties
						// Type=A, Name=c1, Type=A yields "c1" once here, but twice from
						// getChannelNamesByType.
						boolean flag = false;
						for(int j=0;j<properties.size();j++){
							if(properties.get(j).attributeValue("PropertyName").equals("Type")&&
									properties.get(j).attributeValue("PropertyValue").equals(type)){
								flag = true;
							}
						}
						if(flag){
							// Only the first Name property of a matching channel is taken.
							for(int j=0;j<properties.size();j++){
								if(properties.get(j).attributeValue("PropertyName").equals("Name")){
									lst.add(properties.get(j).attributeValue("PropertyValue"));
									break;
								}
							}
						}
					}
				}
			}
			return lst;
		}else{
			return null;
		}
	}

	/**
	 * Prints what CommonUtil.decrypt returns for the fixed string, then what CommonUtil.md5
	 * returns for a second fixed string.
	 */
	public static void main(String[] args) {
		String encryptedText = "G5Y9f3yEh5Q9VZY9f3yEh5R6jpCIiHyNlD1VPXeQUVFMgXeQUVJMgXeQT4BLS3eQUVFQfHeQVFCBT3eQUVFUUXeQUE9TfneQUYFRgHeQUYBSgT1HPX98hIeUPVV2lj1/fI+APVVMT1FUT0tMTUtLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPYiEiT1VU01HPYh8kz1VTEtNmEc9f3yUPVWWPYR+iok9VU5LRz2PgJOPPVU9d5BSS4B/PZhHPYmEgoOPPVWWPYR+iok9VU5ORz2PgJOPPVU9d5BRUVJPPZiYR5Y9f3yPgD1VTE9RVE9TUlFLS0c9j4CIi4CNfI+QjYA9VZY9kImEjz1VPWE9Rz2IhIk9VVNNRz2IfJM9VUxLS5hHPX98lD1Vlj2EfoqJPVVORz2PgJOPPVU9d5BRUVJPd5BTgVF+d5BUUU5PPZhHPYmEgoOPPVWWPYR+iok9VU5QRz2PgJOPPVU9d5BQVEx8d5BPgFRMd5BTgVF+d5BUUU5PPZiYR5Y9f3yPgD1VTE9RVFBST0tLS0c9j4CIi4CNfI+QjYA9VZY9kImEjz1VPWE9Rz2IhIk9VVNNRz2IfJM9VUxLTZhHPX98lD1Vlj2EfoqJPVVOS0c9j4CTjz1VPXeQUkuAfz2YRz2JhIKDjz1Vlj2EfoqJPVVOTkc9j4CTjz1VPXeQUVFSTz2YmEeWPX98j4A9VUxPUVRRUUtPS0tHPY+AiIuAjXyPkI2APVWWPZCJhI89VT1hPUc9iISJPVVSVEc9iHyTPVVUVJhHPX98lD1Vlj2EfoqJPVVORz2PgJOPPVU9d5BRUVJPd5BTgVF+d5BUUU5PPZhHPYmEgoOPPVWWPYR+iok9VU5QRz2PgJOPPVU9d5BQVEx8d5BPgFRMd5BTgVF+d5BUUU5PPZiYR5Y9f3yPgD1VTE9RVFJPUVNLS0c9j4CIi4CNfI+QjYA9VZY9kImEjz1VPWE9Rz2IhIk9VVJSRz2IfJM9VVRSmEc9f3yUPVWWPYR+iok9VU5HPY+Ak489VT13kFFRUk93kFOBUX53kFRRTk89mEc9iYSCg489VZY9hH6KiT1VTk5HPY+Ak489VT13kFFRUk89mJh4mEc9g4qQjYeUPVV2lj1/fI+APVVMT1FUT0tTT0tLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPZF8h5CAPVVUTphHPY+Ak489VT13kFFRUk89Rz2EfoqJPVVMmEeWPX98j4A9VUxPUVRPTE1LS0tHPY+AiIuAjXyPkI2APVWWPZCJhI89VT1hPUc9kXyHkIA9VVRRmEc9j4CTjz1VPXeQUVFSTz1HPYR+iok9VUyYR5Y9f3yPgD1VTE9RVE9MUFFLS0c9j4CIi4CNfI+QjYA9VZY9kImEjz1VPWE9Rz2RfIeQgD1VVFOYRz2PgJOPPVU9d5BRUVJPPUc9hH6KiT1VTJhHlj1/fI+APVVMT1FUT0xUTUtLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPZF8h5CAPVVMS0uYRz2PgJOPPVU9d5BRUVJPPUc9hH6KiT1VTJhHlj1/fI+APVVMT1FUT01NU0tLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPZF8h5CAPVVMS0yYRz2PgJOPPVU9d5BRUVJPPUc9hH6KiT1VTJhHlj1/fI+APVVMT1FUT01RT0tLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPZF8h5CAPVVMS0yYRz2PgJOPPVU9d5BRUVJPPUc9hH6KiT1VTJhHlj1/fI+APVVMT1FUT05LS0tLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPZF8h5CAPVVMS02YRz2PgJOPPVU9d5BRUVJPPUc9hH6KiT1VTJhHlj1/fI+APVVMT1FUT05OUUtLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPZF8h5CAPVVMS0yYRz2PgJOPPVU9d5BRUVJPPUc9hH6KiT1VTJhHlj1/fI+APVVMT1FUT05STUtLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPZF8h5CAPVVMS0uYRz2PgJOPPVU9d5BRUVJPPUc9hH6KiT1VTJhHlj1/fI+APVVMT1FUT09LU0tLRz2PgIiLgI18j5CNgD1Vlj2QiYSPPVU9YT1HPZF8h5CAPVVUU5hHPY+Ak489VT13kFFRUk89Rz2EfoqJPVVMmEeWPX98j4A9VUxPUVRPT09PS0tHPY+AiIuAjXyPkI2APVWWPZCJhI89VT1hPUc9kXyHkIA9VVRPmEc9j4CTjz1VPXeQUVFSTz1HPYR+iok9VUyYR5Y9f3yPgD1VTE9RVE9PU0tLS0c9j4CIi4CNfI+QjYA9VZY9kImEjz1VPWE9Rz2RfIeQgD1VVEyYRz2PgJOPPVU9d5BRUVJPPUc9hH6KiT1VTk6YeJg=";
		try {
			System.out.println(CommonUtil.decrypt(encryptedText));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when the decrypt call threw, since that exception is caught and printed above.
		System.out.println(CommonUtil.md5("f5813dcc08ba60dbbb92daa75641bee1#ca9f48188e7310f61a23c9a07f188e46"));
	}

}
