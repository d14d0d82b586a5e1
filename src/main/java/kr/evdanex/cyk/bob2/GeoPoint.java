package kr.evdanex.cyk.bob2;

//GIS_Geometry 상속: single object
//dPoint2D GIS_GeometryFrame에 선언
class GeoPoint extends GIS_Geometry{
	
	/**
	 * Leaves pPoints null and both counts at 0, as inherited.
	 */
	public GeoPoint(){}//기본

	public GeoPoint(double X, double Y){
		GIS_GeometryFrame.dPoint2D tempPoint = new GIS_GeometryFrame.dPoint2D();
		tempPoint.x = X;
		tempPoint.y = Y;
		pPoints = new GIS_GeometryFrame.dPoint2D[]{tempPoint};
		nNumPoints = 1;
	}
	
}
