package cn.com.belrofen.other;

import static cn.com.belrofen.other.OtherTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.belrofen.business.dialog.CustomDialogWithButton;
import cn.com.belrofen.business.view.activity.inspect.InspectCSDetailActivity;
import cn.com.belrofen.business.view.activity.inspect.InspectDetailActivity;
import cn.com.belrofen.business.view.activity.inspect.InspectMainActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job: rack/ODF check after a scan of the rack's serial code, from the menu row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RackCheckTest {

	@Before
	public void setUp() {
		signIn(false);
	}

	private static InspectDetailActivity scan(String digcode) throws Exception {
		InspectMainActivity scanner = open(InspectMainActivity.class, menuRow("15", "机架核查", "rackcheck"));
		takePhotoOfCode(scanner, digcode);
		until(scanner::isFinishing);
		return next(scanner, InspectDetailActivity.class);
	}

	/** The row of the cable-section list showing name. */
	private static View entry(ListView list, String name) {
		settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.gis_gsi_item_label)).getText().toString())) return row;
		}
		throw new AssertionError("no entry " + name + " in " + texts(list));
	}

	private static InspectCSDetailActivity edit(InspectDetailActivity rack, String name) {
		InspectCSDetailActivity cs = next(rack, InspectCSDetailActivity.class);
		((EditText) cs.findViewById(R.id.inspect_cs_detail_name)).setText(name);
		cs.findViewById(R.id.cs_save).performClick();
		returnTo(rack, cs);
		return cs;
	}

	@Test
	public void aCheckedRacksEntriesAreModifiedDeletedAddedAndSaved() throws Exception {
		InspectDetailActivity rack = scan("020001010040000000002");
		ListView list = (ListView) rack.findViewById(R.id.inspect_detail_cs_list);
		until(() -> list.getAdapter().getCount() == 2);
		assertEquals("资源名称:ODF-历下1-02", ((TextView) rack.findViewById(R.id.inspect_detail_name)).getText().toString());

		tap(entry(list, "历下1-历下2光缆段").findViewById(R.id.gis_gspi_update));
		edit(rack, "历下1-历下2光缆段A");
		tap(entry(list, "历下1-燕山光交光缆段").findViewById(R.id.gis_gspi_delete));
		rack.findViewById(R.id.inspect_detail_add).performClick();
		edit(rack, "历下1-文化东路光缆段");
		rack.findViewById(R.id.inspect_detail_add).performClick();
		edit(rack, "历下1-二环光缆段");
		// of the two new entries (no id yet), only the one edited changes
		tap(entry(list, "历下1-文化东路光缆段").findViewById(R.id.gis_gspi_update));
		edit(rack, "历下1-文化东路光缆段B");
		assertEquals(3, list.getAdapter().getCount());
		rack.findViewById(R.id.inspect_detail_save).performClick();
		assertTrue(dialogText().contains("保存成功"));

		String saved = texts(scan("020001010040000000002").findViewById(R.id.inspect_detail_cs_list));
		assertTrue(saved, saved.contains("历下1-历下2光缆段A") && saved.contains("历下1-文化东路光缆段B")
				&& saved.contains("历下1-二环光缆段"));
		assertFalse(saved.contains("燕山光交"));
	}

	@Test
	public void aCheckedRacksOtherCapacityIsSavedWithItsEntries() throws Exception {
		InspectDetailActivity rack = scan("020001010040000000002");
		until(() -> ((ListView) rack.findViewById(R.id.inspect_detail_cs_list)).getAdapter().getCount() > 0);
		((Spinner) rack.findViewById(R.id.inspect_detail_rack_capacity_ed)).setSelection(6); // 其他
		rack.findViewById(R.id.inspect_detail_save).performClick();
		assertTrue(dialogText(), dialogText().contains("保存成功"));

		InspectDetailActivity again = scan("020001010040000000002");
		until(() -> "其他".equals(((Spinner) again.findViewById(R.id.inspect_detail_rack_capacity_ed)).getSelectedItem()));
	}

	@Test
	public void aNewRacksRoomComesFromItsScannedCodeAndTheCheckIsSaved() throws Exception {
		InspectDetailActivity rack = scan("020001010040000000001");
		assertEquals("资源名称:ODF-历下1-01", ((TextView) rack.findViewById(R.id.inspect_detail_name)).getText().toString());
		rack.findViewById(R.id.inspect_detail_room_img).performClick();
		InspectMainActivity room = next(rack, InspectMainActivity.class);
		shadowOf(room).setCallingActivity(new ComponentName(rack, InspectDetailActivity.class));
		takePhotoOfCode(room, "历下局站1传输机房");
		until(room::isFinishing);
		returnTo(rack, room);
		assertEquals("JN-LX-001-R1-3", ((CustomDialogWithButton) rack.findViewById(R.id.inspect_detail_select_btn)).getDialogLabel());

		((Spinner) rack.findViewById(R.id.inspect_detail_rack_capacity_ed)).setSelection(3); // 144
		((Spinner) rack.findViewById(R.id.inspect_detail_rack_orientation)).setSelection(2); // 竖排
		((EditText) rack.findViewById(R.id.inspect_detail_rack_subrack_ed)).setText("3");
		rack.findViewById(R.id.inspect_detail_save).performClick();
		assertTrue(dialogText().contains("保存成功"));

		InspectDetailActivity again = scan("020001010040000000001");
		until(() -> "144".equals(((Spinner) again.findViewById(R.id.inspect_detail_rack_capacity_ed)).getSelectedItem()));
		assertEquals("3", ((EditText) again.findViewById(R.id.inspect_detail_rack_subrack_ed)).getText().toString());
		assertEquals(2, ((Spinner) again.findViewById(R.id.inspect_detail_rack_orientation)).getSelectedItemPosition()); // 竖排
	}

	@Test
	public void aRacksRoomIsSearchedByNameAndPicked() throws Exception {
		InspectDetailActivity rack = scan("020001010040000000001");
		CustomDialogWithButton room = (CustomDialogWithButton) rack.findViewById(R.id.inspect_detail_select_btn);
		room.findViewById(R.id.dialog_btn).performClick();
		ListView rooms = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_);
		room.etContent.setText("传输");
		room.btnSearch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0)); // released, the main looper not run yet
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing()); // the query runs off the UI thread, its progress showing meanwhile
		until(() -> !progress.isShowing());
		assertEquals(2, rooms.getCount());
		click(rooms, row(rooms, "assemblename", "JN-LX-002-R1-2"));
		assertEquals("JN-LX-002-R1-2", room.getDialogLabel());
	}
}
