/*
 * Work that runs with a progress dialog at hand and may throw.
 */
package cn.com.belrofen.business.util;

import android.app.ProgressDialog;

public interface IJob 
{
	public void	run(ProgressDialog progress) 
			throws Exception;
}
