package cn.com.belrofen.res;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.core.App;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.Hold;

/** What the resource screens' tests share besides the core's App helpers. */
class ResTesting extends App {
	private ResTesting() {
	}

	/** The stand-in server runs and zhangsan (local user 1, group 1) is signed in, as the login leaves it. */
	static void signIn() {
		prepare();
		signedInOfDomain();
	}

	/** Taps a picker of the screen and takes the row named so from the list it shows. */
	static void choose(PageActivity page, int picker, String key, String value) {
		tap(page.findViewById(picker));
		until(() -> dialogText().contains("请选择") && !dialogText().contains("正在加载"));
		pick(key, value);
		assertEquals(value, ((TextView) page.findViewById(picker)).getText().toString());
	}

	/** The detail of the row whose key holds value, opened from the resource list that the query opens. */
	static ResourceDetailTabActivity detail(Intent query, String key, String value) {
		ResourceListActivity list = open(ResourceListActivity.class, query);
		clickRow(list, key, value);
		return follow(list, ResourceDetailTabActivity.class);
	}

	/** The detail of the resource of this type whose attribute attr is value, found by a query on it. */
	static ResourceDetailTabActivity detail(int type, String attr, String value) {
		return detail(ResourceDetailTest.query(type, attr, value), attr, value);
	}

	/**
	 * Holds the stand-in server from another thread until answer counts down, 5 s at most; the
	 * flag returned turns true once it answers again.
	 */
	static AtomicBoolean holdServerUntil(CountDownLatch answer) throws InterruptedException {
		CountDownLatch held = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		new Thread(() -> Hold.whileHeld(() -> {
			held.countDown();
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			answered.set(true);
			return null;
		})).start();
		held.await();
		return answered;
	}
}
