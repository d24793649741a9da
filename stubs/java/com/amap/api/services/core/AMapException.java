// Stand-in for the AMap search SDK (com.amap.api.services.core.AMapException): a failed search.
package com.amap.api.services.core;

public class AMapException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final String ERROR_IO = "IO 操作异常 - IOException";
	public static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

	public AMapException(String message) {
		super(message);
	}

	/** The listener code of this failure: 27 for I/O (network), 24 for invalid parameters. */
	public int getErrorCode() {
		return ERROR_INVALID_PARAMETER.equals(getMessage()) ? 24 : 27;
	}
}
