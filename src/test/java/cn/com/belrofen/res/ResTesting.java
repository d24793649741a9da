package cn.com.belrofen.res;

import cn.com.belrofen.core.App;

/** What the resource screens' tests share besides the core's App helpers. */
class ResTesting extends App {
	private ResTesting() {
	}

	/** The stand-in server runs and zhangsan (local user 1, group 1) is signed in, as the login leaves it. */
	static void signIn() {
		prepare();
		signedInOfDomain();
	}
}
