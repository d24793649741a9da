package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.feedback.SearchFbInfoActvity;
import cn.com.belrofen.business.view.activity.order.common.ReturnCablePlaceholderActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job: feeding back a resource's wrong attribute (a cable section's ends picked in their rooms), my feedback, and
 * committing the feedback kept on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceFeedbackTest {

	@Before
	public void setUp() {
		signIn();
		// the device has a position: feedback is refused without one
		GetLocationManager.currentLocationInfo();
		locate(36.655, 117.025);
	}

	@Test
	public void wrongAddressIsFedBackAndListedAsMine() {
		ResourceDetailTabActivity site = detail(1, "code", "JN-LX-004");
		View form = feedbackForm(site, 103);
		CustomEditText address = (CustomEditText) form.findViewById(103);
		tick(address);
		address.setText("济南市历下区经十路999号");
		((EditText) form.findViewById(R.id.gis_footer_fill_comments)).setText("门牌已改");
		tap(form.findViewById(R.id.gis_grf_commit));
		assertTrue(dialogText(), dialogText().contains("是否提交当前反馈信息"));
		press("确定");
		until(() -> dialogText().contains("成功"));

		Intent mine = new Intent();
		mine.putExtra("commit", true);
		SearchFbInfoActvity list = open(SearchFbInfoActvity.class, mine);
		ListView fb = (ListView) list.findViewById(R.id.gis_gsf_searchfb);
		until(() -> items(fb).contains("济南市历下区经十路999号"));
		assertTrue(items(fb), items(fb).contains("历下局站4") && items(fb).contains("attrid=103"));
	}

	@Test
	public void aCableSectionsEndsArePickedInTheirRoomsAndFedBack() throws Exception {
		ResourceDetailTabActivity section = detail(5, "code", "GL-001");
		View form = feedbackForm(section, 506);
		// each end's room is the section's (the A end's picked again from its site's rooms); a rack, its ODM and two
		// connectors are picked there
		pickEnd(section, form, 505, "历下局站1传输机房", "传输机房ODF架01", "ODM-01", true);
		pickEnd(section, form, 506, "历下局站2传输机房", "传输机房ODF架02", "ODM-03", false);
		// the fibre count, a number field: a word is refused, a number is sent
		CustomEditText fibres = (CustomEditText) form.findViewById(503);
		tick(fibres);
		fibres.setText("六");
		tap(form.findViewById(R.id.gis_grf_commit));
		assertTrue(dialogText(), dialogText().contains("属性【纤芯数】必须为数字"));
		fibres.setText("8");

		tap(form.findViewById(R.id.gis_grf_commit));
		press("确定");
		until(() -> dialogText().contains("成功"));
		assertEquals("8", PageActivity.remote.query("feedback", "", 0, 20, BundleUtil.makeBundleParams("attrid", "503"))
				.getData().get(0).get("feedbackvalue"));
		for (String[] end : new String[][] { { "505", "ODM-01" }, { "506", "ODM-03" } }) { // attribute, ODM
			assertEquals("起始:" + end[1] + " 1-1；终止:" + end[1] + " 1-2", PageActivity.remote.query("feedback", "", 0, 20,
					BundleUtil.makeBundleParams("attrid", end[0])).getData().get(0).get("feedbackvalue"));
		}
	}

	/**
	 * The end field (its attribute id) ticked and tapped: in its room (picked again from the list if asked), the rack,
	 * its ODM and its connectors 1-1 to 1-2.
	 */
	private static void pickEnd(ResourceDetailTabActivity section, View form, int attr, String room, String rack, String odm,
			boolean repick) {
		View end = form.findViewById(attr);
		tick(end);
		tap(end);
		ShadowActivity.IntentForResult asked = shadowOf(section).getNextStartedActivityForResult();
		ReturnCablePlaceholderActivity picker = open(ReturnCablePlaceholderActivity.class, asked.intent);
		until(() -> room.equals(((TextView) picker.findViewById(R.id.gis_gcc_roomname)).getText().toString()));
		if (repick) choose(picker, R.id.gis_gcc_roomname, "name", room);
		choose(picker, R.id.gis_gcc_cableterm, "name", rack);
		choose(picker, R.id.gis_gcc_odm, "name", odm);
		choose(picker, R.id.gis_gcc_startconnector, "name", odm + " 1-1");
		choose(picker, R.id.gis_gcc_endconnector, "name", odm + " 1-2");
		tap(picker.findViewById(R.id.gis_gcc_check));
		shadowOf(section).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("起始:" + odm + " 1-1；终止:" + odm + " 1-2", ((TextView) end).getText().toString());
	}

	@Test
	public void pendingFeedbackIsCommittedFromMyFeedback() {
		Intent pending = new Intent();
		pending.putExtra("commit", false);
		open(SearchFbInfoActvity.class, pending);
		Bundle fb = new Bundle();
		fb.putString("resoucetypeid", "2");
		fb.putString("resourceid", "3");
		fb.putString("attrid", "204");
		fb.putString("resourcename", "历下局站2传输机房");
		fb.putString("originalvalue", "2");
		fb.putString("feedbackvalue", "5");
		fb.putString("feedbackuser", "zhangsan");
		fb.putString("isresfield", "0");
		PageActivity.serviceFactory.getFeedbackService().insert("ag_error_feedback", fb); // kept while offline

		SearchFbInfoActvity list = open(SearchFbInfoActvity.class, pending);
		ListView rows = (ListView) list.findViewById(R.id.gis_gsf_searchfb);
		until(() -> items(rows).contains("历下局站2传输机房"));
		tap(rows.getChildAt(0).findViewById(R.id.gis_gsfi_commit));
		until(() -> PageActivity.serviceFactory.getFeedbackService().query().isEmpty()); // sent, then removed

		Intent mine = new Intent();
		mine.putExtra("commit", true);
		ListView sent = (ListView) open(SearchFbInfoActvity.class, mine).findViewById(R.id.gis_gsf_searchfb);
		until(() -> items(sent).contains("历下局站2传输机房"));
	}

	@Test
	public void pendingFeedbackWithoutAnOriginalValueIsKeptWithoutOne() {
		Intent pending = new Intent();
		pending.putExtra("commit", false);
		open(SearchFbInfoActvity.class, pending);
		Bundle fb = BundleUtil.makeBundleParams("resoucetypeid", "2", "resourceid", "4", "attrid", "204",
				"resourcename", "历下局站4传输机房", "feedbackvalue", "3", "feedbackuser", "zhangsan", "isresfield", "0");
		fb.putString("originalvalue", null); // the attribute had no value
		PageActivity.serviceFactory.getFeedbackService().insert("ag_error_feedback", fb);
		Map<String, Object> kept = PageActivity.serviceFactory.getFeedbackService().query().get(0);
		PageActivity.serviceFactory.getFeedbackService().delete("2", "4", "204");
		assertNull(kept.get("originalvalue"));
	}
}
