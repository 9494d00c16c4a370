/* Host stand-in for the app framework's DOM node list: item(i) is null past the end. */
package ti.modules.titanium.xml;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;
import org.w3c.dom.NodeList;

public class NodeListProxy extends KrollProxy {
	private final NodeList list;

	public NodeListProxy(TiContext tiContext, NodeList list) {
		super(tiContext);
		this.list = list;
	}

	public int getLength() {
		return list.getLength();
	}

	public NodeProxy item(int index) {
		return index >= 0 && index < list.getLength() ? new NodeProxy(tiContext, list.item(index)) : null;
	}
}
