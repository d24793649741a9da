package cn.com.belrofen.business.util.geomtype;

/**
 * @description 点对象
 */
public class Point implements IGeom {
	public double x;
	public double y;

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
