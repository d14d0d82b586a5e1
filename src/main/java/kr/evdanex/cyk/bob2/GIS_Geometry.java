/*
 * Base geometry record holding a bounding rectangle, a point array with part and point counts, and
 * public access_ fields.
 */
package kr.evdanex.cyk.bob2;

public class GIS_Geometry {
	
	public GeoRect geoMBR = new GeoRect(0, 0, 0, 0);
	public Boolean isMouseSelect;

	protected int id = -1;
	protected int nNumParts = 0;
	protected int nNumPoints = 0;
	protected int pParts = 0;
	protected GIS_GeometryFrame.dPoint2D[] pPoints;
	
	public int access_id;
	public int Access_pParts;
	public int access_nNumPoints;
	public GIS_GeometryFrame.dPoint2D[] access_pPoints;
	
	
}
