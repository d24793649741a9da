/*
 * Shows inspection photos from InspectUploadPhotosInfo entries as rows with a bitmap, an image tag
 * and a name, and hands each row's image view back to its entry. The constructor reads two flags
 * from inetgeo.properties. A handler and thread pair looks up a resource's first "aguploadpicture"
 * record on a worker thread. Back on the handler's thread, it shows or hides a button and attaches
 * a ListSearchResviewListener built from that record. The inner touch listener drops list entries
 * by name when a finger lifts.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.belrofen.business.listener.reslist.ListSearchResviewListener;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.inspect.InspectUploadPhotosInfo;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.custom.control.CustomImageView;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class InspectWellResourcePicListAdapter extends BaseAdapter {

	private List<InspectUploadPhotosInfo> list;
	private LayoutInflater mLayoutInflater;
	private Button take, choose, delete;
	/**
	 * name and img are reassigned on each getView call, so they point to the views of the last row
	 * built, not to any one row.
	 */
	private TextView name;
	private CustomImageView img;
	private int mResource;
	private List<Map<String, Object>> showList;
	private boolean isfeedback = false;
	private boolean isOpenPic = false;
	private Properties properties;
	private InspectUploadPhotosInfo map;
	private Map<Integer, Boolean> selectMap;

	
	public List<InspectUploadPhotosInfo> getList() {
		return list;
	}

	public void setList(List<InspectUploadPhotosInfo> list) {
		this.list = list;
	}

	public InspectUploadPhotosInfo getMap() {
		return map;
	}

	public void setMap(InspectUploadPhotosInfo map) {
		this.map = map;
	}

	PageActivity act;
	String resourcetypeid;

	public InspectWellResourcePicListAdapter(PageActivity act, List<InspectUploadPhotosInfo> list, int resource) {
		this.list = list;
		this.act = act;
		this.mResource = resource;
		mLayoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		isfeedback = ValidateUtil.toBoolean(Crypt.getProperty(properties.getProperty("inetgeo.feedback.visible")));
		isOpenPic = ValidateUtil.toBoolean(Crypt.getProperty(properties.getProperty("inetgeo.pic.open")));
		selectMap = new HashMap<Integer, Boolean>();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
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

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// parent must be a ListView. The child index is the position minus the first visible
		// position: with row 10 at the top, position 12 maps to child 2.
		int firstPosition = ((ListView) parent).getFirstVisiblePosition();
		int viewPosition = position - firstPosition;
		ITag.showLog("getItem-" + position, getItem(position).toString());
		// reuse the child already shown at this position, if any
		v = parent.getChildAt(viewPosition);
		// A position with no child on screen, such as a row scrolling into view, gets a new row
		// inflated without a parent.
		if (v == null) {
			v = LayoutInflater.from(act).inflate(mResource, null);
		}
		img = (CustomImageView) v.findViewById(R.id.gis_pic);
		name = (TextView) v.findViewById(R.id.gis_pic_name);
		img.setImageBitmap(list.get(position).getNewimgbitmap());
		img.setTag(list.get(position).getTag());
		name.setText(list.get(position).getName());
		// Each entry keeps the image view it was last bound to, so code holding the entry can
		// reach its view on screen.
		list.get(position).setImg(img);
		return v;
	}

	private Handler handlerLoadPic(final Map<String, Object> map, final Button theBtn, final ProgressBar theProgress,
			final String resourceId) {
		// Created without a Looper, the handler runs its messages on the thread that calls
		// handlerLoadPic. Message 1 starts the lookup and message 0 carries its result.
		return new Handler() {

			public void handleMessage(Message what) {
				if (what.what == 1) {
					theProgress.setVisibility(View.VISIBLE);
					theBtn.setVisibility(View.GONE);
					threadLoadPic(map, this).start();
				} else if (what.what == 0) {
					@SuppressWarnings("unchecked")
					Map<String, Object> uploadMap = (Map<String, Object>) what.obj;
					String modifyDate = "", modifyUser = "";
					if (uploadMap != null) {
						modifyDate = act.toString(uploadMap.get("modifydate"));
						modifyUser = act.toString(uploadMap.get("modifyuser"));
					}
					theProgress.setVisibility(View.GONE);
					// The button stays hidden when no record came back; the listener is still
					// built with the resource ids and an empty modify date and user.
					theBtn.setVisibility(uploadMap != null ? View.VISIBLE : View.GONE);
					theBtn.setOnTouchListener(new ListSearchResviewListener(act, resourcetypeid,
							act.toString(map.get("id")), resourceId, modifyDate, modifyUser));
				}
			}
		};
	}

	final Thread threadLoadPic(final Map<String, Object> map, final Handler handler) {
		return new Thread(new Runnable() {

			@SuppressWarnings("unchecked")
			public void run() {
				Map<String, Object> uploadMap = null;
				try {
					// Only the first element of the returned data is used; a null or empty result
					// leaves uploadMap null.
					PagedResult objlist = PageActivity.getRemote().query("aguploadpicture", "", 0, 2,
							act.makeBundleParams("resourcetypeid", resourcetypeid, "resourceid",
									act.toString(map.get("id"))));
					if (objlist != null && objlist.getData().size() > 0) {
						uploadMap = (Map<String, Object>) objlist.getData().get(0);
					}
				} catch (InterruptedException e) {
					// On interruption the error is logged and null is still sent, so the handler
					// hides both the progress bar and the button.
					ITag.showErrorLog("ResourceListAdapter--LoadPic", e.getMessage());
				}
				Message m = new Message();
				m.obj = uploadMap;
				m.what = 0;
				handler.sendMessage(m);
			}
		});
	}

	class myOnTouchl implements View.OnTouchListener {
	

		private String name;
		
		myOnTouchl(String name) {
			this.name = name;

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// On ACTION_UP the loop removes entries whose name, through ValidateUtil.toString,
			// equals the stored name; other actions change nothing.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				for (int i = 0; i < list.size(); i++) {
					if (ValidateUtil.toString(list.get(i).getName()).equals(name)) {
						list.remove(list.get(i));
					}
				}
				break;
			default:
				break;
			}

			return false;
		}
	}

}
