package kr.evdanex.cyk.bob2;

//GIS_Geometry 상속: single object
class GeoPolyLine extends GIS_Geometry{
	/**
	 * Adds nothing to GIS_Geometry. All state is inherited.
	 */
	public GeoPolyLine(){}
}
