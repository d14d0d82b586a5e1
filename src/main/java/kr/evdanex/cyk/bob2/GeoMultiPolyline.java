package kr.evdanex.cyk.bob2;

//GIS_Geometry 상속 Multi object
class GeoMultiPolyline extends GIS_Geometry{
	/**
	 * Adds nothing to GIS_Geometry. All state is inherited.
	 */
	public GeoMultiPolyline(){}
}
