/*
 * A stand-in for the app's native library vpipe-jni (no .so ships with the app): a Robolectric shadow
 * of SoftUpdateCallBack whose static initializer does not load the library and whose native
 * initJni() does nothing but count its calls.
 */
package shadows.vpipe;

import cn.com.belrofen.business.callback.version.SoftUpdateCallBack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoftUpdateCallBack.class)
public class ShadowSoftUpdateCallBack {

    public static int initJniCalls;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void initJni() {
        initJniCalls++;
    }
}
