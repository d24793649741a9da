/*
 * Handles the clear button of a search box. On click it empties the given EditText. When the
 * hosting activity is a MapAddress7ListActivity, it also sets that activity's list adapter to null
 * and refreshes it, so no old results stay on screen.
 */
package cn.com.belrofen.business.listener.resquery;

import android.view.View;
import android.widget.EditText;

import cn.com.belrofen.business.view.sydedex.MapAddress7ListActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

public class ImageCloseOnClickListener extends BaseViewOnClickLinstener{

	private EditText edit_search;
	
	public ImageCloseOnClickListener(EditText edit_search,PageActivity activity) {
		super(activity);
		this.edit_search=edit_search;
	}
	@Override
	public void onClick(View view, PageActivity activity) {
		edit_search.setText("");
		if(activity instanceof MapAddress7ListActivity){
			((MapAddress7ListActivity) activity).listAdapter.setList(null);
			((MapAddress7ListActivity) activity).listAdapter.notifyDataSetChanged();
		}
		
	}
}
