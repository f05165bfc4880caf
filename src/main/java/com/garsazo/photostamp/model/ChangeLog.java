/*
 * Holds one release entry (number, date and update lines) and converts an XML change log into a
 * list of such entries. xml2Obj parses the string with JDOM, with external entities and external
 * DTD loading turned off. parseNodes then walks the tree recursively: each version element starts
 * a new ChangeLog, its descendants fill it, and it is appended once all its children are done.
 * Each text node is assigned by the name of the element that directly encloses it.
 */
package com.garsazo.photostamp.model;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;

public class ChangeLog{
	
	private String number = "";
	private String date = "";
	private ArrayList<String> updates = new ArrayList<String>();
	
	
	/**
	 * Blank input skips parsing entirely. A parse or read error is printed and an empty list is
	 * returned, because build fails before any entry is added.
	 */
	public static ArrayList<ChangeLog> xml2Obj(String xml){
		StringReader str = new StringReader(xml);
		ArrayList<ChangeLog> logs = new ArrayList<ChangeLog>();

		if (xml.trim().length() > 0){
			SAXBuilder builder = new SAXBuilder();
			//Do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			
			try{
				Document doc = builder.build(str);		
				parseNodes(logs, new ChangeLog(), "", doc, 0);
			}catch (JDOMException e){
				e.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
			}	
		}
		return logs;

	}
	
	/**
	 * node_str carries the name of the enclosing element down to its text nodes. For example,
	 * <version><number>3.1</number><update>a</update><update>b</update></version> yields one entry
	 * with number 3.1 and updates a and b. Whitespace between the tags falls directly under
	 * version and is ignored.
	 */
	private static void parseNodes(ArrayList<ChangeLog> logs, ChangeLog log, String node_str, Object o, int level){
		
		if (o instanceof Element) {
			Element ele = (Element) o;
			
			if (ele.getName().equals("version")){
				log = new ChangeLog();
			}
			node_str = ele.getName();
			List<Object> list = ele.getContent();
			for (Iterator<Object> iterator = list.iterator(); iterator.hasNext();) {
				o = iterator.next();
				parseNodes(logs, log, node_str, o, level + 1);
			}
			if (ele.getName().equalsIgnoreCase("version")){
				logs.add(log);
			}
		}else if (o instanceof Document) {
			Document doc = (Document) o;
			List<Object> list = doc.getContent();
			for (Iterator<Object> iterator = list.iterator(); iterator.hasNext();) {
				o = iterator.next();
				parseNodes(logs, log, node_str, o, level + 1);
			}
		}else if (o instanceof Text) {

			Text text = (Text) o;
			// If a number or date element contains several text nodes, each one replaces the
			// previous value, whereas every update text is appended.
			if (node_str.equals("number")){
				log.setNumber(text.getText());
			}else if (node_str.equals("date")){
				log.setDate(text.getText());
			}else if (node_str.equals("update")){
				log.updates.add(text.getText());
			}
		}
	}

	//Getter and Setter
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<String> getUpdates() {
		return updates;
	}

	public void setUpdates(ArrayList<String> updates) {
		this.updates = updates;
	}

}
