package cn.com.belrofen.business.util.geomtype;

/**
 * @title PolyLine.java
 * @description 折线段对象 
 */

public class PolyLine implements IGeom{
	public Point[] points;    
	/**
	 * @param pts 点位置数组
	 */
	public PolyLine(Point[] pts) {
		// The caller's array is kept by reference, so later changes to it show through this field.
		this.points = pts;
	}

}
