package kr.evdanex.cyk.bob2;

/**
 * A bounding rectangle in map coordinates. The no-argument form is all zero.
 */
public class GeoRect {
	public double minX;
	public double minY;
	public double maxX;
	public double maxY;

	public GeoRect(){}

	public GeoRect(double minX, double minY, double maxX, double maxY){
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
