/*
 * Host stand-in for the app framework's Ti.XML: parses text into a DOM without namespace awareness, so
 * prefixed names such as dc:creator match as written.
 */
package ti.modules.titanium.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.titanium.TiContext;
import org.xml.sax.InputSource;

public class XMLModule extends KrollModule {
	public XMLModule(TiContext tiContext) {
		super(tiContext);
	}

	public NodeProxy parseString(String xml) throws Exception {
		return parse(tiContext, xml);
	}

	public static NodeProxy parse(TiContext tiContext, String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		return new NodeProxy(tiContext,
				factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml.trim()))));
	}
}
