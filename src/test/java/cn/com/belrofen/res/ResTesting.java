package cn.com.belrofen.res;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.com.belrofen.core.App;
import cn.com.belrofen.frame.base.activity.PageActivity;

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
}
