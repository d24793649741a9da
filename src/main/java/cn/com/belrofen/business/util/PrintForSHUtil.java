/*
 * Prints labels for a resource using static state that a print call sets and a worker thread later
 * reads. A print overload stores the activity, resource type, item data and parameters, then posts
 * PRINT_START; the handler starts the worker, which checks Bluetooth and calls printQrCode.
 * printQrCode builds label XML either from one item map (cable terminations) or from the
 * checkboxes and fields of an on-screen optic detail fragment. It sends the XML to the activity's
 * LabelPrinter, posts an operation log, and posts a code back so the handler can hide progress or
 * show an error.
 */
package cn.com.belrofen.business.util;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManagerFragments;
import android.widget.CheckBox;

import cn.com.belrofen.business.listener.print.BluetoothListener;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailOpticInfoFragment;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.galtevik.util.LabelPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintForSHUtil  {
	/**
	 * Message codes shared with PrintForSHHandler; printQrCode posts 5, the PRINT_OTHER value,
	 * when it ends without an exception.
	 */
	final static int PRINT_START = 0;
	final static int PRINT_FAIL = 1;
	final static int PRINT_SUCCESS = 2;
	final static int BT_NULL = 3;
	final static int BT_NOT_START = 4;
	final static int PRINT_OTHER = 5;
	/**
	 * These fields are read later on the worker thread, so a second print call before the first
	 * job runs replaces what that job sees.
	 */
	static PageActivity context; 
	static String PRINT_ERROR="";
	static String PRINT_CALLBACK="";
	private static String resourceType;
	private static Map<String,Object> obj;
	private static List<Map<String,Object>> listobj;
	private static Bundle params;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first initializes
     * this class, so handleMessage runs on that thread and it must have a Looper.
     */
    static Handler	printHandler	= new PrintForSHHandler();
    static Runnable printRunnable = new PrintForSHRunnable();
	public static void print(PageActivity context,String resourceType,Map<String,Object> obj,Bundle params){//单个
		PrintForSHUtil.context = context;
		PrintForSHUtil.resourceType = resourceType;
		PrintForSHUtil.params = params;
		PrintForSHUtil.obj = obj;
		printHandler.sendEmptyMessage(PrintForSHUtil.PRINT_START);
	}
	/**
	 * Multi-item overload for the optic and connector path; obj keeps its earlier value, and each
	 * cable-term test checks resourceType before reading obj.
	 */
	public static void print(PageActivity context,String resourceType,List<Map<String,Object>> listobj,Bundle params){//多个
		PrintForSHUtil.context = context;
		PrintForSHUtil.resourceType = resourceType;
		PrintForSHUtil.params = params;
		PrintForSHUtil.listobj = listobj;
		printHandler.sendEmptyMessage(PrintForSHUtil.PRINT_START);
	}
	/**
	 * Chooses the label layout from resourceType, prints through the activity's shared
	 * LabelPrinter and logs the time taken; any exception, including number parsing and failed
	 * view lookups, ends in PRINT_FAIL.
	 */
	static void printQrCode(){
		long t = System.currentTimeMillis();
		try{
			BluetoothAdapter btAda = BluetoothAdapter.getDefaultAdapter();
  			if(!btAda.isEnabled()){
	  			hideProgress();
		        context.showDialog("错误信息","该设备的蓝牙功能未开启，是否开启?",new BluetoothListener(context));
	  		}else{
	  			// The printer is created once and stored on the activity, so later prints reuse
	  			// it.
	  			if (context.getPrintsh() == null) {
	  	        	LabelPrinter p1 = new LabelPrinter();
	  	        	context.setPrintsh(p1);
	  			}
	  			long costtime = 0;
	  			Map<String, Object> map = new HashMap<String, Object>();
	  			String xml = "";
	  			// termtype is parsed from its string form, so a non-numeric value throws; 0 prints
	  			// an ODF label from digcode and name.
	  			if (resourceType.equals(context.getResConfigProperty("RESOURCETYPE_CABLETERM")) && Integer.valueOf(obj.get("termtype").toString()) == 0) {
					List<String> attrs = new ArrayList<String>();
					attrs.add("串号:"+obj.get("digcode"));
  					xml = XMLParseUtil.conventPrintInfoToXMLBySax("ODF",ValidateUtil.toString(obj.get("digcode")), ValidateUtil.toString(obj.get("name")),attrs);
  					context.getPrintsh().printLabels(xml, context);
  					costtime = System.currentTimeMillis();
   					// Operation type 7 is logged with the time from the start of printQrCode to
   					// after printLabels returns.
   					operatelog(resourceType, context.getAgUser()!=null?context.getAgUser().getUser_Name():"", 7, costtime - t,ValidateUtil.toInt(params.get("resourcetypeid")));//日志打印，耗时
   				} else if(resourceType.equals(context.getResConfigProperty("RESOURCETYPE_CABLETERM")) && Integer.valueOf(obj.get("termtype").toString()) == 5) {
  					List<String> attrs = new ArrayList<String>();
  					attrs.add("串号:"+obj.get("digcode"));
   					xml = XMLParseUtil.conventPrintInfoToXMLBySax("ODB",ValidateUtil.toString(obj.get("digcode")), ValidateUtil.toString(obj.get("name")),attrs);
  					context.getPrintsh().printLabels(xml, context);
  					costtime = System.currentTimeMillis();
  					operatelog(resourceType, context.getAgUser()!=null?context.getAgUser().getUser_Name():"", 7, costtime - t,ValidateUtil.toInt(params.get("resourcetypeid")));//日志打印，耗时
   				} else if(resourceType.equals(context.getResConfigProperty("RESOURCETYPE_CABLETERM")) && Integer.valueOf(obj.get("termtype").toString()) == 7) {
   					List<String> attrs = new ArrayList<String>();
   					attrs.add("串号:"+obj.get("digcode"));
   					xml = XMLParseUtil.conventPrintInfoToXMLBySax("ODB",ValidateUtil.toString(obj.get("digcode")), ValidateUtil.toString(obj.get("name")),attrs);
   					context.getPrintsh().printLabels(xml, context);
   					costtime = System.currentTimeMillis();
   					operatelog(resourceType, context.getAgUser()!=null?context.getAgUser().getUser_Name():"", 7, costtime - t,ValidateUtil.toInt(params.get("resourcetypeid")));//日志打印，耗时
				} else if((resourceType.equals(context.getResConfigProperty("RESOURCETYPE_OPTIC"))||resourceType.equals(context.getResConfigProperty("RESOURCETYPE_CONNECTOR")))){//表示光单元和跳纤调用
					if(context!=null&&context.getSupportFragmentManager()!=null&&listobj!=null&&listobj.size()>0){
					  // updatesize, merged from listobj, sets how many containers are probed for
					  // checkboxes below.
					  int updatesize = updatelistSize();
					  for(Fragment f_fragment:FragmentManagerFragments.getFragments(context.getSupportFragmentManager())){
						  if  ((f_fragment instanceof ResourceDetailOpticInfoFragment) && f_fragment.getView()!= null) {
							  List<Map<String, Object>> listAttrInfo = PageActivity.serviceFactory.getResourceQueryService().queryAttrInfo(ValidateUtil.toInt(params.get("resourcetypeid")));
							  if(listAttrInfo!=null&&listAttrInfo.size()>0){
								  // Taken after the attribute query, so the logged time covers
								  // only label building and printing.
								  costtime = System.currentTimeMillis();
								  List<Map<String, List<String>>> newlistobj = new ArrayList<Map<String,List<String>>>();
								  for(int j_i=0;j_i<updatesize;j_i++){//插入多个容器的数据
									  Map<String, List<String>> newmap = new HashMap<String, List<String>>();//打印的数据
									  List<String> listatr = new ArrayList<String>();//打印的数据
									  // Checkbox ids follow a fixed scheme: container 0 uses 6878,
									  // container j uses the digits 6878000 followed by j, e.g.
									  // j=2 gives 68780002; from j=100 the string exceeds int
									  // range and valueOf throws.
									  int in_id = 6878;
									  if(j_i > 0){
										  in_id = Integer.valueOf("6878000"+j_i);
									  }
									  boolean ischecked = ((CheckBox) f_fragment.getView().findViewById(in_id)).isChecked();
									  if(ischecked){//是否打印该容器
										  for(Map<String,Object> mapattr:listAttrInfo){
											  int findapter_id = 0;
											  if(j_i > 0){
												  // Field ids use the same scheme on the attribute id:
												  // id 12 in container 3 gives 120003, container 0
												  // uses the id as is.
												  findapter_id = Integer.valueOf(ValidateUtil.toString(mapattr.get("id"))+"000"+j_i);
											  }else{
												  findapter_id = Integer.valueOf(ValidateUtil.toString(mapattr.get("id")));
											  }
											  // Texts are appended in listAttrInfo order, which
											  // sets the order of the Text list; attributes other
											  // than these five are ignored.
											  if(mapattr.get("resource_attr_en").equals("servicename")){
												  listatr.add(ValidateUtil.toString(((CustomEditText) f_fragment.getView().findViewById(findapter_id)).getText())); // 资源名称
											  }else if(mapattr.get("resource_attr_en").equals("code")){
													 listatr.add(((CustomEditText) f_fragment.getView().findViewById(findapter_id)).getText().toString());
													 String tag= ((CustomEditText) f_fragment.getView().findViewById(findapter_id)).getTag();
													 // The code field's tag, not its text, becomes the
													 // Code entry as a one-element optic-tagged list.
													 newmap.put("Code", new OpticCodeList(tag));  
												  	 continue;
											  }else if(mapattr.get("resource_attr_en").equals("roomcode")){
												  listatr.add(ValidateUtil.toString(((CustomEditText) f_fragment.getView().findViewById(findapter_id)).getText())); // 机房名称
											  }else if(mapattr.get("resource_attr_en").equals("connectorA")){
												  listatr.add(ValidateUtil.toString(((CustomEditText) f_fragment.getView().findViewById(findapter_id)).getText())); // 端子编号A
											  }else if(mapattr.get("resource_attr_en").equals("connectorZ")){
												  listatr.add(ValidateUtil.toString(((CustomEditText) f_fragment.getView().findViewById(findapter_id)).getText())); // 端子编号Z
											  }
										  }
									  }
									  // An unchecked container, or one with no matching attribute,
									  // adds no entry, so newlistobj can be shorter than
									  // updatesize or empty.
									  if(listatr!=null&&listatr.size()>0){
										  newmap.put("Text", listatr);
										  newmap.put("LabelType", new ZhLabelList());  
										  newlistobj.add(newmap);
									  }
								  }
								  xml = XMLParseUtil.conventPrintInfoSToXMLBySax(newlistobj);
								  context.getPrintsh().printLabels(xml, context);
								  long endtime = System.currentTimeMillis();
								  operatelog(resourceType, context.getAgUser()!=null?context.getAgUser().getUser_Name():"", 7, endtime - costtime,ValidateUtil.toInt(params.get("resourcetypeid")));//日志打印，耗时
							   }
							}
					    }
					}
			    }
  				// Reached only with Bluetooth enabled and no exception, including when no branch
  				// matched; code 5 makes the handler just hide progress.
  				printHandler.sendEmptyMessage(5);
			}
		} catch (Exception e) {
			PrintForSHUtil.PRINT_CALLBACK = e.getMessage();
			PrintForSHUtil.PRINT_ERROR = e.getMessage();
			printHandler.sendEmptyMessage(PrintForSHUtil.PRINT_FAIL);
		}
	}
	/**
	 * Only InterruptedException is caught here; any other exception propagates to printQrCode and
	 * is reported as PRINT_FAIL.
	 */
	private static void operatelog(String resourcetype,String loginname,int operatetype,long costtime,int resourcetypeid){//日志打印
		try {
			Bundle params = context.makeBundleParams("resourcetype",resourcetype,
					"loginname",loginname,"operatetype",operatetype, "costtime",costtime, "resourcetypeid",resourcetypeid);
			PageActivity.remote.doPost(HttpUtil.getOperateLogURL(context), params);
		} catch (InterruptedException e) {
			ITag.showErrorLog("错误信息", "打印操作日志添加错误");
		}
	}
	/**
	 * 计算需要打印的容器数量
	 * @return 容器数量
	 */
	private static int updatelistSize(){
		//容器算法
		List<Map<String, Object>> ngetitemViewDateList = listobj;
		// Records items already merged into a pair so each pair counts once; contains compares
		// maps by content.
		List<Map<String, Object>> item_port = new ArrayList<Map<String, Object>>();//已合并的数据
		List<Map<String, Object>> noitem_port = new ArrayList<Map<String, Object>>();//非多端口的数据
		List<Map<String, Object>> new_single_list = new ArrayList<Map<String, Object>>();//多端口的数据
		for(Map<String,Object> obj:ngetitemViewDateList){
			int isport_id = 0;
			if(obj.get("isport")!=null){//判断单,双端口
				isport_id = ValidateUtil.toInt(obj.get("isport"));
			}
			if(obj.get("isSingle")!=null&&ValidateUtil.toInt(obj.get("isSingle"))==1){//判断非多端口
				// An item without a roomcode or a non-zero termid cannot be paired and counts as
				// one container.
				if(obj.get("roomcode") == null||obj.get("termid") == null||ValidateUtil.toString(obj.get("roomcode")).equals("")||ValidateUtil.toInt(obj.get("termid")) == 0){
					if(isport_id==1){
						new_single_list.add(obj);
					}else{
						noitem_port.add(obj);
					}
					continue;
			    }
				// Partners are pairable items with equal roomcode and termid; an item with the
				// same connectorA, including the item itself, is skipped.
				for(Map<String,Object> obj_other:ngetitemViewDateList){
					if(obj_other.get("isSingle")!=null&&ValidateUtil.toInt(obj_other.get("isSingle"))==1&&obj_other.get("roomcode") != null&&obj_other.get("termid") != null&&!ValidateUtil.toString(obj_other.get("roomcode")).equals("")&&ValidateUtil.toInt(obj_other.get("termid")) != 0
							&&obj_other.get("roomcode").equals(obj.get("roomcode"))&&obj_other.get("termid").equals(obj.get("termid"))){
						if(obj.get("connectorA").equals(obj_other.get("connectorA"))){//判断两个对象为同一个
							continue;
						}
						String connectorA2 = ValidateUtil.toString(obj_other.get("connectorA"));
						// hz keeps everything before the third-to-last hyphen, e.g. R1-F2-03-04
						// gives hz R1 and connectorA2 F2-03-04; with fewer than three hyphens
						// nothing matches and the value stays whole.
						String hz = ValidateUtil.toString(obj_other.get("connectorA")).replaceAll("(.*)-.*?-.*?-.*", "$1");
						connectorA2 = connectorA2.replace(hz+"-", "");
						String connectorZ2 = ValidateUtil.toString(obj_other.get("connectorZ"));
						String hz2 = ValidateUtil.toString(obj_other.get("connectorZ")).replaceAll("(.*)-.*?-.*?-.*", "$1");
						connectorZ2 = connectorZ2.replace(hz2+"-", ""); 
						int isport_id_other = 0;
						if(obj_other.get("isport")!=null){//判断单,双端口
							isport_id_other = ValidateUtil.toInt(obj_other.get("isport"));
						}
						Map<String,Object> new_singgle_obj = new HashMap<String, Object>();
						// e.g. R1-F2-03-01 paired with R1-F2-03-02 gives R1-F2-03-01/F2-03-02; the
						// merged map is only counted, never returned.
						new_singgle_obj.put("connectorA", obj.get("connectorA")+"/"+connectorA2);
						new_singgle_obj.put("connectorZ", obj.get("connectorZ")+"/"+connectorZ2);
						new_singgle_obj.put("logicalcode", obj.get("logicalcode"));
						new_singgle_obj.put("code", ValidateUtil.toString(obj.get("code")).replaceAll("中国上海", ""));//中国上海
						new_singgle_obj.put("servicename", obj.get("servicename"));
						new_singgle_obj.put("roomcode", obj.get("roomcode"));
						// A pair is recorded only if neither side is already merged, so when the
						// loop reaches the partner it adds nothing; with a partner whose isport is
						// 1, connectorZ reverts to the first item's value.
						if(!item_port.contains(obj_other)&&!item_port.contains(obj)){
							if(isport_id_other==1){
								new_singgle_obj.put("connectorZ", obj.get("connectorZ"));//Z端子没有后面加项
								new_single_list.add(new_singgle_obj);
							}else{
								noitem_port.add(new_singgle_obj);
							}
							item_port.add(obj);
							item_port.add(obj_other);//判断打印，防止重拷
						}
					}
				}	
				// An item with no new partner counts alone, e.g. three items in one room and
				// termination give one pair plus one single.
				if(!item_port.contains(obj)){
					if(isport_id==1){
						new_single_list.add(obj);
					}else{
						noitem_port.add(obj);
					}
				}
			}else{
				if(isport_id==1){
					new_single_list.add(obj);
					continue;
				}
				noitem_port.add(obj);
			}
		  }
		// The split between the two lists does not change the result, only their combined size;
		// e.g. A and B sharing roomcode and termid plus C without a roomcode give 2.
		return noitem_port.size()+new_single_list.size();
	 }
	/**
	 * Exceptions while hiding progress, such as from a null context, are swallowed so status
	 * reporting continues.
	 */
	static void hideProgress() {
		try {
			context.hideProgressing();
		}
		catch (Exception e) {
		}
	}
	
}
