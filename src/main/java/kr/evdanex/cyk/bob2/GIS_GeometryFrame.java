/*
 * Groups plain data holders for geometry (a bounding box, float and double points, and a polygon
 * record) with two enums that map names to fixed integer codes. Only dPoint2D is static, so only
 * it can be created without an enclosing GIS_GeometryFrame instance. GeoPoint relies on this when
 * it builds its single point.
 */
package kr.evdanex.cyk.bob2;

public class GIS_GeometryFrame {
	public class MBR{
		public double minX;
		public double minY;
		public double maxX;
		public double maxY;
		
	}
	
	public class PointF{
		public float X;
		public float Y;
	}
	
	/**
	 * Static nested class, so `new GIS_GeometryFrame.dPoint2D()` works without an outer object.
	 */
	public static class dPoint2D{
		public double x;
		public double y;
	}
	
	public class dPoint3D{
		public double x;
		public double y;
		public double z;
	}

	public class PolyObject{
		public int nNumPoints;
		public dPoint2D pPoints;
		public int nNumParts;
		public int pParts;
		public MBR bound;
	}
	
	/**
	 * getCode returns the assigned code, not the ordinal. For example, shpPolygon has ordinal 2
	 * but code 5.
	 */
	public enum SHP_TYPE {
		shpPoint(1),
		shpPolyline(3),
		shpPolygon(5),
		shpMultiPoint(8),
		shpPointZ(11),
		shpPolyLineZ(13),
		shpPolygonZ(15),
		shpMultiPointZ(18),
		shpPointM(21),
		shpPolyLineM(23),
		shpPolygonM(25),
		shpMultiPointM(28),
		shpMultiPatch(31);
	 
		private final int code;
	 
		SHP_TYPE(int code) {
			this.code = code;
		}
	 
		public int getCode() {
			return this.code;
		}
	}
	
	/**
	 * The codes fall into two ranges: map operations use 1 to 11 and input modes use 101 to 105.
	 * For example, objectAdd has ordinal 15 but code 105.
	 */
	public enum OperateSet {
		  //map operate
		  mapZoomIn(1),
		  mapZommOut(2),
		  mapMove(3),
		  mapZoomArea(4),
		  mapPan(5),
		  mapIdentity(6),
		  mapSelectByPoint(7),
		  mapSelectByRect(8),
		  mapSelectByPolygon(9),
		  mapDistance(10),
		  mapCalculateArea(11),
		  
		  //input mode
		  sensorNodeSelect(101),
		  guideMapDraw(102),
		  guideMapRemove(103),
		  mapZoomExtent(104),
		  objectAdd(105);
	 
		  private final int code;
	 
		  OperateSet(int code) {
		    this.code = code;
		  }
	 
		  public int getCode() {
		    return this.code;
		  }
		}
	
}
