package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.widget.EditText;

import cn.com.belrofen.business.util.Encryptor;
import cn.com.belrofen.business.view.activity.login.UpdatePwActivity;
import cn.com.belrofen.business.view.activity.other.UserOpinionActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's own screens: change of password (its rules, the server, the SMS) and the opinion sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		App.prepare();
		App.signedIn(2L, "lisi", "李四");
	}

	/** The first row the backend holds for the objectType and field. */
	private static JSONObject serverRow(String objectType, String field, String value) throws Exception {
		String reply = PageActivity.getRemote().doPost("bean/query.do", "objectType", objectType, field, value);
		return new JSONObject(reply).getJSONArray("data").getJSONObject(0);
	}

	private static UpdatePwActivity passwordForm(String newPassword, String again) {
		UpdatePwActivity pw = App.open(UpdatePwActivity.class, null);
		assertEquals("lisi", ((EditText) pw.findViewById(R.id.gis_gup_account)).getText().toString());
		((EditText) pw.findViewById(R.id.gis_gup_phone)).setText("13800000002");
		((EditText) pw.findViewById(R.id.gis_gup_new)).setText(newPassword);
		((EditText) pw.findViewById(R.id.gis_gup_ok)).setText(again);
		App.tap(pw.findViewById(R.id.gis_gup_commit));
		return pw;
	}

	@Test
	public void passwordIsChangedOnTheServer() throws Exception {
		UpdatePwActivity pw = passwordForm("Ls@54321", "Ls@54321");
		App.until(() -> App.dialogText().contains("密码更新成功"));
		assertEquals(Encryptor.encrypt("Ls@54321"), serverRow("gisoperator", "name", "lisi").getString("user_password"));
		assertEquals("13800000002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void passwordWithoutEachKindOfCharacterIsRefused() {
		passwordForm("Ls123456", "Ls123456");
		assertTrue(App.dialogText().contains("大写字母、小写字母、数字、特殊符号"));
	}

	@Test
	public void opinionIsSentToTheServer() throws Exception {
		UserOpinionActivity op = App.open(UserOpinionActivity.class, null);
		((EditText) op.findViewById(R.id.gis_opinion_content)).setText("光交箱编码看不清");
		((EditText) op.findViewById(R.id.gis_opinion_phone)).setText("13800000002");
		App.tap(op.findViewById(R.id.gis_grf_commit));
		App.until(op::isFinishing);
		assertEquals("13800000002", serverRow("opinion", "content", "光交箱编码看不清").getString("phone"));
	}
}
