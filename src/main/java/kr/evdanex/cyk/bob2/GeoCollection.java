package kr.evdanex.cyk.bob2;

//GIS_Geometry 상속 Multi object
class GeoCollection extends GIS_Geometry{
	/**
	 * Starts at 0, because the constructor sets nothing.
	 */
	private int m_nNumsubFeature;
	public GeoCollection(){}
}
