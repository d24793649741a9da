/*
 * Records an inspection of one well. The coordinates come from the launching intent, and the user
 * adds a well code, remarks and up to three photos before submitting. Commit posts the record
 * fields on a worker thread, and commitH reacts to the result codes that thread sends. After a
 * positive record id comes back, validate checks the photo file sizes and upload() starts a second
 * worker that sends each photo and reports to h. The list picinfos, the counter piccount and the
 * adapter are shared by every photo path and are updated together.
 */
package cn.com.belrofen.business.view.activity.inspect;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.InspectWellResourcePicListAdapter;
import cn.com.belrofen.business.listener.camera.CameraGetPicListener;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ImageTools;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectWellResourceActivity extends PageActivity {

	/**
	 * Both sides of a photo are divided by this for the thumbnail, so a 4000x3000 image becomes
	 * 800x600.
	 */
	private static final int SCALE = 5;
	private Bundle bd;
	private Button takephoto;

	private Button choosephoto;
	private Button delete;
	private Button commit;
	EditText wellcode;
	private TextView lon;
	private TextView lat;
	EditText comments;
	/**
	 * Backs the list adapter, so every change here is followed by notifyDataSetChanged.
	 */
	ArrayList<InspectUploadPhotosInfo> picinfos = new ArrayList<InspectUploadPhotosInfo>();
	private ListView piclistview;
	private File picture;
	/**
	 * Tracks picinfos.size(). The add, delete and result-10 paths all keep it in step, and delete
	 * decides on it.
	 */
	int piccount = 0;
	InspectWellResourcePicListAdapter adapter;
	/**
	 * Server id of the saved record. It stays 0 until bean/add.do returns a positive id, and each
	 * photo upload sends it.
	 */
	long id = 0;
	double longitude = 0;
	double latitude = 0;
	/**
	 * Static, so the newest thumbnail is shared by all instances of this screen.
	 */
	public static Bitmap newBitmap;
	/**
	 * Set to true by h when an upload reports errorcode 0, and read by commitH.
	 */
	boolean ret = false;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_inspect_resource_well_many_photo);
		this.bd = getIntent().getExtras();
		initTitle();
		this.initView();
		this.initData();
	}

	private void initData() {
		// Bundle.getDouble yields 0.0 when the key is absent, so a missing position shows as 0.
		longitude = bd.getDouble("longitude");
		latitude = bd.getDouble("latitude");
		lon.setText(ValidateUtil.toString(longitude) );
		lat.setText(ValidateUtil.toString(latitude));
	}

	private void initView() {
		this.wellcode = (EditText) findViewById(R.id.gis_inspect_resource_well_num);
		wellcode.setInputType(InputType.TYPE_CLASS_TEXT);
		this.lon = (TextView) findViewById(R.id.gis_inspect_resource_well_lon);
		this.lat = (TextView) findViewById(R.id.gis_inspect_resource_well_lat);
		this.comments = (EditText) findViewById(R.id.gis_inspect_resource_well_common);
		//字体大小
		this.wellcode.setTextSize(getResourceDim(R.dimen.gis_text_size_8));
		this.lon.setTextSize(getResourceDim(R.dimen.gis_text_size_8));
		this.lat.setTextSize(getResourceDim(R.dimen.gis_text_size_8));
		this.comments.setTextSize(getResourceDim(R.dimen.gis_text_size_8));
		//hint
		wellcode.setHint("请输入人井编号");
		wellcode.setHintTextColor(getResources().getColor(R.color.gray));
		this.delete = (Button) findViewById(R.id.gis_pic_delete);
		// Acts on ACTION_UP only and returns false, so the touch is not consumed.
		delete.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (piccount > 0) {
						// Removes the last photo in the list, which is the most recently added
						// one.
						picinfos.remove(picinfos.size() - 1);
						--piccount;
						adapter.notifyDataSetChanged();
					} else {
						showDialog("提示信息", "没有要删除的照片");
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
		this.piclistview = (ListView) findViewById(R.id.picslistView);
		this.adapter = new InspectWellResourcePicListAdapter(
				InspectWellResourceActivity.this, picinfos,
				R.layout.gis_inspect_resource_well_upload_pics);
		piclistview.setAdapter(adapter);
		this.takephoto = (Button) findViewById(R.id.gis_take_photo);
		this.choosephoto = (Button) findViewById(R.id.gis_choose_pic);
		this.commit = (Button) findViewById(R.id.gis_inspect_resource_well_commit);
		takephoto.setOnTouchListener(new CameraGetPicListener(this));
		choosephoto.setOnTouchListener(new CameraGetPicListener(this));
		commit.setOnClickListener(commintl);
	}

	private int getDrawableSize(File file) {
		// Integer division truncates. A file of 4,195,327 bytes gives 4096 KB, so it still passes
		// the "> 4096" test in validate.
		long size = file.length() / 1024;// 图片的KB大小
		return (int) size;
	}
	
	public void validate(){
		// An empty list shows an error and starts no upload.
		if(picinfos.size()!=0){
			boolean isOversize = false;
			// Every photo is checked; one oversize photo blocks the whole upload.
			for(InspectUploadPhotosInfo p:picinfos){
				int size = getDrawableSize(p.getTag());
				if(size>4096){
					isOversize = true;
				}
			}
			if(isOversize){
				showDialog("错误提醒","所选文件中有大小超过4096k(4M),不可上传！");
			}else{
				upload();
			}
		}else{
			showDialog("错误信息","请先拍照或选择照片！");
		}
	}

	private void upload() {
		// Message 1 puts up the progress dialog on the UI thread before the worker starts.
		h.sendEmptyMessage(1);
		new Thread(run).start();
	}
	
	OnClickListener commintl = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only an exactly empty code is rejected. The code is not trimmed, so spaces pass,
			// while the remarks are trimmed when sent.
			if ("".equals(wellcode.getText().toString())) {
				showDialog("提示", "请输入人井编号");
			} else {
				try {
					// Message 0 shows the progress dialog before the network thread runs.
					commitH.sendEmptyMessage(0);
					new Thread(runnable).start();
				} catch (Exception e) {
					e.printStackTrace();
					showDialog("提示", "核查提交出错，请联系管理员");
				}
			}
		}
	};

	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// geox carries the longitude and geoy the latitude, both taken from the intent.
				Map<String, Object> obj = new HashMap<String, Object>();
				obj.put("objectType", "wellinspect_sh");
				obj.put("code", wellcode.getText().toString());
				obj.put("geox", InspectWellResourceActivity.this.longitude);
				obj.put("geoy", InspectWellResourceActivity.this.latitude);
				obj.put("comments", comments.getText().toString().trim());
				obj.put("gatherman", InspectWellResourceActivity.this.getAgUser()
						.getUser_Account());
				// The reply is parsed as JSON. A missing "id" key or an unparsable body throws,
				// which ends up as code 3.
				String ret = remote.doPost("bean/add.do", obj);
				JSONObject jsons = new JSONObject(ret);
				if (jsons != null) {
					// A positive id means the record was saved and leads to code 1; zero or a
					// negative id leads to code 2.
					if (jsons.getLong("id") > 0) {
						id = jsons.getLong("id");
						try {
							Message msg = new Message();
							msg.obj = id;
							commitH.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							commitH.sendEmptyMessage(4);
						}

					} else {
						commitH.sendEmptyMessage(2);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				commitH.sendEmptyMessage(3);
			}
		}
	};
	/**
	 * Codes: 0 shows progress, 1 means the record was saved, 2 means the server returned no valid
	 * id, 3 means an exception, 4 means the record was saved but the photo step failed.
	 */
	Handler commitH = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				InspectWellResourceActivity.this.showProgressDialog("提交核查...");
			} else if (msg.what == 1) {
				hideDialog();
				// With photos, success depends on the upload started by validate; without photos,
				// the record alone counts as saved.
				if (picinfos.size() > 0){
					validate();
					// ret is written by h only after the upload thread reports back, and h shows
					// its own success dialog then.
					if(ret){
						showDialogOverrideOKLsr("提示","数据已入库，保存成功", new OnTouchListener() {
							
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								// Finishes on ACTION_DOWN and returns true, so the dialog touch is
								// consumed.
								case MotionEvent.ACTION_DOWN:
									finish();
									break;

								default:
									break;
								}
								
								return true;
							}
						});
					}
				}else{
					showDialogOverrideOKLsr("提示","数据已入库，保存成功", new OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								finish();
								break;

							default:
								break;
							}
							
							return true;
						}
					});
				}
			} else if (msg.what == 2) {
				InspectWellResourceActivity.this.hideDialog();
				InspectWellResourceActivity.this.showDialog("提示", "提交失败");
			} else if (msg.what == 3) {
				InspectWellResourceActivity.this.hideDialog();
				InspectWellResourceActivity.this.showDialog("提示",
						"核查提交出错，请联系管理员");
			} else if(msg.what == 4){
				hideDialog();
				InspectWellResourceActivity.this.showDialog("提示",
						"数据已入库，照片上传出错");
			}
		}
	};
	/**
	 * Request 1 is the camera and request 2 the gallery. Result code 10 replaces the list whatever
	 * the request code.
	 */
	protected void onActivityResult(int requestCode, int resultCode,

	Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The camera writes to this fixed path on external storage.
				String files = Environment.getExternalStorageDirectory()
						+ "/image.jpg";// 保存拍摄图片的文件路径
				Bitmap bm = BitmapFactory.decodeFile(files);
				// A 3000x2000 capture becomes a 600x400 thumbnail here.
				newBitmap = ImageTools.zoomBitmap(bm, bm.getWidth() / SCALE,
						bm.getHeight() / SCALE);
				// The thumbnail is also saved under a file name built from the current time in
				// milliseconds.
				ImageTools.savePhotoToSDCard(newBitmap, Environment
						.getExternalStorageDirectory().getAbsolutePath(),
						String.valueOf(System.currentTimeMillis()));
				InspectUploadPhotosInfo photoinfo1 = new InspectUploadPhotosInfo();
				photoinfo1.setImgbitmap(bm);
				photoinfo1.setNewimgbitmap(newBitmap);
				photoinfo1.setTag(new File(files));
				photoinfo1.setName("image.jpg");
				photoinfo1.setTag(new File(files));
				// At most three photos. A fourth is refused, and its bitmaps are not kept in the
				// list.
				if (picinfos.size() < 3) {
					picinfos.add(photoinfo1);
					piccount++;
					adapter.notifyDataSetChanged();
					// The capture file is deleted only after the photo has been accepted.
					new File(files).delete();
				} else {
					showDialog("提示", "照片多于3张");
				}
				break;
			// Gallery result. The file the provider reports in its data column, else the one taken
			// from the URI's encoded path, is the one the size check measures.
			case 2:// 选择相片返回
				ContentResolver resolver = getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri
				picture = ImageTools.pickedFile(resolver, originalUri);
				// 显得到bitmap图片
				Bitmap bitmap;
				// If decoding fails, the error is only logged and no photo is added.
				try {
					bitmap = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					if (bitmap != null) {
						newBitmap = ImageTools.zoomBitmap(bitmap, bitmap
								.getWidth()
								/ SCALE, bitmap.getHeight() / SCALE);
						InspectUploadPhotosInfo photoinfo2 = new InspectUploadPhotosInfo();
						photoinfo2.setImgbitmap(bitmap);
						photoinfo2.setNewimgbitmap(newBitmap);
						photoinfo2.setName(picture.getName());
						photoinfo2.setTag(picture);
						if (picinfos.size() < 3) {
							picinfos.add(photoinfo2);
							piccount++;
							adapter.notifyDataSetChanged();
						} else {
							showDialog("提示", "照片多于3张");
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}else if(resultCode == 10){
			// Takes the edited list from the "newpics" extra. The list object is kept and refilled
			// so the adapter still points at it, and piccount is reset to the new size.
			ArrayList<InspectUploadPhotosInfo> newpics = (ArrayList<InspectUploadPhotosInfo>) data.getSerializableExtra("newpics");
			picinfos.clear();
			picinfos.addAll(newpics);
			piccount = picinfos.size();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Wires the title bar's back and home controls and sets the title text.
	 */
	private void initTitle() {
		RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.gis_rl_title);
		TextView textview = (TextView)relativeLayout.findViewById(R.id.textCenter);
		TextView btn = (TextView)relativeLayout.findViewById(R.id.imgvBack);
		ImageView home= (ImageView) relativeLayout.findViewById(R.id.imgvLast);
		home.setOnTouchListener(new HomeListener(this));
		textview.setText("人井核查");
		btn.setOnTouchListener(new BackListener(this));
	}
	
	@Override
	protected void onDestroy() {
		// Drops the references to both bitmaps of each photo so they can be collected.
		for(InspectUploadPhotosInfo bean:picinfos){
			if(!bean.getImgbitmap().isRecycled()){
				if(bean.getImgbitmap() !=null){
					bean.setImgbitmap(null);
				}
			}
			if(!bean.getNewimgbitmap().isRecycled()){
				if(bean.getNewimgbitmap() !=null){
					bean.setNewimgbitmap(null);
				}
			}
		}
		if(newBitmap !=null && !newBitmap.isRecycled()){
			newBitmap =null;
		}
		// Cleared only after the loop above has walked the list.
		picinfos =null;
		super.onDestroy();
	}
	
	/**
	 * Every message first dismisses any open dialog. Codes: 1 shows progress, 0 means success, 2
	 * means a network or parse failure, and any other code shows the text in msg.obj.
	 */
	Handler h = new Handler() {
		public void handleMessage(android.os.Message msg) {
			hideDialog();
			if (msg.what == 1) {
				showProgressDialog("正在上传照片,请稍等...");
			} else if(msg.what==0){
				ret=true;
				showDialogOverrideOKLsr("提示信息", "保存成功", new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch event on the dialog, not just a tap, finishes the screen.
						finish();
						return false;
					}
				});
			} else if(msg.what==2){
				showDialog("错误信息", "资源图片上传失败，请检查网络！");
			} else {
				showDialog("提示信息",InspectWellResourceActivity.this.toString(msg.obj));
			}
		}

	};
	
	/**
	 * One Message object is reused for all photos. what starts at 3 and becomes 0 once any photo
	 * returns errorcode "0", and then stays 0. obj is overwritten each time, so only the last
	 * photo's text is kept. For example, if A returns "0" and B returns "1", h gets code 0 with
	 * B's text.
	 */
	Runnable run = new Runnable() {
		public void run() {
			try {
				Message msg = new Message();
				msg.what = 3;
				for(InspectUploadPhotosInfo bean:picinfos){
					// A local bundle that hides the field bd. It carries the resource type, the
					// user account and the record id from the commit.
					Bundle bd=makeBundleParams("restype","wellinspect_sh","user",
							getAgUser().getUser_Account(),"id",id);
					String s = remote.uploadPic(HttpUtil.getUploadURL(InspectWellResourceActivity.this),
							InspectWellResourceActivity.this, bean.getImgbitmap(), bd);
					JSONObject jsonObject = new JSONObject(s);
					// The "object" member is turned back into a string and parsed again to read
					// errorcode and errormsg.
					JSONObject object2 = new JSONObject(InspectWellResourceActivity.this.toString(jsonObject.get("object")));
					msg.obj=InspectWellResourceActivity.this.toString("图片:"+bean.getName()+"上传提示:"+object2.get("errormsg"));
					if ("0".equals(object2.get("errorcode").toString())) {
						msg.what=0;
					}
				}
				h.sendMessage(msg);
			} catch (InterruptedException  e) {
				InspectWellResourceActivity.this.h.sendEmptyMessage(2);
				e.printStackTrace();
			} catch (JSONException e) {
				InspectWellResourceActivity.this.h.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}
	
	};
}
