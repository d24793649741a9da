/*
 * Exposes static helpers over one shared license object, which a_3's static initializer creates
 * and then initializes the runtime for when a_3 is first used. The outer a(clientId) validates a
 * client ID through it, and a_3's other methods read the license level and expiry or validate a
 * license string or portal license details.
 */
package com.esri.android.a;

import com.esri.core.internal.util.RuntimeInitializer;
import com.esri.core.portal.PortalLicense;
import com.esri.core.runtime.LicenseImpl;
import com.esri.core.runtime.LicenseLevel;
import com.esri.core.runtime.LicenseStatus;

import java.util.Date;

public class a_2 {

	public static LicenseStatus a(String clientId) {
		return a_3.c(clientId);
	}

	public static class a_3 {

		private static LicenseImpl a = new LicenseImpl();

		static {
			RuntimeInitializer.getInstance().initialize();
		}

		public static LicenseLevel a() {
			return a.getLicenseLevel();
		}

		public static LicenseStatus a(final String license) {
			return a.validateLicenseString(license);
		}

		public static LicenseStatus a(PortalLicense details) {
			return a.validateLicenseInfo(details);
		}

		public static Date b() {
			return a.getExpiry();
		}

		private static LicenseStatus c(String clientId) {
			return a.validateClientId(clientId);
		}

	}

}
