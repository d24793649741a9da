package cn.com.belrofen.other;

import static cn.com.belrofen.other.OtherTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belrofen.business.view.activity.camera.CameraUploadActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job: a photo of a resource, taken and uploaded from the resource's detail menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcePhotoTest {

	@Before
	public void setUp() {
		signIn(false);
	}

	@Test
	public void aPhotoOfTheResourceIsTakenAndUploaded() throws Exception {
		Intent query = new Intent(); // the site list of a query, as ResourceQueryListener opens it
		query.putExtra("name", "局站2");
		query.putExtra("resourcetypeid", 1);
		query.putExtra("datasource", 1);
		query.putExtra("select", false);
		query.putExtra("isquery", true);
		ResourceListActivity sites = open(ResourceListActivity.class, query);
		clickRow(sites, "code", "JN-LX-002");
		ResourceDetailTabActivity site = next(sites, ResourceDetailTabActivity.class);
		until(() -> texts(site.findViewById(R.id.gis_list_item)).contains("历下局站2"));
		tap(site.findViewById(R.id.imgvLast));
		menu(R.id.gis_gp_camera);

		CameraUploadActivity camera = next(site, CameraUploadActivity.class);
		ImageView pic = (ImageView) camera.findViewById(R.id.gis_pic);
		tap(camera.findViewById(R.id.gis_upload_pic));
		assertEquals("请先拍照或选择照片！", dialogText().split("\n")[1]);
		tap(camera.findViewById(R.id.gis_take_pic));
		takePhoto(camera, Color.DKGRAY);
		assertNotNull(pic.getDrawable());
		tap(camera.findViewById(R.id.gis_upload_pic));
		until(() -> dialogText().contains("上传成功"));
	}
}
