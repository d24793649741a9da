package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.com.belrofen.business.message.order.custom.CustomOrderMessageService;
import cn.com.belrofen.business.view.activity.login.SetActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background service that the settings start: new-order messages. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Before
	public void setUp() {
		App.prepare();
		App.signedIn();
	}

	@Test
	public void orderMessageSwitchStartsAndStopsTheOrderService() {
		SetActivity set = App.open(SetActivity.class, null);
		ViewGroup msgSwitch = set.findViewById(R.id.istb_order_msg);
		msgSwitch.getChildAt(1).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CustomOrderMessageService.class.getName(), started.getComponent().getClassName());
		assertEquals("agorder", started.getStringExtra("objtype"));
		assertEquals("true", App.setting("inetgeo.order.service"));
		msgSwitch.getChildAt(1).performClick();
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(CustomOrderMessageService.class.getName(), stopped.getComponent().getClassName());
	}
}
