/*
 * Holds one map layer's settings on top of GIS_Geometry: visibility, styling, the scale range and
 * the loaded shape arrays. The constructor replaces the inherited geoMBR with a new GeoRect() and
 * sets a 1.0 line width.
 */
package kr.evdanex.cyk.bob2;

import android.graphics.Color;

public class GIS_Layer extends GIS_Geometry{
	/*layer*/
	public boolean isLayerOn = true;
	public boolean isLabelOn = false;
	public Color layerColor;
	public String strokeDashArray;
	/**
	 * By default, the scale range runs from 0 to 100000.
	 */
	public int minScale  = 0;
	public int maxScale  = 100000;
	public String layerName;
	public float layerLineWidth;
	
	
	
	
	public String dataSourceName = null;
	public int nShapeType = 0;
	public GeoRect currentMBR;
	public GIS_Geometry geometry[];
	public GIS_GeometryFrame.PolyObject pSHPPolyObject[];
	public boolean isFileOpen = false;
	public boolean onCubic;
	public byte lineAlpha;
	public boolean isFill;
	public int nRecords;
	public int index_draw;
	public boolean isSelectPossible;
	public boolean isSelect;

	
	public GIS_Layer(){
		geoMBR = new GeoRect();
		currentMBR = new GeoRect();
		layerName = null;
		layerLineWidth = 1.0f;
		onCubic = false;
	}
}
