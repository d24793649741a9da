package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.feedback.FiberFeedBackSelectActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceFiberListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.core.App;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 in Shanghai: a fibre's service feedback on one of its ends, shown again when the fibre's feedback is opened. */
@RunWith(RobolectricTestRunner.class)
public class FiberFeedbackTest {

	@Before
	public void setUp() {
		signIn();
		App.setting("inetgeo.province", "shanghai");
	}

	@Test
	public void fibreEndIsFedBackAndShownAgain() throws Exception {
		// a Shanghai fibre query opens the fibre list
		ResourceFiberListActivity fibres = open(ResourceFiberListActivity.class, ResourceDetailTest.query(15, "name", "XC01-1"));
		ListView rows = (ListView) fibres.findViewById(R.id.listView);
		until(() -> rows.getAdapter().getCount() > 1);
		click(rows, 0);
		ResourceDetailTabActivity fibre = next(fibres, ResourceDetailTabActivity.class);

		FiberFeedBackSelectActivity feedback = feedback(fibre);
		assertEquals("端子信息:ODF-01/01-01", text(feedback, R.id.fiberfb_aconnector));
		feedback.findViewById(R.id.fiberfb_dropdown).performClick();
		pick("label", "A端:XH(徐汇局传输机房)");
		ViewGroup info = (ViewGroup) feedback.findViewById(R.id.fiberfb_feedbackinfo);
		((CustomEditText) info.getChildAt(info.getChildCount() - 1)).setText("A端跳纤已改到ODF-01/01-04");
		feedback.findViewById(R.id.btnOk).performClick();
		until(() -> dialog().contains("反馈成功"));

		List<Map<String, Object>> fed = PageActivity.remote.query("qrcodefiber", "", 0, 5,
				BundleUtil.makeBundleParams("resourcename", "XC01-1")).getData();
		assertEquals(1, fed.size());
		assertEquals("XH(徐汇局传输机房)", fed.get(0).get("aterm"));
		assertEquals(0, fed.get(0).get("aztype"));

		FiberFeedBackSelectActivity again = feedback(fibre);
		assertEquals("A端:XH(徐汇局传输机房)", text(again, R.id.fiberfb_dropdown));
		assertTrue(text(again, R.id.fiberfb_user), text(again, R.id.fiberfb_user).contains("张三"));
	}

	/** The fibre detail's service feedback button opens the feedback screen. */
	private static FiberFeedBackSelectActivity feedback(ResourceDetailTabActivity fibre) {
		View[] button = new View[1];
		until(() -> (button[0] = find(fibre.getWindow().getDecorView(), "纤芯业务反馈")) != null);
		button[0].performClick();
		return next(fibre, FiberFeedBackSelectActivity.class);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}
}
