/*
 * Lists remote pictures described by maps with "id", "picname" and "picpath", downloading each
 * image on its own worker thread. getView tags the row's image view with the picture id and sends
 * message 1 to a new handler. The handler shows a progress bar and starts loadThread. loadThread
 * fetches the data through picsDownload, turns it into a Bitmap and answers with message 0 on
 * success or 2 on failure. The image view's tag is the shared state that lets stale answers be
 * dropped.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.image.ImageUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InspectWellResourceQueryPicsListAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private ImageView img;
	private TextView name;
	private PageActivity act;
	private int mResource;
	private ProgressBar bar;

	public InspectWellResourceQueryPicsListAdapter(PageActivity act, List<Map<String, Object>> list, int resource) {
		this.list = list;
		this.act = act;
		this.mResource = resource;
	}

	@Override
	public int getCount() {
		if (list != null && list.size() > 0) {
			return list.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static List<View> listViews = new ArrayList<View>();

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ITag.showLog("getItem-" + position, getItem(position).toString());
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		if (v == null) {
			v = LayoutInflater.from(act).inflate(mResource, null);
		}
		img = (ImageView) v.findViewById(R.id.gis_inspect_resource_well_query_pics_item_pic);
		name = (TextView) v.findViewById(R.id.gis_inspect_resource_well_query_pics_item_pic_name);
		bar = (ProgressBar) v.findViewById(R.id.gis_rp_loading);
		// A download starts when the view is bound to a different picture id than before. The handler
		// is created here, so its messages run on the thread calling getView.
		long picId = ValidateUtil.toLong(map.get("id"));
		// The tag is stored as a boxed Long, so Long.valueOf(picId).equals matches it; a row
		// already tagged with this id is not downloaded again.
		if (!Long.valueOf(picId).equals(img.getTag())) {
			img.setTag(picId);
			// img and bar are passed as arguments, so each handler keeps its own row's views even
			// though later getView calls overwrite the fields of the same names.
			loadHandler(picId, ValidateUtil.toString(map.get("picname")),
					ValidateUtil.toString(map.get("picpath")), img, bar).sendEmptyMessage(1);
		}
		return v;
	}

	private Handler loadHandler(final long id, final String picName, final String picPath, final ImageView img,
			final ProgressBar bar) {

		return new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Drops messages for a view that has since been bound to another id: a view
				// started for id 5 and then reused for id 7 ignores the answers for id 5.
				if (!Long.valueOf(id).equals(img.getTag())) {
					return;
				}
				if (msg.what == 1) {
					img.setVisibility(View.GONE);
					bar.setVisibility(View.VISIBLE);
					loadThread(this, id, picName, picPath).start();
				} else if (msg.what == 0) {
					img.setVisibility(View.VISIBLE);
					bar.setVisibility(View.GONE);
					img.setImageBitmap((Bitmap) msg.obj);
				} else if (msg.what == 2) {
					img.setVisibility(View.VISIBLE);
					bar.setVisibility(View.GONE);
					// The failure text carried in msg.obj is not shown; only the failure
					// background is set.
					img.setBackgroundResource(R.drawable.gis_pic_failed);
				}
			}
		};
	}

	final Thread loadThread(final Handler handler, final long id, final String picName, final String picPath) {
		return new Thread(new Runnable() {

			@Override
			public void run() {
				Message m = new Message();
				m.what = 0;
				try {
					Bundle bundle = new Bundle();
					bundle.putLong("id", id);
					bundle.putString("name", picName);
					bundle.putString("path", picPath);
					String dataStr = PageActivity.getRemote().picsDownload(bundle);
					JSONObject jsonObject = new JSONObject(dataStr);
					String objectStr = jsonObject.getString("object");
					// image data sits between the first '=' and the first '}'
					objectStr = objectStr.substring(objectStr.indexOf("=") + 1, objectStr.indexOf("}"));
					if (!"".equals(objectStr)) {
						m.obj = ImageUtil.strToImage(objectStr);
					} else {
						m.what = 2;
						m.obj = "从服务端没下载到图片信息";
					}
				} catch (InterruptedException e) {
					m.what = 2;
					m.obj = e.getMessage();
				} catch (JSONException e) {
					m.what = 2;
					m.obj = e.getMessage();
				} catch (RuntimeException e) {
					m.what = 2;
					m.obj = e.getMessage();
				}
				handler.sendMessage(m);
			}
		});
	}

}
