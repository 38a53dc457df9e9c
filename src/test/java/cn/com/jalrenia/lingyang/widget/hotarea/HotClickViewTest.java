package cn.com.jalrenia.lingyang.widget.hotarea;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HotClickViewTest {

	static void touch(HotClickView v, float x0, float y0, float x1, float y1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	@Test
	public void tapReportsTheFirstAreaHoldingThePoint() throws Exception {
		HotClickView v = new HotClickView(RuntimeEnvironment.getApplication(), null);
		String xml = "<Areas><Area areaId=\"in\" pts=\"100,100,200,200\"/><Area areaId=\"all\" pts=\"0,0,1920,1497\"/></Areas>";
		v.setImageBitmap(new ByteArrayInputStream(xml.getBytes("UTF-8")),
				Bitmap.createBitmap(1920, 1497, Bitmap.Config.ALPHA_8), (short) 3);
		List<String> hits = new ArrayList<String>();
		v.setOnClickListener((view, area) -> hits.add(area.getAreaId()));
		// fitted: scale 0.5, centred, so the picture spans y 125.75 to 874.25
		v.layout(0, 0, 960, 1000);
		touch(v, 75, 200, 75, 200); // clicking is off at first
		v.setCanClick(true);
		touch(v, 75, 200, 75, 200); // picture (150, 148.5)
		touch(v, 75, 150, 75, 150); // picture (150, 48.5)
		touch(v, 75, 100, 75, 100); // above the picture
		touch(v, 75, 200, 300, 200); // a drag is no tap
		assertEquals(Arrays.asList("in", "all"), hits);
	}
}
