/* Host stand-in for the app framework's DOM node (document or element). */
package ti.modules.titanium.xml;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NodeProxy extends KrollProxy {
	private final Node node;

	public NodeProxy(TiContext tiContext, Node node) {
		super(tiContext);
		this.node = node;
	}

	public NodeProxy getDocumentElement() {
		return node instanceof Document ? new NodeProxy(tiContext, ((Document) node).getDocumentElement()) : null;
	}

	public NodeListProxy getElementsByTagName(String name) {
		return new NodeListProxy(tiContext, node instanceof Document ? ((Document) node).getElementsByTagName(name)
				: ((Element) node).getElementsByTagName(name));
	}

	public String getAttribute(String name) {
		return ((Element) node).getAttribute(name);
	}

	public String getText() {
		return node.getTextContent();
	}
}
