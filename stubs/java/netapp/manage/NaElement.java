/* Stand-in for the ONTAPI SDK's element (netapp.manage.NaElement): an XML element tree (name, attributes,
 * text content, child elements) used both for the API call sent to the filer and for the results read back.
 * toString() gives the element as XML. */
package netapp.manage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NaElement {
	private final String name;
	private String content;
	private final Map<String, String> attrs = new LinkedHashMap<>();
	private final List<NaElement> children = new ArrayList<>();

	public NaElement(String name) {
		this.name = name;
	}

	public NaElement(String name, String content) {
		this.name = name;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttr(String attrName) {
		return attrs.get(attrName);
	}

	/** Adds a child element with the given text content. */
	public void addNewChild(String childName, String childContent) {
		children.add(new NaElement(childName, childContent));
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** The child elements, in document order. */
	public List<NaElement> getChildren() {
		return new ArrayList<>(children);
	}

	/** The first child element of that name, or null. */
	public NaElement getChildByName(String childName) {
		for (NaElement c : children) {
			if (c.name.equals(childName)) {
				return c;
			}
		}
		return null;
	}

	/** The text of the first child element of that name, or null when there is no such child or it is empty. */
	public String getChildContent(String childName) {
		NaElement c = getChildByName(childName);
		return c == null ? null : c.content;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		write(sb);
		return sb.toString();
	}

	void write(StringBuilder sb) {
		sb.append('<').append(name);
		for (Map.Entry<String, String> a : attrs.entrySet()) {
			sb.append(' ').append(a.getKey()).append("=\"").append(escape(a.getValue())).append('"');
		}
		if (content == null && children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		if (content != null) {
			sb.append(escape(content));
		}
		for (NaElement c : children) {
			c.write(sb);
		}
		sb.append("</").append(name).append('>');
	}

	private static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char ch : s.toCharArray()) {
			switch (ch) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/** The tree of a parsed DOM element (namespace declarations left out). */
	static NaElement fromDom(Element e) {
		String tag = e.getTagName();
		NaElement el = new NaElement(tag.substring(tag.indexOf(':') + 1));
		NamedNodeMap am = e.getAttributes();
		for (int i = 0; i < am.getLength(); i++) {
			Node a = am.item(i);
			if (!a.getNodeName().equals("xmlns") && !a.getNodeName().startsWith("xmlns:")) {
				el.attrs.put(a.getNodeName(), a.getNodeValue());
			}
		}
		StringBuilder text = null;
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				el.children.add(fromDom((Element) n));
			} else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
				if (text == null) {
					text = new StringBuilder();
				}
				text.append(n.getNodeValue());
			}
		}
		if (text != null && !(el.hasChildren() && text.toString().trim().isEmpty())) {
			el.content = text.toString();
		}
		return el;
	}
}
