package cn.com.jalrenia.lingyang.widget.hotarea;

/**
 * One tappable area of a map: its id and its rectangle "left,top,right,bottom" in the pixels of
 * the map bitmap.
 */
public class HotArea {

	String areaId;
	int[] pts;

	public HotArea(String areaId, int[] pts) {
		this.areaId = areaId;
		this.pts = pts;
	}

	public String getAreaId() {
		return areaId;
	}

	public boolean contains(float x, float y) {
		return pts != null && x >= pts[0] && x < pts[2] && y >= pts[1] && y < pts[3];
	}
}
