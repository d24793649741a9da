package com.esri.android.a;

import com.esri.core.portal.d;
import com.esri.core.internal.util.h;
import com.esri.core.runtime.LicenseImpl;
import com.esri.core.runtime.b_2;

import java.util.Date;

public class a_2 {

	public static b_2 a(String clientId) {
		return a_3.c(clientId);
	}

	public static class a_3 {

		private static LicenseImpl a = new LicenseImpl();

		static {
			h.a().a();
		}

		public static com.esri.core.runtime.a_2 a() {
			return a.a();
		}

		public static b_2 a(final String license) {
			return a.a(license);
		}

		public static b_2 a(d details) {
			return a.a(details);
		}

		public static Date b() {
			return a.b();
		}

		private static b_2 c(String clientId) {
			return a.b(clientId);
		}

	}

}
