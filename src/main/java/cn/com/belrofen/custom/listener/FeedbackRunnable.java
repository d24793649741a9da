/*
 * Worker-thread body of the feedback click. It scans every adapter row for a checked box and takes
 * that row's name and id. If both are non-empty, it sends a "feedback" record through the remote.
 * The record is built from the listener's Bundle, the current location and the device IMEI. Each
 * outcome sets listener.MSG before messaging the handler, so the dialog shows the text chosen
 * here.
 */
package cn.com.belrofen.custom.listener;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.application.AppInfo;
import cn.com.belrofen.vpipe.R;

import java.util.Date;

class FeedbackRunnable implements Runnable
{
	final CustomDialogCutFeedbackListener listener;

	FeedbackRunnable(CustomDialogCutFeedbackListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void run()
	{
		try
		{
			LayoutInflater inflater = LayoutInflater.from(listener.act);
			// One inflated row is offered as the recycled view to every getView call, so the
			// checks are read from whatever view the adapter returns for each position.
			View convertView = inflater.inflate(R.layout.gis_cutport_list_item, null);
			listener.feedbackvalue = "";
			listener.feedbackid = "";
			for (int i = 0; i < listener.adapter.getCount(); i++)
			{
				View itemView = listener.adapter.getView(i, convertView, null);
				if (itemView != null)
				{
					CheckBox check = (CheckBox) itemView.findViewById(R.id.gis_gcli_select_checked);

					TextView gis_gcli_name = (TextView) itemView.findViewById(R.id.gis_gcli_name);
					TextView gis_gcli_id = (TextView) itemView.findViewById(R.id.gis_gcli_id);

					// If several rows are checked, the last one wins. The fields are cleared
					// before the loop, so they stay empty if no row is checked now.
					if (check.isChecked())
					{
						listener.feedbackvalue = ValidateUtil.toString(gis_gcli_name.getText());
						listener.feedbackid = ValidateUtil.toString(gis_gcli_id.getText());
					}
				}
			}
			if (ValidateUtil.notEmpty(listener.feedbackvalue) && ValidateUtil.notEmpty(listener.feedbackid))
			{
				// When no location is available, longitude and latitude are sent as empty strings.
				Location loc = GetLocationManager.currentLocationInfo();

				// Combines resourcesid, useraccount, resourcetypeid and name from the listener's
				// Bundle with fixed flags and the selected row. The date is sent in
				// Date.toString() form.
				Bundle params = BundleUtil.makeBundleParams("resourceid", ValidateUtil
						.toString(listener.ps.get("resourcesid")), "domain", "", "attrid", "", "feedbackdate",
						new Date().toString(), "feedbackuser", ValidateUtil.toString(listener.ps.get("useraccount")),
						"feedbackcomments", "", "taskcode", "", "isbehalf", "", "longitude", loc == null ? ""
								: ValidateUtil.toString(Double.valueOf(loc.getLongitude())), "latitude", loc == null ? ""
								: ValidateUtil.toString(Double.valueOf(loc.getLatitude())), "isunanimous", "1", "imei", AppInfo
								.getImei(listener.act), "feedbackstatus", "0", "iscomplete", "0", "isresfield", "2",
						"isexists", "1", "iscorrect", "0", "resoucetypeid", ValidateUtil.toString(listener.ps
								.get("resourcetypeid")), "resourcename", ValidateUtil.toString(listener.ps.get("name")),
						"feedbackvalue", listener.feedbackvalue, "feedbackid", listener.feedbackid);

				listener.remote.add("feedback", params);
				listener.MSG = "数据提交成功！";
				// Success and incomplete data both use code 0, so the handler tells them apart
				// only by MSG.
				listener.handler.sendEmptyMessage(0);
			}
			else
			{
				listener.MSG = "数据不完整，请联系管理员！";
				listener.handler.sendEmptyMessage(0);
				return;
			}
		}
		catch (InterruptedException e)
		{
			// Code 2 is sent only for InterruptedException, with its message appended to the
			// failure text.
			listener.MSG = "数据提交失败：" + e.getMessage();
			listener.handler.sendEmptyMessage(2);
		}
	}

}
