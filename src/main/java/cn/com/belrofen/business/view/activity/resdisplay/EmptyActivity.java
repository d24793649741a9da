package cn.com.belrofen.business.view.activity.resdisplay;

import android.app.Activity;

/**
 * 空页面
 * 
 * 
 */
public class EmptyActivity extends Activity {

}
