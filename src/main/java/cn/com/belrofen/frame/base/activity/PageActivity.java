/*
 * Base activity for configuration-driven pages. Each page is described by a Page passed in the
 * launching intent, along with the name of a properties or XML resource that becomes its local
 * settings. onCreate runs a fixed setup sequence and then hands off to the subclass through
 * onCreateActivity. startPage writes the same two extras for the next page, so every page
 * configures itself the same way. The remote, service factory, resource config, layout params and
 * access type are static and shared by all pages, while the dialog helpers all use one lazily
 * created CustomDialog per activity.
 */
package cn.com.belrofen.frame.base.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.business.util.AntiHijackingUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.IJob;
import cn.com.belrofen.business.util.IOUtil;
import cn.com.belrofen.business.util.IRenderer;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.SimpleXmlParser;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.frame.http.impl.CommonRemote;
import cn.com.belrofen.frame.service.download.DownloadService;
import cn.com.belrofen.frame.service.message.MessengerService;
import cn.com.belrofen.vpipe.R;
import cn.com.ixvodor.printer.LabelPrinter;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public abstract class PageActivity extends AbstractActivity
{
  public static final String ERROR_TITLE = "系统异常";
  public static final int BEGIN = 1;
  public static final int END = 0;
  public static final int ERROR = -1;
  /**
   * These keys hold the same literals that onCreate reads and startPage writes, "_config" and
   * "_pagedef".
   */
  protected static final String _CONFIG_FILE_KEY = "_config";
  protected static final String _PAGE_DEF_KEY = "_pagedef";
  protected static final String _URL_KEY = "_URL";
  protected String TAG = "BASEPAGE";
  private CustomDialog dialog;
  protected SimpleXmlParser xmlConfig;
  public Properties properties;
  protected ServiceConnection mConnection;
  public Handler handler;
  /**
   * The static fields below are shared by every page instance, so whatever one page assigns is
   * what the next page sees.
   */
  public static ServiceFactory serviceFactory;
  public static LinearLayout.LayoutParams params = null;
  protected Messenger downloadServiceMessenger;
  public static Message message;
  public static Properties resConfig;
  public static IRemote remote;
  /**
   * Set in initUI from a Crypt-decoded entry in inetgeo.properties.
   */
  public boolean orderModel = false; 
  private static String accessType = "";
  public Marker selectedmarker;  //被选中的marker
  protected com.galtevik.util.LabelPrinter printsh;
  protected LabelPrinter print;
  public PointMgr latlng; 
  public Display display;
  public LatLng xy = null;
  public LinearLayout progress;
  
  
 
  /**
   * Final, so subclasses cannot reorder setup and hook in through onCreateActivity instead.
   * display must be set before initUI, because getWidth9 reads it. If any step throws, the page
   * logs the error, shows a toast with the message and cause (each replaced by empty text when
   * null), and finishes.
   */
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    try {
      super.onCreate(savedInstanceState);
      message = new Message();
      // The page definition is optional; the title changes only when it has a non-empty name.
      Page page = (Page)getIntent().getSerializableExtra("_pagedef");
      String title = null;
      if (page != null) {
        title = page.getName();
      }
      if (ValidateUtil.notEmpty(title)) {
        setTitle(title);
      }
      serviceFactory = ServiceFactory.getInstance(this);

      this.handler = new Handler();
 
      display = getWindowManager().getDefaultDisplay();

      // createRemote returns the existing static remote if there is one, so only the first page
      // builds a CommonRemote.
      remote = createRemote();
      doConfig(getIntent().getStringExtra("_config"));
      this.dialog = new CustomDialog(this);
      

            
      initUI();

      this.onCreateActivity(savedInstanceState);
    }
    catch (Exception e)
    {
      ITag.showError(this.TAG, e.getMessage(), e);
      ToastUtil.show(this, "系统错误 " + (e.getMessage() == null ? "" : e.getMessage()) + (e.getCause() == null ? "" : e.getCause()));
      finish();
    }
  }

	/**
	 * params is static and built only once. Its width is therefore fixed at 90% of the display
	 * width of the first page that created it, for example 972 for a 1080-pixel display.
	 */
	public void initUI() {
		/** 获取是否工单中 */
		Object customerStr = FileOperation.getPropertiesFile(
				"inetgeo.properties", this).get("inetgeo.ordermodel");
		orderModel = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil
				.toString(customerStr)));
		if (ValidateUtil.empty(params)) {
			params = new LinearLayout.LayoutParams(getWidth9(), LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = getResourceDim(R.dimen.set_margin_top);
		}
	}
	
		
  protected abstract void onCreateActivity(Bundle savedInstanceState);

	protected IRemote createRemote() {
		if (remote == null) {
			remote = new CommonRemote(getConfig());
		}

		return remote;
	}

  public static IRemote getRemote()
  {
    return remote;
  }

  /**
   * Resolves name in one of three ways. "0x…" is parsed as a hexadecimal resource id. An http or
   * https URL is fetched through HttpUtil. A name like "icon.png" is looked up as the drawable
   * "icon", where an id of 0 means there is no such drawable. If none of these gives a bitmap, the
   * name is tried as a classpath resource. For ".png" names this uses the name with the suffix
   * already stripped. A null name returns null.
   */
  public Bitmap getBitmap(String name)
  {
    Bitmap bitmap = null;
    if (name == null)
    {
      bitmap = null;
    }
    else
    {
      if (name.startsWith("0x")) {
        try {
          // Errors in parsing or drawable lookup are only logged, so the classpath fallback below
          // still gets a try.
          int id = Integer.parseInt(name.substring(2), 16);
          BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(id);
          bitmap = bd.getBitmap();
        }
        catch (Exception e) {
          ITag.showError(this.TAG, e.getMessage(), e);
        }
      } else if ((name.toLowerCase().startsWith("http://")) || (name.toLowerCase().startsWith("https://"))) {
        bitmap = HttpUtil.fetchImage(name);
      } else if (name.endsWith(".png")) {
        name = name.substring(0, name.length() - 4);

        int imgId = getResources().getIdentifier(name, "drawable", getPackageName());

        if (imgId != 0) {
          BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(imgId);
          bitmap = bd.getBitmap();
        }
      }

      if (bitmap == null) {
        InputStream is = getClassLoader().getResourceAsStream(name);
        if (is != null) {
          bitmap = BitmapFactory.decodeStream(is);
        }
      }
    }
    return bitmap;
  }

	/**
	 * Returns true only when a login page with a class name is configured and has been started.
	 * Otherwise it returns false and does not navigate.
	 */
	public boolean startLoginPage() {
		boolean need = false;

		Page page = getConfig().getLoginPage();
		if ((page != null) && (page.getClassName() != null)) {
			need = true;

			Intent intent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP clears pages above an existing instance of the target.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startPage(page, intent);
		}

		return need;
	}

  public void startMainPage()
  {
    Intent intent = new Intent();
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    Page page = getConfig().getMainPage();
    startPage(page, intent);
  }

  public void startPage(Page page)
  {
    startPage(page, null);
  }

  /**
   * Intent flags set by the caller are kept. The two extras written here are what onCreate of the
   * target page reads to find its title and config resource. A URL class name goes to startWebView
   * instead of starting an activity.
   */
  public void startPage(Page page, Intent intent)
  {
    String className = page.getClassName();
    if (intent == null) {
      intent = new Intent();
    }

    if (isUrl(className))
      startWebView(className);
    else {
      intent.setClassName(this, className);
      intent.putExtra("_config", page.getConfig());
      intent.putExtra("_pagedef", page);
      startActivity(intent);
    }
  }

  /**
   * Hands rows loaded on a worker thread to a list's data on the main thread, together with the
   * notice the list needs.
   */
  protected <T> void showRows(final List<T> data, final List<? extends T> rows, final BaseAdapter adapter)
  {
    runOnUiThread(new Runnable() {
      public void run() {
        data.addAll(rows);
        adapter.notifyDataSetChanged();
      }
    });
  }

  protected void startWebView(String url)
  {
  }

  /**
   * Does nothing for a null job. Otherwise it reuses progressDialog if one exists, or else calls
   * the two-argument overload. The job then runs on a new thread with that dialog. handler must
   * already exist, which it does after onCreate. The error post is queued before the hide post, so
   * both run in that order on the main thread.
   */
  protected void showProgressing(Object subject, Object message, final IJob job)
  {
    if (job == null) {
      return;
    }
    final ProgressDialog dialog = progressDialog == null ? showProgressing(subject, message) : progressDialog;
    new Thread()
    {
      public void run()
      {
        try {
          job.run(dialog);
        }
        catch (final Exception e) {
          e.printStackTrace();
          PageActivity.this.handler.post(new Runnable() {
            public void run() {
              PageActivity.this.showError(e);
            }
          });
        }
        finally
        {
          PageActivity.this.handler.post(new Runnable() {
            public void run() {
              PageActivity.this.hideProgressing();
            }
          });
        }
      }
    }
    .start();
  }

	/**
	 * resConfig is reloaded on every call. The page config is chosen by suffix: ".properties"
	 * fills properties, ".xml" fills xmlConfig, and any other name, or an empty one, leaves both
	 * unset.
	 */
	protected void doConfig(String config) {
		resConfig = HttpUtil.properties(this, "resconfig.properties");
		if (!ValidateUtil.empty(config)) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				IOUtil.copy(getClassLoader().getResourceAsStream(config), baos);
			} catch (IOException e) {
				e.printStackTrace();
			}

			InputStream is = getClassLoader().getResourceAsStream(config);

			if (config.endsWith(".properties"))
				doConfigProperties(is);
			else if (config.endsWith(".xml"))
				doConfigXml(is);
		}
	}

  protected void doConfigProperties(InputStream is)
  {
    try{
      this.properties = new Properties();

      this.properties.load(is);
    }
    catch (IOException e)
    {
      ITag.showErrorLog("PAGEACTIVITY_ERROR", e.getMessage());
    }
  }

  protected void doConfigXml(InputStream is)
  {
    this.xmlConfig = new SimpleXmlParser(is);
  }
 
  public ServiceFactory getServiceFactory()
  {
    return serviceFactory;
  }
  
  /**
   * Loads resconfig.properties from assets only when resConfig is null. In both branches the raw
   * value is passed through Crypt.getProperty.
   */
  public String getResConfigProperty(String key)
  {
	  if(resConfig!=null){
		  return Crypt.getProperty(resConfig.getProperty(key));
	  }else{
		  resConfig = FileOperation.getPropertiesByAssets("resconfig.properties",this);
		  return Crypt.getProperty(resConfig.getProperty(key));
	  }
	  
  }

  /**
   * Prefers the properties config over the XML config and returns null when neither is loaded.
   * Unlike getPropertyForDecode, it returns properties values undecoded.
   */
  protected String getProperty(String key)
  {
    return this.properties != null ? this.properties.getProperty(key) : this.xmlConfig != null ? this.xmlConfig.getText(key) : null ;
  }
  
  /**
   * Requires a page config from a .properties resource; with XML or no config, properties is null.
   * The value is stored in its Crypt.setProperty form.
   */
  public void setPropertyByEncode(String key,String value)
  {
   this.properties.setProperty(key, Crypt.setProperty(value));
  }
  
  /**
   * Only values from properties are passed through Crypt.getProperty. XML values are returned as
   * they are.
   */
  public String getPropertyForDecode(String key){
	  return this.properties != null ? Crypt.getProperty(this.properties.getProperty(key)) : this.xmlConfig != null ? this.xmlConfig.getText(key) : null;
  }

  /**
   * The default is used only when the decoded value is null, so an empty string is returned as it
   * is.
   */
  protected String getProperty(String key, String default_value)
  {
    String value = getPropertyForDecode(key);
    return value != null ? value : default_value;
  }

  protected boolean getPropertyBoolean(String key)
  {
    return ValidateUtil.toBoolean(getPropertyForDecode(key));
  }

  protected int getPropertyInt(String key) {
    return ValidateUtil.toInt(getPropertyForDecode(key));
  }

  protected double getPropertyDouble(String key) {
    return ValidateUtil.toDouble(getPropertyForDecode(key));
  }

  /**
   * mConnection is set only by bindDownloadService, so pages that never bound the service skip the
   * unbind.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.mConnection != null) {
      unbindService(this.mConnection);
    }
  }
  
  
  @Override
protected void onPause() {
    // When the check fails, a long toast warns the user; super.onPause still runs afterwards in
    // every case.
    if (!AntiHijackingUtil.checkActivity(this)) {
      Toast.makeText(this, "您的登录界面被劫持，请确认登录环境是否安全", Toast.LENGTH_LONG).show();
    }
   super.onPause();
}

  /**
   * Does nothing while a messenger is held. After onServiceDisconnected clears the messenger, a
   * later call creates a new connection. Replies from the service are delivered to the handler the
   * caller supplies, not to this page's own handler.
   */
  protected void bindDownloadService(final Handler handler)
  {
    if (this.downloadServiceMessenger == null) {
      this.mConnection = new ServiceConnection()
      {
        public void onServiceConnected(ComponentName componentName, IBinder service) {
          PageActivity.this.downloadServiceMessenger = new Messenger(service);
          try {
            // Registration has to come first so that the service knows where to reply. The next
            // message carries, as arg1, the hashCode of this anonymous connection object, not the
            // activity's hashCode.
            Message msg = Message.obtain(null, MessengerService.MSG_REGISTER_CLIENT);
            msg.replyTo = new Messenger(handler);
            PageActivity.this.downloadServiceMessenger.send(msg);

            msg = Message.obtain(null, MessengerService.MSG_SET_VALUE, hashCode(), 0);
            PageActivity.this.downloadServiceMessenger.send(msg);
          }
          catch (RemoteException e) {
          }
        }

        public void onServiceDisconnected(ComponentName name) {
          PageActivity.this.downloadServiceMessenger = null;
        }
      };

      Intent downloadServiceIntent = new Intent(this, DownloadService.class);
      // Starting the service before binding keeps it alive after this page unbinds.
      startService(downloadServiceIntent);
      bindService(downloadServiceIntent, this.mConnection, BIND_AUTO_CREATE);
    }
  }
  
  /**
   * The result is truncated toward zero. For example, 1080 × 0.33 = 356.4 gives 356.
   */
  public int getWidth(double scale)
  {
    return (int) (display.getWidth() * scale);
  }
  
  public int getWidth9()
  {
    return (int) (display.getWidth() * 0.9);
  }
  
  
  public int getHeight(double scale)
  {
    return (int) (display.getHeight() * scale);
  }
  
  
  
  public String getResourceStr(int resId)
  {
    return getResources().getString(resId);
  }
  
  public Drawable getResourceDra(int resId)
  {
    return getResources().getDrawable(resId);
  }

  /**
   * Fractional dimensions are truncated, so 12.75 becomes 12.
   */
  public int getResourceDim(int resId)
  {
    return (int)getResources().getDimension(resId);
  }
  
  /**
   * Like all the dialog helpers below, this creates the shared CustomDialog if it is missing, so
   * it still works when dialog is null.
   */
  public void showListDialog(String title,BaseAdapter adapter,AdapterView.OnItemClickListener itemClickListener)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showListDialog(title,adapter,itemClickListener);  
  }
  
  public void showSearchListDialog(String title,BaseAdapter adapter,AdapterView.OnItemClickListener itemClickListener,View.OnTouchListener okonTouchListener)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showSearchListDialog(title,adapter,itemClickListener,okonTouchListener);  
  }
  
  class ResistJdGui {
	  
	  public void settime(String s1,String s2){
		  
	  }
  };
  
  

  public void showDialog(String title, String message)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showDialog(title,message);
	  
  }
  
  public void showDialogOverrideOKLsr(String title, String message,View.OnTouchListener onTouchListener)
  {
  	if(dialog==null){
  		dialog = new CustomDialog(this);
  	}
  	dialog.showDialogOverrideOKLsr(title,message,onTouchListener);
  	  
  }

  public void showCapability(final AbstractActivity.IUserInput io)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showCapabilityDialog(PageActivity.this,io);
  }



  
  public void showCapabilityForXCustomer(final AbstractActivity.IUserInput io)
  {
  	  if(dialog==null){
  		  dialog = new CustomDialog(this);
  	  }
  	  dialog.showCapabilityDialogForXCustomer(PageActivity.this,io);
  }
	  
  
  /**
   * Same arguments, delegated to showInputDialog.
   */
  public void showinputDialog(String title,
			String message, String defaultText, final AbstractActivity.IUserInput io) {
	  showInputDialog(title, message, defaultText, io);
  }
  
  
  
  public void showDialog(String title, String message,View.OnTouchListener onTouchListener)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showDialog(title,message,onTouchListener);  
  }
  
  public void showDialog(int titleId, String message,View.OnTouchListener onTouchListener)
  {
	 showDialog(getResourceStr(titleId),message,onTouchListener);
  }
  
  public void showDialog(int titleId, int messageId,View.OnTouchListener onTouchListener)
  {
	 showDialog(getResourceStr(titleId),getResourceStr(messageId),onTouchListener);
  }
  
  public void showDialog(String title, String message,View.OnTouchListener onTouchListener,View.OnTouchListener onNoTouchListener)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showDialog(title,message,onTouchListener,onNoTouchListener);  
  }
  
  public void showDialog(String title, String message,String button,View.OnTouchListener onTouchListener,View.OnTouchListener onNoTouchListener)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showDialog(title,message,button,this,onTouchListener,onNoTouchListener);  
  }
  
  
  
  /**
   * objects must not be null. Each option label comes from the renderer when one is given, and
   * otherwise from string concatenation, which turns a null element into "null". A null title
   * falls back to the default selection title resource. The negative button only dismisses the
   * dialog.
   */
  public void showSelectDialog(Object[] objects, String title,
			DialogInterface.OnClickListener listener, IRenderer ir) {
	  AlertDialog.Builder builder = new AlertDialog.Builder(PageActivity.this);
      if (title != null)
      {
        builder.setTitle(title);
      }
      else {
        builder.setTitle(R.string.dialog_objoption_select);
      }
      String[] options = new String[objects.length];
      for (int i = 0; i < options.length; i++)
      {
        Object obj = objects[i];
        String option = ir != null ? ir.render(obj) : (new StringBuilder()).append(obj).toString();
        options[i] = option;
      }

      builder.setIcon(android.R.drawable.ic_dialog_info).setItems(options, listener).setNegativeButton(R.string.gis_cannecl, new DialogInterface.OnClickListener()
      {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      }).show();
	  
  }
  
  public void showProgressDialog(String message)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showProgressDialog(message);
	  
	  
  }
  
  public void showProgressDialog(int resourceId)
  {
	  showProgressDialog(this.getResourceStr(resourceId));
  }
  
  public void showFeedbackInfoDialog(Bundle bundle)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showFeedbackDialog(bundle);
  }
  
  public void showConnectorInfoDialog(Bundle bundle)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showConnectorInfoDialog(bundle);
  }
  
  public void showConnectorInfo4PanelDialog(Bundle bundle)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showConnectorInfo4PanelDialog(bundle);
  }
  
  public void showFiberInservice4PanelDialog(Map<Integer, Map<String, Object>> data,Handler mHandler)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showFiberInservice4PanelDialog(data, PageActivity.this,mHandler);
  }
  
  public void showCheckBoxDialog(String title,BaseOnItemClickListener ItemClickListener, ListAdapter listAdapter)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showCheckBoxDialog(title,ItemClickListener,listAdapter,display);
  }
  
  public void showCheckDialog(String title,BaseOnItemClickListener ItemClickListener, ListAdapter listAdapter)
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  dialog.showCheckDialog(title,ItemClickListener,listAdapter);
  }
  
  public void showCutPortDialog(PageActivity activity,Bundle bundle,String type) throws InterruptedException
  {
	  if(dialog==null){
		  dialog = new CustomDialog(this);
	  }
	  // The static shared remote is passed on, so the dialog uses the same connection as the
	  // pages.
	  dialog.showCutPortDialog(activity,bundle,type,remote);
  }
  
  public String toString(Object object)
  {
	  return ValidateUtil.toString(object);
  }
  
  /**
   * Does nothing if no dialog has been created.
   */
  public void hideDialog(){
	  if(dialog!=null){
		  dialog.hideDialog();
	  }
  }

  public LabelPrinter getPrint() {
    return print;
  }

  public void setPrint(LabelPrinter print) {
    this.print = print;
  }

  public com.galtevik.util.LabelPrinter getPrintsh() {
    return printsh;
  }

  public void setPrintsh(com.galtevik.util.LabelPrinter printsh) {
    this.printsh = printsh;
  }

  
  /**
   * The user comes from the context object returned by getContext, not from any field of this
   * page.
   */
  public AgUser getAgUser(){
	  return getContext().getAgUser();
  }

public LatLng getXy() {
	return xy;
}

public void setXy(LatLng xy) {
	this.xy = xy;
}

public PointMgr getLatlng() {
	return latlng;
}

public void setLatlng(PointMgr latlng) {
	this.latlng = latlng;
}

public String getAccessType() {
	return accessType;
}

/**
 * accessType is static, so setting it on one page changes what getAccessType returns on every
 * page.
 */
public void setAccessType(String accessType) {
	PageActivity.accessType = accessType;
}

public Marker getSelectedmarker() {
	return selectedmarker;
}

public void setSelectedmarker(Marker selectedmarker) {
	this.selectedmarker = selectedmarker;
}

}
