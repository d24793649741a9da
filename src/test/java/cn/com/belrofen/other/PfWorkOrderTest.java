package cn.com.belrofen.other;

import static cn.com.belrofen.other.OtherTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.com.belrofen.business.view.activity.pf.AuditReturnActivity;
import cn.com.belrofen.business.view.activity.pf.FaultFinishWorkOrderActivity;
import cn.com.belrofen.business.view.activity.pf.HandleFaultOrderActivity;
import cn.com.belrofen.business.view.activity.pf.PFMainActivity;
import cn.com.belrofen.business.view.activity.pf.QueryDispatchStaffListActivity;
import cn.com.belrofen.business.view.activity.pf.QueryFaultSulationActivity;
import cn.com.belrofen.business.view.activity.pf.QueryReturnReasonActivity;
import cn.com.belrofen.business.view.activity.pf.QueryTranStaffListActivity;
import cn.com.belrofen.business.view.activity.pf.QueryWorkOrderActivity;
import cn.com.belrofen.business.view.activity.pf.QueryWorkOrderDetailActivity;
import cn.com.belrofen.business.view.activity.pf.ReturnFaultWorkOrderActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: fault (PF) work orders, from the menu row: job, order list, order detail and each of its actions. */
@RunWith(RobolectricTestRunner.class)
public class PfWorkOrderTest {

	@Before
	public void setUp() {
		signIn(true);
	}

	/** The work order list of the user's job, as the menu row opens it. */
	private static QueryWorkOrderActivity orders() {
		PFMainActivity main = open(PFMainActivity.class, menuRow("5", "派发工单", "pf"));
		ListView jobs = (ListView) main.findViewById(R.id.gridview);
		assertEquals(1, jobs.getCount());
		click(jobs, 0);
		return next(main, QueryWorkOrderActivity.class);
	}

	private static String listed() {
		return items((ListView) orders().findViewById(R.id.query_work_order_list));
	}

	/** The order's detail, opened by a tap on its row. */
	private static QueryWorkOrderDetailActivity detail(String workOrderId) {
		QueryWorkOrderActivity list = orders();
		ListView orders = (ListView) list.findViewById(R.id.query_work_order_list);
		click(orders, row(orders, "workOrderId", workOrderId));
		return next(list, QueryWorkOrderDetailActivity.class);
	}

	private static View button(QueryWorkOrderDetailActivity d, int i) {
		View b = d.findViewById(new int[] {R.id.pf_query_work_order_detail_btn_0, R.id.pf_query_work_order_detail_btn_1,
				R.id.pf_query_work_order_detail_btn_2, R.id.pf_query_work_order_detail_btn_3,
				R.id.pf_query_work_order_detail_btn_4, R.id.pf_query_work_order_detail_btn_5,
				R.id.pf_query_work_order_detail_btn_6}[i]);
		assertEquals(View.VISIBLE, b.getVisibility());
		return b;
	}

	@Test
	public void anOrderIsAcceptedThenFinished() {
		QueryWorkOrderDetailActivity d = detail("W1001");
		assertTrue(items((ListView) d.findViewById(R.id.pfworkorder_list)).contains("value=刘一"));
		button(d, 0).performClick();
		started(d, QueryWorkOrderActivity.class);

		d = detail("W1001");
		assertEquals(View.GONE, d.findViewById(R.id.pf_query_work_order_detail_btn_0).getVisibility());
		button(d, 1).performClick();
		answer("已开通");
		started(d, QueryWorkOrderActivity.class);
		assertFalse(listed().contains("W1001"));
	}

	@Test
	public void anOrderIsDispatchedToAStaffMemberOfItsJob() {
		QueryWorkOrderDetailActivity d = detail("W1002");
		button(d, 2).performClick();
		until(() -> shadowOf(d).peekNextStartedActivity() != null);
		QueryDispatchStaffListActivity staff = next(d, QueryDispatchStaffListActivity.class);
		ListView people = (ListView) staff.findViewById(R.id.query_dispatch_staff_list);
		click(people, row(people, "staffName", "孙七"));
		answer(null);
		started(staff, QueryWorkOrderActivity.class);
		assertFalse(listed().contains("W1002"));
	}

	@Test
	public void anOrderIsTransferredToAnotherJob() {
		QueryWorkOrderDetailActivity d = detail("W1003");
		button(d, 3).performClick();
		QueryTranStaffListActivity staff = next(d, QueryTranStaffListActivity.class);
		ListView people = (ListView) staff.findViewById(R.id.query_tran_staff_list);
		assertTrue(items(people).contains("jobName=综调员"));
		click(people, row(people, "staffName", "周八"));
		answer(null);
		started(staff, QueryWorkOrderActivity.class);
		assertFalse(listed().contains("W1003"));
	}

	@Test
	public void anOrderIsReturnedWithAReasonAndTheReturnAudited() {
		QueryWorkOrderDetailActivity d = detail("W1006");
		button(d, 4).performClick();
		QueryReturnReasonActivity reasons = next(d, QueryReturnReasonActivity.class);
		ListView list = (ListView) reasons.findViewById(R.id.query_return_reason_list);
		click(list, row(list, "errorName", "地址错误"));
		answer("用户已搬走");
		started(reasons, QueryWorkOrderActivity.class);

		d = detail("W1006");
		button(d, 5).performClick();
		AuditReturnActivity audit = next(d, AuditReturnActivity.class);
		((CustomEditText) audit.findViewById(R.id.pf_audit_return_comm)).setText("地址核实有误");
		audit.findViewById(R.id.pf_audit_return_button).performClick();
		assertEquals("请选择审核结果", ShadowToast.getTextOfLatestToast());
		tap(audit.findViewById(R.id.pf_audit_return_text)); // the result is picked from its list
		pick("label", "通过");
		audit.findViewById(R.id.pf_audit_return_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing()); // the post runs off the UI thread, its progress showing meanwhile
		until(() -> !progress.isShowing());
		started(audit, QueryWorkOrderActivity.class);
		assertFalse(listed().contains("W1006"));
	}

	@Test
	public void aFaultOrderAtTheCustomersIsRescheduled() {
		QueryWorkOrderDetailActivity d = detail("F2001");
		button(d, 4).performClick();
		ReturnFaultWorkOrderActivity form = next(d, ReturnFaultWorkOrderActivity.class);
		View send = form.findViewById(R.id.pf_return_fault_work_order_btn);
		send.performClick();
		assertEquals("处理失败,请选择退单原因", ShadowToast.getTextOfLatestToast());

		((RadioButton) form.findViewById(R.id.return_fault_type_radio_0)).setChecked(true);
		((EditText) form.findViewById(R.id.pf_return_fault_work_order_comments)).setText("用户不在家");
		send.performClick();
		started(form, QueryWorkOrderActivity.class);
		assertTrue(items((ListView) detail("F2001").findViewById(R.id.pfworkorder_list)).contains("lable=预约时间"));
	}

	@Test
	public void aFaultOrderIsReturnedWithAdvice() {
		QueryWorkOrderDetailActivity d = detail("F2002");
		button(d, 4).performClick();
		ReturnFaultWorkOrderActivity form = next(d, ReturnFaultWorkOrderActivity.class);
		assertEquals(View.GONE, form.findViewById(R.id.return_fault_type_rg).getVisibility());
		((EditText) form.findViewById(R.id.advise_1_et)).setText("应归类为线路故障");
		((EditText) form.findViewById(R.id.advise_2_et)).setText("线路维护中心");
		form.findViewById(R.id.pf_return_fault_work_order_btn).performClick();
		started(form, QueryWorkOrderActivity.class);
		assertTrue(items((ListView) detail("F2002").findViewById(R.id.pfworkorder_list)).contains("value=孙八"));
	}

	@Test
	public void aFaultIsHandledFromItsReasonAndSolution() {
		QueryWorkOrderDetailActivity d = detail("F2003");
		button(d, 6).performClick();
		HandleFaultOrderActivity handle = next(d, HandleFaultOrderActivity.class);
		ListView reasons = (ListView) handle.findViewById(R.id.handle_fault_order_list);
		click(reasons, row(reasons, "faultReasonName", "光缆中断"));
		QueryFaultSulationActivity solutions = next(handle, QueryFaultSulationActivity.class);
		ListView list = (ListView) solutions.findViewById(R.id.query_fault_sulation_list);
		assertEquals(3, list.getCount());
		click(list, row(list, "solutionName", "熔接光缆"));
		FaultFinishWorkOrderActivity finish = next(solutions, FaultFinishWorkOrderActivity.class);
		finish.findViewById(R.id.pf_fault_finish_workorder_text)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		pick("label", "已解决");
		((EditText) finish.findViewById(R.id.pf_fault_finish_workorder_comm)).setText("熔接后恢复");
		finish.findViewById(R.id.pf_fault_finish_workorder_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing()); // the post runs off the UI thread, its progress showing meanwhile
		until(() -> !progress.isShowing());
		started(finish, QueryWorkOrderActivity.class);
		assertFalse(listed().contains("F2003"));
	}
}
