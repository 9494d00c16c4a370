/* Host stand-in for the app framework's 2D matrix: scale only, as the scripts use it. */
package ti.modules.titanium.ui;

import org.appcelerator.kroll.KrollProxy;
import org.appcelerator.titanium.TiContext;

public class MatrixProxy extends KrollProxy {
	private final double scaleX, scaleY;

	public MatrixProxy(TiContext tiContext, double scaleX, double scaleY) {
		super(tiContext);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public MatrixProxy scale(Object x, Object y) {
		double sx = (Double) toJava(x, double.class);
		return new MatrixProxy(tiContext, scaleX * sx, scaleY * (y == null ? sx : (Double) toJava(y, double.class)));
	}
}
