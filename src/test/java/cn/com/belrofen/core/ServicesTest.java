package cn.com.belrofen.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.message.order.custom.CustomOrderMessageService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.login.SetActivity;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.frame.http.impl.Remote;
import cn.com.belrofen.vpipe.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
	public void orderMessageSwitchStartsAndStopsTheOrderService() throws Exception {
		App.setting("inetgeo.message.sleep", "3");
		SetActivity set = App.open(SetActivity.class, null);
		ViewGroup msgSwitch = set.findViewById(R.id.istb_order_msg);
		msgSwitch.getChildAt(1).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CustomOrderMessageService.class.getName(), started.getComponent().getClassName());
		assertEquals("agorder", started.getStringExtra("objtype"));
		assertEquals("true", App.setting("inetgeo.order.service"));

		// an order made now: the service, asking every 3 s for the orders created since, tells of it
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 1000));
		PageActivity.getRemote().add("agorder", BundleUtil.makeBundleParams("ordercode", "WL-2024-100", "name",
				"新网络资源核查", "type", 2, "status", 3, "createdate", now));
		CustomOrderMessageService service = Robolectric.buildService(CustomOrderMessageService.class, started).create()
				.startCommand(0, 1).get();
		NotificationManager notices = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		App.until(() -> shadowOf(notices).size() > 0);
		service.startMessageThread = false;
		View notice = shadowOf(notices).getAllNotifications().get(0).contentView.apply(set, null);
		assertEquals("您有新的网络资源核查工单,点击查看.",
				((TextView) notice.findViewById(R.id.gis_gmco_contenttext)).getText().toString());
		msgSwitch.getChildAt(1).performClick();
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(CustomOrderMessageService.class.getName(), stopped.getComponent().getClassName());
	}

	/** A process whose service factory is first made for a page passed as a Context (as its fragments do) updates the tables. */
	@Test
	public void factoryFirstMadeForAPageAsContextUpdatesTheTables() throws Exception {
		SetActivity set = App.open(SetActivity.class, null);
		for (String name : new String[] { "factory", "dbVsersionService" }) { // a fresh process
			Field f = ServiceFactory.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
		DBManager.getInstance(set, PageActivity.getRemote()).delete("AG_DBVERSION", null, null);
		ServiceFactory factory = ServiceFactory.getInstance((Context) set);
		factory.getDBVsersionService().checkForUpdateDbVersion(PageActivity.getRemote(), true, null);
		assertFalse(factory.getResourceQueryService().query("AG_DBVERSION", null).isEmpty());
	}

	/** The services' connection to the server reads a record by its type and id, as the pages' connection does. */
	@Test
	public void servicesConnectionFindsARecordByTypeAndId() throws Exception {
		App.open(SetActivity.class, null);
		Remote remote = Remote.getInstance(((INetgeoApplication) RuntimeEnvironment.getApplication()).getConfig());
		assertEquals("HX-2024-001", ((Map<?, ?>) remote.find("agorder", 1)).get("ordercode"));
	}

	@Test
	public void orderMessageSwitchTappedOnStartsTheOrderService() {
		SetActivity set = App.open(SetActivity.class, null);
		set.findViewById(R.id.istb_order_msg).performClick(); // off to on
		assertEquals("true", App.setting("inetgeo.order.service"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CustomOrderMessageService.class.getName(), started.getComponent().getClassName());
	}
}
