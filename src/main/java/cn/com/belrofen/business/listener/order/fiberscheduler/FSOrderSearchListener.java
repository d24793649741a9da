/*
 * Turns a press on the search button into an order search: pressing darkens the button, and
 * releasing restores it and opens the order list page. The chosen order type comes from the type
 * view's tag, which FSOrderTypeSelectListener sets. The entered code and title are passed along as
 * extras.
 */
package cn.com.belrofen.business.listener.order.fiberscheduler;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOrderListActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class FSOrderSearchListener extends BaseOnTouchListener{

	private EditText code;
	private EditText title;
	private TextView type;
	
	public FSOrderSearchListener(PageActivity act,EditText code,EditText title,TextView type) {
		super(act);
		this.code=code;
		this.title=title;
		this.type=type;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event,PageActivity act) throws Exception{
	
		switch(event.getAction()){
	     
	    case MotionEvent.ACTION_DOWN:
	    	v.setBackgroundResource(R.drawable.gis_button_blue_dark);
	    	break;
	    case MotionEvent.ACTION_UP:
	        v.setBackgroundResource(R.drawable.gis_button_blue);
	        
	        //工单查询
	        //向下一层传递的参数
	        Intent ps1=new Intent();
	        // The tag holds the type code, not the label shown to the user; an unselected type
	        // passes whatever act.toString gives for a null tag.
	        ps1.putExtra("ordertype", act.toString(type.getTag()));
	        ps1.putExtra("code", code.getText());
	        ps1.putExtra("title", title.getText());
	        
	        act.startPage(new Page(FiberSchedulerOrderListActivity.class.getName(),null),ps1);
	        break;
	    	
	    }	
		// Returning true consumes ACTION_DOWN, which is needed for this listener to receive the
		// matching ACTION_UP.
		return true;
	}

}
