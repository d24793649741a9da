/*
 * Declares the application's custom permission name as a string constant.
 */
package cn.com.belrofen.vpipe;

public final class Manifest {
    public final static class permission {
        public final static String THIRDPARTY = "gxlu.permission.THIRDPARTY";
    }
}
