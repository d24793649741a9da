package com.ixvodor.wewinprinter2015_api;

import java.util.Locale;

/**
 * Tells whether the device language is Chinese, which picks the SDK's message texts.
 */
class LanguageDetector {

	public boolean isChinese() {
		return Locale.getDefault().getLanguage().equals("zh");
	}
}
