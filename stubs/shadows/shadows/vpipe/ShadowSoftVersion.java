/*
 * A stand-in for the app's native library vpipe-jni: a Robolectric shadow of SoftVersion whose
 * native initJni() does nothing but count its calls.
 */
package shadows.vpipe;

import cn.com.belrofen.business.thread.validate.SoftVersion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoftVersion.class)
public class ShadowSoftVersion {

    public static int initJniCalls;

    @Implementation
    protected void initJni() {
        initJniCalls++;
    }
}
