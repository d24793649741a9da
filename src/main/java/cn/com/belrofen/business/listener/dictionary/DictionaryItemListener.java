/*
 * Handles a pick from a dictionary list dialog. It reloads the list rows through AutoCreateQuery
 * with the same query config (maps) and a user id in a Bundle, takes the row at the clicked
 * position, and writes that row's label into text as the display and its type as the tag. The
 * field config map decides the mode: when attrrelationcategory is 2, the chosen type toggles which
 * related fields are shown; otherwise a condition view's tag is passed as a query parameter and
 * the user id is chosen by datasource. The dialog is hidden at the end.
 */
package cn.com.belrofen.business.listener.dictionary;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.auto.query.AutoCreateQuery;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.Map;

public class DictionaryItemListener extends BaseOnItemClickListener {

	private	ResourceQueryService resourceQueryService;
	
	private	Map<String,Object> maps;
	
	private	Map<String,Object> map;
	
	private TextView text;
	
	private TextView type;
	
	public DictionaryItemListener(PageActivity act,
			ResourceQueryService resourceQueryService, Map<String, Object> maps,
			Map<String, Object> map, TextView text,TextView type) {
		super(act);
		this.text = text;
		this.type = type;
		this.resourceQueryService = resourceQueryService;
		this.maps = maps;
		this.map = map;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id, PageActivity act) {
		// condition and params are comma-separated lists read in parallel: conditions[i] is a view
		// id and paramNames[i] is the type value that makes that view visible, so params needs at
		// least as many entries as condition.
		String[] conditions = ValidateUtil.toString(map.get("condition")).split(",");
		
		String[] paramNames = ValidateUtil.toString(map.get("params")).split(",");
		
		Bundle bundle = act.makeBundleParams("userid", act.getAgUser().getId());
		
		/**
		 * 增加资源关联等，隐藏关联下拉框
		 */
		int attrrelationcategory = ValidateUtil.toInt(map.get("attrrelationcategory"));
		if( attrrelationcategory != 0 && 2 == attrrelationcategory ){
			//关联的下拉框,所以隐藏，选定后将对应下拉框显示出来
			Map<String,Object> data = AutoCreateQuery.getAdapterData(resourceQueryService, maps,bundle).get(position);
			text.setText(ValidateUtil.toString(data.get("label")));
			text.setTag(ValidateUtil.toString(data.get("type")));
			for(int i=0;i<conditions.length;i++){
				if(paramNames[i].equals(ValidateUtil.toString(data.get("type")))){
					View temp = act.findViewById(ValidateUtil.toInt(conditions[i]));
					if(temp != null){
						// The view found is nested three levels deep, and its great-grandparent,
						// the whole row, is what gets shown or hidden. For example, with condition
						// "101,102" and params "A,B", picking type B shows the row of view 102 and
						// hides the row of 101.
						View _parent = (View) temp.getParent().getParent().getParent();
						_parent.setVisibility(View.VISIBLE);
					}
				}else{
					View temp = act.findViewById(ValidateUtil.toInt(conditions[i]));
					if(temp != null){
						View _parent = (View) temp.getParent().getParent().getParent();
						_parent.setVisibility(View.GONE);
					}
				}
			}
		}else{
			//普通的下拉框操作
			if(ValidateUtil.notEmpty(conditions)){
				View temp = act.findViewById(ValidateUtil.toInt(conditions[0]));
				// Only the first condition id is used here, and the whole params string is the
				// Bundle key, so the value passed is the tag an earlier dictionary pick stored on
				// that TextView.
				if(temp != null && temp instanceof TextView && map.get("params") != null){
					bundle.putString(ValidateUtil.toString(map.get("params")), ValidateUtil.toString(((TextView)temp).getTag()));
				}
			}
			AgUser u = act.getAgUser();
			long userid = u != null ? u.getId() : 0;
			if( u.getUser_Datasource() != null && u.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_RMS){
				//假设用户是全省的资源属性
				userid = 16026L;
			}else if( u.getUser_Datasource() != null && u.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_PF){
				//假设用户是线路传输
				userid = 2;
			}
			// Overwrites the userid that makeBundleParams put above, following the same datasource
			// rule as DictionarySelectListener.
			bundle.putLong("userid",userid);
			// position indexes this freshly queried list, so it picks the intended row only if the
			// query returns rows in the same order as the list the dialog showed.
			Map<String,Object> data = AutoCreateQuery.getAdapterData(resourceQueryService, maps,bundle).get(position);
			text.setText(ValidateUtil.toString(data.get("label")));
			text.setTag(ValidateUtil.toString(data.get("type")));
		}
		act.hideDialog();
	}
}
