package cn.com.belrofen.frame.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器的基类：数据为Map的列表，行视图由子类在所属页面中生成
 */
public abstract class INetgeoBaseAdapter extends BaseAdapter {

	protected List<Map<String, Object>> list;
	protected PageActivity act;

	public INetgeoBaseAdapter(List<Map<String, Object>> list, PageActivity activity) {
		this.list = list;
		this.act = activity;
	}

	public List<Map<String, Object>> getList() {
		return list;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent, act);
	}

	public abstract View getView(int position, View convertView, ViewGroup parent, PageActivity act);

	protected String toString(Object obj) {
		return ValidateUtil.toString(obj);
	}
}
