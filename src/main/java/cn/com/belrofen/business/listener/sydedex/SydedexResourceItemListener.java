/*
 * Handles a row choice in the resource dialog: it highlights the row and queries resources at a
 * fixed map point. The position is turned into a resource code and a type byte, and both are
 * passed to act.queryResource with the point's coordinates in degrees. The dialog is closed
 * afterwards.
 */
package cn.com.belrofen.business.listener.sydedex;

import android.view.View;
import android.widget.AdapterView;

import cn.com.belrofen.business.adapter.sydedex.SydeDexDialogAdapter;
import cn.com.belrofen.business.view.sydedex.SydeDexActivity;

import com.sydedex.mapapi.core.GeoPoint;

public class SydedexResourceItemListener implements AdapterView.OnItemClickListener{
	private SydeDexDialogAdapter dialogAdapter;
	private GeoPoint point;
	private SydeDexActivity act;
	public SydedexResourceItemListener(SydeDexActivity act,SydeDexDialogAdapter dialogAdapter,GeoPoint point) {
		this.dialogAdapter=dialogAdapter;
		this.point=point;
		this.act=act;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialogAdapter.setSelectItem(position);
		// Invalidating makes the list rebuild its rows, so the new selection is drawn.
		dialogAdapter.notifyDataSetInvalidated();
		act.queryResource(0, getResType(position), getType(position).byteValue(),
				point.getLatitudeE6()/1E6, point.getLongitudeE6()/1E6);
		act.hideDialog();
	}
	
	/**
	 * Positions 0 to 3 give 1, 2, 3 and 999; any other position gives -1.
	 */
	private int getResType(int position){
		int res_type=-1;
		if(position==0){
			res_type=1;
		}
		else if(position==1){
			res_type=2;
		}
		else if(position==2){
			res_type=3;
		}
		else if(position==3){
			res_type=999;
		}
		return res_type;
	}
	
	/**
	 * Positions 0 and 1 give 2, positions 2 and 3 give 5, and any other position gives -1; the
	 * caller unboxes the result with byteValue.
	 */
	private Byte getType(int position){
		Byte type=(byte)-1;
		if(position==0||position==1){
			type=(byte)2;
		}
		else if(position==2||position==3){
			type=(byte)5;
		}
		return type;
	}

}
