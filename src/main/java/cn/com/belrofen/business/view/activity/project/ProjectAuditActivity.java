/*
 * Lets a user record a project acceptance audit made of a status choice, a comment and photos.
 * initView hands the radio group, the comment field, the photo container picH and the launching
 * extras to ProjectAuditCommitListener, so submission reads whatever those views hold at commit
 * time. onActivityResult turns each returned camera shot or chosen image into a 200×200 thumbnail,
 * shrunk by SCALE and tagged with its File, attaches a delete listener to it and appends it to
 * picH.
 */
package cn.com.belrofen.business.view.activity.project;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.project.ProjectAuditCameraListener;
import cn.com.belrofen.business.listener.project.ProjectAuditCommitListener;
import cn.com.belrofen.business.listener.project.ProjectAuditImgDelListener;
import cn.com.belrofen.business.listener.project.ProjectAuditStatusCheckListener;
import cn.com.belrofen.business.util.ImageTools;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @description ：工程审核Activity
 */
public class ProjectAuditActivity extends PageActivity {
	
	//第一次启动activity的请求码,照相
	private static final int PHOTO_GRAPH = 1;
	//第二次启动activity的请求码,简单文件选择器
	private static final int PHOTO_CHOOSE = 2;
	//压缩比例,即长宽缩小为原来的1/SCALE
	private static final int SCALE = 5;
	//需要传入的值
	private Bundle ps;
	//标题
	private RelativeLayout rl_title;
	//标题文本
	private TextView text_title;
	//返回按钮
	private TextView text_back;
	//审核备注
	private CustomEditText comment;
	//拍照按钮
	private ImageView btnPhone;
	//选取图片按钮
	private ImageView btnSelect;
	//确认按钮
	private Button commit;
	//状态选择
	private RadioGroup radio;
	//图片容器.横向
	private LinearLayout picH;
	//选取的图片
	private File picture;
	//压缩后的bitmap
	private Bitmap newBitmap;
	@Override
	protected void onCreateActivity(Bundle icicle) {
		// ps must be read before initView, because the commit listener receives it at
		// construction.
		setContentView(R.layout.gis_project_audit);
		//获取传入的值
		ps = this.getIntent().getExtras();
		//初始化视图内容
		initView();
	}
	
	private void initView(){
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		//返回按钮
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		//标题文本
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		//标题赋值
		text_title.setText("工程验收审核");
		//监听事件
		text_back.setOnTouchListener(new BackListener(this));
		//备注
		comment = (CustomEditText) findViewById(R.id.gis_pa_comments);
		//照相按钮
		btnPhone = (ImageView) findViewById(R.id.gis_pa_phone);
		//选取图片按钮
		btnSelect = (ImageView) findViewById(R.id.gis_pa_selectpic);
		//图片容器
		picH = (LinearLayout) findViewById(R.id.gis_pa_pic_h);
		//确认按钮
		commit = (Button) findViewById(R.id.gis_pa_commit);
		//状态选择
		radio = (RadioGroup) findViewById(R.id.gis_pa_radio);
		//审核备注
		comment.setHint("请输入审核备注...(不可超过200个字符)");
		//确认状态选择
		radio.setOnCheckedChangeListener(new ProjectAuditStatusCheckListener());
		//提交监听事件
		commit.setOnTouchListener(new ProjectAuditCommitListener(this,radio, comment, picH, ps));
		//相机监听事件
		btnPhone.setOnTouchListener(new ProjectAuditCameraListener(this));
		//选取图片监听事件
		btnSelect.setOnTouchListener(new ProjectAuditCameraListener(this));
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results that are not OK, such as a cancelled camera, add no thumbnail.
		if (resultCode == RESULT_OK) { 
			//添加图片到摘要视图
			ImageView iv = new ImageView(this);
			//容器属性
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(200, 200);
			//设置图片属性
			iv.setLayoutParams(lp);
			//图片删除事件
			iv.setOnClickListener(new ProjectAuditImgDelListener(ProjectAuditActivity.this,picH));
			switch (requestCode) { 
			case PHOTO_GRAPH:
			   //1.启动相机
				//存放照片的绝对位置
				String file = Environment.getExternalStorageDirectory() + "/image.jpg";
				// The camera result is read from image.jpg in the external storage root rather
				// than from the returned intent.
				Bitmap bitmap = BitmapFactory.decodeFile(file);
				//压缩之后的图片
				newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()/SCALE, bitmap.getHeight()/SCALE);
				//释放原有bitmap对象
				bitmap.recycle();
				iv.setImageBitmap(newBitmap);
				//传入图片file对象
				iv.setTag(new File(file));
				// A scaled copy is also passed to ImageTools.savePhotoToSDCard, named after the
				// current millisecond time. The tag set above still points at image.jpg.
				ImageTools.savePhotoToSDCard(newBitmap, Environment.getExternalStorageDirectory().getAbsolutePath(),String.valueOf(System.currentTimeMillis()));
				break; 
			case PHOTO_CHOOSE:
				//2.选取了图片
				ContentResolver cr = this.getContentResolver();  
				Uri originalUri = intent.getData();        //获得图片的uri  
				// This File is built from the URI's encoded path and becomes the thumbnail's tag.
				picture = new File(originalUri.getEncodedPath());
		        //得到bitmap图片  
		        try {
					bitmap = MediaStore.Images.Media.getBitmap(cr, originalUri);
					// If getBitmap returns null or throws, iv stays without an image but is still
					// added to picH below.
					if(bitmap != null){
						//压缩后的图片
						newBitmap = ImageTools.zoomBitmap(bitmap, bitmap.getWidth()/SCALE, bitmap.getHeight()/SCALE);
						//释放原有bitmap对象
						bitmap.recycle();
						iv.setImageBitmap(newBitmap);
						//传入图片file对象
						iv.setTag(picture);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			} 
			//添加到父容器中
			picH.addView(iv);
			// Asks picH not to intercept touch events, so touches on the new thumbnail reach its
			// delete listener.
			iv.getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

}
