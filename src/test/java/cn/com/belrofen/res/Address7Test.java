package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.com.belrofen.business.view.activity.resdisplay.ResourceAddressAccessCapacityActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceList4Address7Activity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailForAddress7Activity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryForAddress7Activity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: broadband addresses: an estate, its buildings, a building's rooms and what a room can be given. */
@RunWith(RobolectricTestRunner.class)
public class Address7Test {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void estateLeadsThroughBuildingAndRoomToTheAccessCapacity() {
		Intent menu = new Intent();
		menu.putExtra("function_code", "address7");
		ResourceQueryForAddress7Activity query = open(ResourceQueryForAddress7Activity.class, menu);
		((CustomEditText) query.findViewById(R.id.gis_address7_query_name_et)).setText("阳光花园");
		tap(query.findViewById(R.id.gis_btn_query));

		ResourceList4Address7Activity estates = follow(query, ResourceList4Address7Activity.class);
		clickRow(estates, "address_name", "阳光花园");

		ResourceDetailForAddress7Activity estate = follow(estates, ResourceDetailForAddress7Activity.class);
		ListView buildings = (ListView) estate.findViewById(R.id.list_address7_buildno);
		until(() -> buildings.getCount() == 2);
		// building 2 lists its own room only (address11id sent), which shows its own capacity
		click(buildings, row(buildings, "address_name", "阳光花园2号楼"));
		ListView rooms = (ListView) estate.findViewById(R.id.list_address7_roomno_lv);
		until(() -> withText(rooms, "1单元101") != null);
		assertEquals(1, rooms.getAdapter().getCount());
		withText(rooms, "1单元101").performClick();

		ResourceAddressAccessCapacityActivity capacity = follow(estate, ResourceAddressAccessCapacityActivity.class);
		assertEquals("1单元101 查询结果", text(capacity, R.id.textCenter));
		assertEquals("FTTB", text(capacity, R.id.gis_address_capacity_accesstype));
		assertEquals("100M", text(capacity, R.id.gis_address_capacity_speed));
		assertEquals("3", text(capacity, R.id.gis_address_capacity_num));
	}
}
