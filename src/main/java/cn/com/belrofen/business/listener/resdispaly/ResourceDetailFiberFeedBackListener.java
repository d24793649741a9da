/*
 * Turns a click on a fiber's detail view into a feedback page. The fiber's JSON record is read
 * from the intent on the calling thread. A worker thread then runs a series of bean/query.do
 * lookups that fill one Bundle with the fiber's A-end and Z-end terminals, rooms, sites,
 * connectors and numbers. onClick must run first, because it parses resourceinfo and creates
 * fiberBundle, both fields the runnable reads. When the fiber has a positive fusefiberid and a
 * terminal of its section has termtype 89, the A and Z values are taken from the ends of the fused
 * chain instead of the fiber's own section. The finished bundle is merged into the stored intent,
 * and FiberFeedBackSelectActivity is started with it.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.feedback.FiberFeedBackSelectActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 光缆段详情反馈光纤芯的listener
 * 
 */
public class ResourceDetailFiberFeedBackListener extends BaseViewOnClickLinstener {
	/**
	 * The intent given at construction. run() adds all results to it as extras and passes this
	 * same object to startPage, so keys written on one click stay on it for later clicks unless
	 * they are overwritten.
	 */
	Intent intent;
	/**
	 * Fiber record parsed from the intent's resourceinfo extra; keys such as id, cablesectionid,
	 * name, no, fusefiberid and inService are read below. It is replaced only when the extra is
	 * present, and run() reads it through the field, so the worker sees whatever the latest
	 * onClick stored.
	 */
	Map resourceinfo = null;
	/**
	 * Set by run() when any terminal row of the fiber's own cable section has termtype 89; inside
	 * the fusefiberid block it then selects the fused-chain lookup. No code here sets it back to
	 * false, so once true it stays true for later clicks on the same listener.
	 */
	boolean needCheckZ = false;

	/**
	 * Keeps the intent that carries resourceinfo in; the same intent later carries the gathered
	 * fields out to the feedback page.
	 */
	public ResourceDetailFiberFeedBackListener(
			PageActivity actpage, Intent intent) {
		super(actpage);
		// Only the reference is kept, so run() later writes its extras into the caller's intent
		// object itself.
		this.intent = intent;
	}

	/**
	 * Result bundle, created anew by each onClick and filled by the worker thread. Its keys
	 * (afiberno, aterm, aroomcode, asitecode, aconnector and their z counterparts, plus opticcode,
	 * transystemname and inservice) become extras of the started page.
	 */
	Bundle fiberBundle;

	/**
	 * Prepares the base fields from the intent on the calling thread, then hands the remote
	 * queries to a new thread so the network calls do not run inside the click handler. The page
	 * is opened later by that thread, not by this method.
	 */
	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		Bundle bundle = intent.getExtras();
		// JsonUtil.toMap turns the extra's string form into a Map. Every later step reads
		// resourceinfo without a null check, so the intent is expected to carry this extra.
		if (bundle.get("resourceinfo") != null) {
			resourceinfo = JsonUtil.toMap(ValidateUtil
					.toString(bundle.get("resourceinfo")));
		}
		// A fresh bundle per click, so no values from a previous fiber carry over into this
		// bundle; the intent itself can still hold old extras.
		fiberBundle = new Bundle();
		// A missing cablesectionid becomes 0 instead of failing in Long.valueOf. A value that is
		// not a whole number still throws NumberFormatException here, in the click handler, before
		// any thread starts.
		fiberBundle
				.putLong(
						"cablesectionid",
						Long.valueOf(resourceinfo.get("cablesectionid") != null ? resourceinfo
								.get("cablesectionid").toString() : "0"));
		// Same 0 fallback for the fiber's own id; run() reads id again later without this
		// fallback.
		fiberBundle.putLong("fiberid", Long.valueOf(resourceinfo.get("id") != null ? resourceinfo.get("id").toString() : "0"));
		// String.valueOf turns a missing name into the text "null" rather than leaving the key
		// out.
		fiberBundle.putString("fibername", String.valueOf(resourceinfo.get("name")));
		String fiberno = "";
		if (resourceinfo.get("no") != null) {
			// Pads the fiber number to three digits behind an F: 7 gives F007 and 42 gives F042,
			// while 100 or more is used as is, so 123 gives F123. Any number below 10, including
			// 0, takes the F00 prefix.
			fiberno = (Integer.valueOf(resourceinfo.get("no").toString()) >= 100 ? "F" + resourceinfo.get("no") : (Integer.valueOf(resourceinfo
					.get("no").toString()) >= 10 && 100 > Integer.valueOf(resourceinfo.get("no").toString()) ? "F0" + resourceinfo.get("no")
					: "F00" + resourceinfo.get("no")));
			// Both ends start with the same number, and the chain handling in run() may later
			// replace either one with a fused fiber's fiberinfuseno. Without a no value, neither
			// key is set here.
			fiberBundle.putString("afiberno", fiberno);
			fiberBundle.putString("zfiberno", fiberno);
		}

		// The worker starts with fiberBundle already holding the base fields, because run() only
		// adds to it or overwrites keys.
		new Thread(loadFiberInfos).start();
	}

	/**
	 * Worker body that queries the fiber's section terminals and its two connectors and, for fused
	 * fibers, its optic route and fused chain. It writes every result into fiberBundle before
	 * starting the feedback page. Each query goes through PageActivity.remote with the
	 * bean/query.do path and paging arguments 0 and 10, and names the statement in
	 * _SELECT_STATEMENT.
	 */
	Runnable loadFiberInfos = new Runnable() {

		@Override
		public void run() {
			try {
				int z = 1;
				// Lists the terminals of this fiber's cable section. Unlike onClick,
				// Integer.valueOf here has no null fallback, so a record without cablesectionid
				// throws and ends run() through the catch.
				Bundle param = act
						.makeBundleParams(
								"_SELECT_STATEMENT",
								"SELECTTERMBYCSID",
								"csid",
								Integer.valueOf(resourceinfo.get("cablesectionid").toString()),
								"objectType", "fiber_sh");
				PagedResult result = PageActivity.remote.query(
						"bean/query.do", 0, 10, param);
				List dateList = new ArrayList();
				if (result != null && result.getData() != null
						&& result.getData().size() > 0) {
					dateList.addAll(result.getData());
					// Each terminal row is sorted by isaterm: 1 fills the a keys and any other
					// value fills the z keys. If several rows fall on one side, each later row
					// overwrites the earlier one, so the last such row wins.
					for (int i = 0; i < result.getData().size(); i++) {
						if (Integer.valueOf(((Map) result.getData().get(i))
								.get("isaterm").toString()) == 1) {
							// With both codes present, the terminal is shown as
							// sitecode(roomcode), so site S1 and room R2 give S1(R2). Otherwise
							// termcode alone is used.
							if (((Map) result.getData().get(i)).get("roomcode") != null
									&& ((Map) result.getData().get(i))
											.get("sitecode") != null) {
								fiberBundle
										.putString(
												"aterm",
												((Map) result.getData().get(i))
														.get("sitecode")
														.toString()
														+ "("
														+ ((Map) result
																.getData().get(i))
																.get("roomcode")
														+ ")");
							} else {
								fiberBundle
										.putString(
												"aterm",
												((Map) result.getData().get(i))
														.get("termcode")
														.toString());
							}

							// Room and site codes are also stored separately, as an empty string
							// instead of a missing key when absent. The later sitecode(roomcode)
							// rebuild tests for that empty string.
							fiberBundle
									.putString(
											"aroomcode",
											((Map) result.getData().get(i))
													.get("roomcode") != null ? ((Map) result
													.getData().get(i))
													.get("roomcode").toString()
													: "");
							fiberBundle
									.putString(
											"asitecode",
											((Map) result.getData().get(i))
													.get("sitecode") != null ? ((Map) result
													.getData().get(i))
													.get("sitecode").toString()
													: "");
						} else {
							// Same composition for the z side, taken from a row whose isaterm is
							// not 1.
							if (((Map) result.getData().get(i)).get("roomcode") != null
									&& ((Map) result.getData().get(i))
											.get("sitecode") != null) {
								fiberBundle
										.putString(
												"zterm",
												((Map) result.getData().get(i))
														.get("sitecode")
														.toString()
														+ "("
														+ ((Map) result
																.getData().get(i))
																.get("roomcode")
														+ ")");
							} else {
								fiberBundle
										.putString(
												"zterm",
												((Map) result.getData().get(i))
														.get("termcode")
														.toString());
							}

							fiberBundle
									.putString(
											"zroomcode",
											((Map) result.getData().get(i))
													.get("roomcode") != null ? ((Map) result
													.getData().get(i))
													.get("roomcode").toString()
													: "");
							fiberBundle
									.putString(
											"zsitecode",
											((Map) result.getData().get(i))
													.get("sitecode") != null ? ((Map) result
													.getData().get(i))
													.get("sitecode").toString()
													: "");
						}
						// One row with termtype 89 on either side is enough to switch to the chain
						// lookup further down.
						if (((Map) result.getData().get(i)).get("termtype") != null
								&& Integer.valueOf(((Map) result.getData().get(
										i)).get("termtype").toString()) == 89) {
							needCheckZ = true;
						}
					}
				}
				// The connector query runs twice, with num 1 and then num 2. The first returned
				// row's connectorcode becomes aconnector for num 1 and zconnector for num 2. When
				// no row comes back the key stays unset, which the trimming steps later treat the
				// same as empty.
				Bundle param1 = act
						.makeBundleParams(
								"_SELECT_STATEMENT",
								"SELECTAZConnectorBYFiberId",
								"fiberid",
								Integer.valueOf(resourceinfo.get("id")
										.toString()), "num", Integer.valueOf(1),
								act.getConfig().getObjTypeKey(), "fiber_sh");
				PagedResult result1 = PageActivity.remote
						.query("bean/query.do", 0, 10, param1);
				if (result1 != null && result1.getData() != null
						&& result1.getData().size() > 0
						&& ((Map) result1.getData().get(0)).get("connectorcode") != null) {
					fiberBundle.putString(
							"aconnector",
							((Map) result1.getData().get(0)).get("connectorcode")
									.toString());
				}
				// Identical to the query above except for num 2, which fills zconnector.
				Bundle param2 = act
						.makeBundleParams(
								"_SELECT_STATEMENT",
								"SELECTAZConnectorBYFiberId",
								"fiberid",
								Integer.valueOf(resourceinfo.get("id")
										.toString()), "num", Integer.valueOf(2),
								act.getConfig().getObjTypeKey(), "fiber_sh");
				PagedResult result2 = PageActivity.remote
						.query("bean/query.do", 0, 10, param2);
				if (result2 != null && result2.getData() != null
						&& result2.getData().size() > 0
						&& ((Map) result2.getData().get(0)).get("connectorcode") != null) {
					fiberBundle.putString(
							"zconnector",
							((Map) result2.getData().get(0)).get("connectorcode")
									.toString());
				}
				//SELECTOpticBYFiberId
				if (resourceinfo.get("fusefiberid") != null
						&& Integer
								.valueOf(resourceinfo.get("fusefiberid")
										.toString()) > 0) {
					// This whole block runs only when fusefiberid is present and above 0.
					// Otherwise fiberBundle keeps the section terminals and untrimmed connectors
					// gathered above, and needCheckZ is not consulted.
					Bundle param4 = act
							.makeBundleParams(
									"_SELECT_STATEMENT",
									"SELECTOpticBYFiberId",
									"fiberid",
									Integer.valueOf(resourceinfo.get("id")
											.toString()),
									act.getConfig().getObjTypeKey(), "fiber_sh");
					PagedResult result4 = PageActivity.remote.query(
							"bean/query.do", 0, 10, param4);
					// SELECTOpticBYFiberId
					if (result4 != null && result4.getData() != null
							&& result4.getData().size() > 0) {
						// Only the first optic row is read; its logicalcode and servicename are
						// copied, when present, as opticcode and transystemname.
						if (((Map) result4.getData().get(0)).get("logicalcode") != null) {
							fiberBundle.putString("opticcode",
									((Map) result4.getData().get(0)).get("logicalcode")
											.toString());
						}
						if (((Map) result4.getData().get(0)).get("servicename") != null) {
							fiberBundle.putString("transystemname",
									((Map) result4.getData().get(0)).get("servicename")
											.toString());
						}
						if (((Map) result4.getData().get(0)).get("ordercode") != null) {
							String ordercode = ((Map) result4.getData().get(0)).get("ordercode")
									.toString();
							// For orders starting with K-, M- or P-, the fiber's inService value
							// is remapped: 5 becomes inservice 6 and 1 becomes 7. Any other
							// inService value, or any other order prefix, leaves inservice unset
							// in this bundle.
							if (ordercode.startsWith("K-")
									|| ordercode.startsWith("M-")
									|| ordercode.startsWith("P-")) {
								if (resourceinfo.get("inService") != null
										&& Integer.valueOf(resourceinfo.get(
												"inService").toString()) == 5) {
									fiberBundle
											.putInt(
													"inservice",
													6);
								} else if (resourceinfo.get("inService") != null
										&& Integer.valueOf(resourceinfo.get(
												"inService").toString()) == 1) {
									fiberBundle
											.putInt(
													"inservice",
													7);
								}
							}
						}
					}
					// Chain mode: the fiber's fused partners are looked up, and the ends of the
					// chain stand in for the section terminals.
					if (needCheckZ) {
						Bundle param3 = act.makeBundleParams(
								"_SELECT_STATEMENT",
								"SELECTFusefiberBYFiberId", "fiberid",
								Integer.valueOf(resourceinfo.get("id")
										.toString()), act.getConfig()
										.getObjTypeKey(), "fiber_sh");

						PagedResult result3 = PageActivity.remote.query(
								"bean/query.do", 0, 10, param3); 
						// aterminfo collects the first fiber of the chain and zterminfo the last.
						// Each holds that fiber's section terminals under a and z keys, its two
						// connectors, its fiberinfuseno as fiberno and its fiberinfuseid as id.
						Map aterminfo = new HashMap();
						Map zterminfo = new HashMap();
						if (result3 != null && result3.getData() != null
								&& result3.getData().size() > 0) {
							// Exactly one fuse row leads to the chain walk. Two or more rows only
							// trim the connectors, and no rows leave everything as it is.
							if (1 == result3.getData().size()) {
								/**
								 * 熔接点对应的是尾缆终端--端头的起始尾缆
								 */
								Bundle bundle = act
										.makeBundleParams(
												"_SELECT_STATEMENT",
												"SELECTFiberBYFusefiberId",
												"_COUNT_STATEMENT",
												"count_selectfiberbyfusefiberid",
												"fusefiberid",
												Integer.valueOf(resourceinfo
														.get("fusefiberid")
														.toString()),
												act.getConfig().getObjTypeKey(),
												"fiber_sh");
								// Fetches the fibers fused under this fusefiberid. The list order
								// decides which row counts as the first and which as the last
								// fiber of the chain; with one row, first and last are the same
								// fiber and both maps describe it.
								PagedResult result5 = PageActivity.remote
										.query("bean/query.do", 0, 10, bundle);

								List dateList1 = new ArrayList();
								// The id comparison further down reads aterminfo's id without a
								// check, so it depends on this list being non-empty. When the list
								// is empty, run() ends in the catch and no page opens.
								if (result5 != null
										&& result5.getData() != null
										&& result5.getData().size() > 0) {
									dateList1.addAll(result5.getData());
									// Terminals of the first chained fiber's cable section, split
									// by isaterm as for the fiber itself. termtype is also kept so
									// it can be tested for 89 below.
									bundle = act
											.makeBundleParams(
													"_SELECT_STATEMENT",
													"SELECTTERMBYCSID",
													"csid",
													Integer.valueOf(((Map) result5
															.getData().get(0))
															.get("cablesectionid")
															.toString()),
													act.getConfig()
															.getObjTypeKey(),
													"fiber_sh");
									result4 = PageActivity.remote.query(
											"bean/query.do", 0, 10, bundle);
									if (result4 != null
											&& result4.getData() != null
											&& result4.getData().size() > 0) {
										for (int i = 0; i < result4.getData()
												.size(); i++) {
											if (Integer.valueOf(((Map) result4
													.getData().get(i)).get(
													"isaterm").toString()) == 1) {
												if (((Map) result4.getData()
														.get(i)).get("roomcode") != null
														&& ((Map) result4
																.getData()
																.get(i))
																.get("sitecode") != null) {
													aterminfo
															.put(
																	"aterm",
																	((Map) result4
																			.getData()
																			.get(i))
																			.get("sitecode")
																			.toString()
																			+ "("
																			+ ((Map) result4
																					.getData()
																					.get(i))
																					.get("roomcode")
																			+ ")");
												} else {
													aterminfo
															.put(
																	"aterm",
																	((Map) result4
																			.getData()
																			.get(i))
																			.get("termcode")
																			.toString());
												}
												aterminfo
														.put(
																"aroomcode",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("roomcode") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("roomcode")
																		.toString()
																		: "");
												aterminfo
														.put(
																"asitecode",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("sitecode") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("sitecode")
																		.toString()
																		: "");
												// termtype is kept as a string, or as an empty
												// string when absent; the aflag test below counts
												// the empty string as 0.
												aterminfo
														.put(
																"atermtype",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("termtype") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("termtype")
																		.toString()
																		: "");
											} else {
												if (((Map) result4.getData()
														.get(i)).get("roomcode") != null
														&& ((Map) result4
																.getData()
																.get(i))
																.get("sitecode") != null) {
													aterminfo
															.put(
																	"zterm",
																	((Map) result4
																			.getData()
																			.get(i))
																			.get("sitecode")
																			.toString()
																			+ "("
																			+ ((Map) result4
																					.getData()
																					.get(i))
																					.get("roomcode")
																			+ ")");
												} else {
													aterminfo
															.put(
																	"zterm",
																	((Map) result4
																			.getData()
																			.get(i))
																			.get("termcode")
																			.toString());
												}
												aterminfo
														.put(
																"zroomcode",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("roomcode") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("roomcode")
																		.toString()
																		: "");
												aterminfo
														.put(
																"zsitecode",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("sitecode") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("sitecode")
																		.toString()
																		: "");
												aterminfo
														.put(
																"ztermtype",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("termtype") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("termtype")
																		.toString()
																		: "");
											}
										}
									}

									// The first chained fiber's number and id. The id is later
									// compared with this fiber's id to find where this fiber sits
									// in the chain.
									aterminfo
											.put("fiberno",
													((Map) result5.getData()
															.get(0))
															.get("fiberinfuseno"));
									aterminfo.put("id", ((Map) result5.getData()
											.get(0)).get("fiberinfuseid"));

									// Connectors of the first chained fiber: num 1 for its a side
									// and num 2 for its z side. They are kept as raw objects and
									// converted with toString only when copied into fiberBundle.
									bundle = act
											.makeBundleParams(
													"_SELECT_STATEMENT",
													"SELECTAZConnectorBYFiberId",
													"fiberid",
													Integer.valueOf(((Map) result5
															.getData().get(0))
															.get("fiberinfuseid")
															.toString()),
													"num", Integer.valueOf(1),
													act.getConfig()
															.getObjTypeKey(),
													"fiber_sh");
									result4 = PageActivity.remote.query(
											"bean/query.do", 0, 10, bundle);

									if (result4 != null
											&& result4.getData() != null
											&& result4.getData().size() > 0
											&& ((Map) result4.getData().get(0))
													.get("connectorcode") != null) {
										aterminfo.put(
												"aconnector",
												((Map) result4.getData().get(0))
														.get("connectorcode"));
									}

									bundle = act
											.makeBundleParams(
													"_SELECT_STATEMENT",
													"SELECTAZConnectorBYFiberId",
													"fiberid",
													Integer.valueOf(((Map) result5
															.getData().get(0))
															.get("fiberinfuseid")
															.toString()),
													"num", Integer.valueOf(2),
													act.getConfig()
															.getObjTypeKey(),
													"fiber_sh");
									result4 = PageActivity.remote.query(
											"bean/query.do", 0, 10, bundle);

									if (result4 != null
											&& result4.getData() != null
											&& result4.getData().size() > 0
											&& ((Map) result4.getData().get(0))
													.get("connectorcode") != null) {
										aterminfo.put(
												"zconnector",
												((Map) result4.getData().get(0))
														.get("connectorcode"));
									}

									// The same terminal, connector and number lookups are repeated
									// for the last row of the chain, filling zterminfo.
									bundle = act
											.makeBundleParams(
													"_SELECT_STATEMENT",
													"SELECTTERMBYCSID",
													"csid",
													Integer.valueOf(((Map) result5
															.getData()
															.get(result5
																	.getData()
																	.size() - 1))
															.get("cablesectionid")
															.toString()),
													act.getConfig()
															.getObjTypeKey(),
													"fiber_sh");

									result4 = PageActivity.remote.query(
											"bean/query.do", 0, 10, bundle);
									if (result4 != null
											&& result4.getData() != null
											&& result4.getData().size() > 0) {
										for (int i = 0; i < result4.getData()
												.size(); i++) {
											if (Integer.valueOf(((Map) result4
													.getData().get(i)).get(
													"isaterm").toString()) == 1) {
												if (((Map) result4.getData()
														.get(i)).get("roomcode") != null
														&& ((Map) result4
																.getData()
																.get(i))
																.get("sitecode") != null) {
													zterminfo
															.put(
																	"aterm",
																	((Map) result4
																			.getData()
																			.get(i))
																			.get("sitecode")
																			.toString()
																			+ "("
																			+ ((Map) result4
																					.getData()
																					.get(i))
																					.get("roomcode")
																			+ ")");
												} else {
													zterminfo
															.put(
																	"aterm",
																	((Map) result4
																			.getData()
																			.get(i))
																			.get("termcode")
																			.toString());
												}
												zterminfo
														.put(
																"aroomcode",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("roomcode") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("roomcode")
																		.toString()
																		: "");
												zterminfo
														.put(
																"asitecode",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("sitecode") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("sitecode")
																		.toString()
																		: "");
												zterminfo
														.put(
																"atermtype",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("termtype") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("termtype")
																		.toString()
																		: "");
											} else {
												if (((Map) result4.getData()
														.get(i)).get("roomcode") != null
														&& ((Map) result4
																.getData()
																.get(i))
																.get("sitecode") != null) {
													zterminfo
															.put(
																	"zterm",
																	((Map) result4
																			.getData()
																			.get(i))
																			.get("sitecode")
																			.toString()
																			+ "("
																			+ ((Map) result4
																					.getData()
																					.get(i))
																					.get("roomcode")
																			+ ")");
												} else {
													zterminfo
															.put(
																	"zterm",
																	((Map) result4
																			.getData()
																			.get(i))
																			.get("termcode")
																			.toString());
												}
												zterminfo
														.put(
																"zroomcode",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("roomcode") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("roomcode")
																		.toString()
																		: "");
												zterminfo
														.put(
																"zsitecode",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("sitecode") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("sitecode")
																		.toString()
																		: "");
												zterminfo
														.put(
																"ztermtype",
																((Map) result4
																		.getData()
																		.get(i))
																		.get("termtype") != null ? ((Map) result4
																		.getData()
																		.get(i))
																		.get("termtype")
																		.toString()
																		: "");
											}
										}
									}

									// Connectors of the last chained fiber, num 1 into zterminfo's
									// aconnector and num 2 into its zconnector.
									bundle = act
											.makeBundleParams(
													"_SELECT_STATEMENT",
													"SELECTAZConnectorBYFiberId",
													"fiberid",
													Integer.valueOf(((Map) result5
															.getData()
															.get(result5
																	.getData()
																	.size() - 1))
															.get("fiberinfuseid")
															.toString()),
													"num", Integer.valueOf(1),
													act.getConfig()
															.getObjTypeKey(),
													"fiber_sh");
									result4 = PageActivity.remote.query(
											"bean/query.do", 0, 10, bundle);

									if (result4 != null
											&& result4.getData() != null
											&& result4.getData().size() > 0
											&& ((Map) result4.getData().get(0))
													.get("connectorcode") != null) {
										zterminfo.put(
												"aconnector",
												((Map) result4.getData().get(0))
														.get("connectorcode"));
									}

									bundle = act
											.makeBundleParams(
													"_SELECT_STATEMENT",
													"SELECTAZConnectorBYFiberId",
													"fiberid",
													Integer.valueOf(((Map) result5
															.getData()
															.get(result5
																	.getData()
																	.size() - 1))
															.get("fiberinfuseid")
															.toString()),
													"num", Integer.valueOf(2),
													act.getConfig()
															.getObjTypeKey(),
													"fiber_sh");
									result4 = PageActivity.remote.query(
											"bean/query.do", 0, 10, bundle);

									if (result4 != null
											&& result4.getData() != null
											&& result4.getData().size() > 0
											&& ((Map) result4.getData().get(0))
													.get("connectorcode") != null) {
										zterminfo.put(
												"zconnector",
												((Map) result4.getData().get(0))
														.get("connectorcode"));
									}
									// fiberno and id for zterminfo also come from the last row.
									zterminfo
											.put("fiberno",
													((Map) result5.getData()
															.get(result5
																	.getData()
																	.size() - 1))
															.get("fiberinfuseno"));
									zterminfo.put("id",
											((Map) result5.getData().get(
													result5.getData().size() - 1))
													.get("fiberinfuseid"));
								}
								// aflag is 1 when the first fiber's section has an a-end termtype
								// that is set and not 89, and 0 otherwise; z applies the same test
								// to the z-end termtype of the last fiber's section. For example,
								// a termtype of "5" gives 1, while "89" or an empty value gives 0.
								int aflag = (aterminfo.get("atermtype") != null && !"".equals(aterminfo.get("atermtype")) && Integer.valueOf(aterminfo.get("atermtype").toString()) != 89) ? 1
										: 0;
								z = (zterminfo.get("ztermtype") != null && !"".equals(zterminfo.get("ztermtype")) && Integer.valueOf(zterminfo.get("ztermtype").toString()) != 89) ? 1
										: 0;

								// Three cases follow, by where this fiber sits: first chained
								// fiber, last chained fiber, or neither. A missing or non-numeric
								// id throws in Integer.valueOf here.
								if (Integer.valueOf(aterminfo.get("id")
										.toString()).intValue() == Integer
										.valueOf(resourceinfo.get("id")
												.toString()).intValue()) {
									// When this fiber is first and aflag is 0, the a side takes
									// over this fiber's own z values; when aflag is 1, the a keys
									// keep this fiber's section values. This copy must happen
									// before the z keys are replaced below, or the a side would
									// receive the chain-end values instead.
									if (aflag == 0) {
										fiberBundle
												.putString(
														"afiberno",
														fiberBundle.get("zfiberno") != null ? fiberBundle
																.get("zfiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"aterm",
														fiberBundle.get("zterm") != null ? fiberBundle
																.get("zterm")
																.toString() : "");
										fiberBundle
												.putString(
														"aroomcode",
														fiberBundle
																.get("zroomcode") != null ? fiberBundle
																.get("zroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"asitecode",
														fiberBundle
																.get("zsitecode") != null ? fiberBundle
																.get("zsitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"aconnector",
														fiberBundle
																.get("zconnector") != null ? fiberBundle
																.get("zconnector")
																.toString()
																: "");
									}

									// The z side comes from the last chained fiber: its a-end
									// terminal, room, site and aconnector when z is 1, together
									// with its fiberno.
									if (z != 0) {
										fiberBundle
												.putString(
														"zfiberno",
														zterminfo.get("fiberno") != null ? zterminfo
																.get("fiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"zterm",
														zterminfo.get("aterm") != null ? zterminfo
																.get("aterm")
																.toString() : "");
										fiberBundle
												.putString(
														"zroomcode",
														zterminfo.get("aroomcode") != null ? zterminfo
																.get("aroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zsitecode",
														zterminfo.get("asitecode") != null ? zterminfo
																.get("asitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zconnector",
														zterminfo.get("aconnector") != null ? zterminfo
																.get("aconnector")
																.toString()
																: "");
									} else {
										// z is 0 here, so the last fiber's z-end terminal, room,
										// site and zconnector are used.
										fiberBundle
												.putString(
														"zfiberno",
														zterminfo.get("fiberno") != null ? zterminfo
																.get("fiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"zterm",
														zterminfo.get("zterm") != null ? zterminfo
																.get("zterm")
																.toString() : "");
										fiberBundle
												.putString(
														"zroomcode",
														zterminfo.get("zroomcode") != null ? zterminfo
																.get("zroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zsitecode",
														zterminfo.get("zsitecode") != null ? zterminfo
																.get("zsitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zconnector",
														zterminfo.get("zconnector") != null ? zterminfo
																.get("zconnector")
																.toString()
																: "");
									}
								} else if (Integer.valueOf(zterminfo.get("id")
										.toString()).intValue() == Integer
										.valueOf(resourceinfo.get("id")
												.toString()).intValue()) {
									// When this fiber is the last one, the roles swap: z not 0
									// moves this fiber's own z values to the a side. This again
									// has to run before the z keys are overwritten just below.
									if (z != 0) {
										fiberBundle
												.putString(
														"afiberno",
														fiberBundle.get("zfiberno") != null ? fiberBundle
																.get("zfiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"aterm",
														fiberBundle.get("zterm") != null ? fiberBundle
																.get("zterm")
																.toString() : "");
										fiberBundle
												.putString(
														"aroomcode",
														fiberBundle
																.get("zroomcode") != null ? fiberBundle
																.get("zroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"asitecode",
														fiberBundle
																.get("zsitecode") != null ? fiberBundle
																.get("zsitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"aconnector",
														fiberBundle
																.get("zconnector") != null ? fiberBundle
																.get("zconnector")
																.toString()
																: "");
									}
									// The z side then comes from the first chained fiber: its
									// a-end values when aflag is 0, and its z-end values
									// otherwise.
									if (aflag == 0) {
										fiberBundle
												.putString(
														"zfiberno",
														aterminfo.get("fiberno") != null ? aterminfo
																.get("fiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"zterm",
														aterminfo.get("aterm") != null ? aterminfo
																.get("aterm")
																.toString() : "");
										fiberBundle
												.putString(
														"zroomcode",
														aterminfo.get("aroomcode") != null ? aterminfo
																.get("aroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zsitecode",
														aterminfo.get("asitecode") != null ? aterminfo
																.get("asitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zconnector",
														aterminfo.get("aconnector") != null ? aterminfo
																.get("aconnector")
																.toString()
																: "");
									} else {
										fiberBundle
												.putString(
														"zfiberno",
														aterminfo.get("fiberno") != null ? aterminfo
																.get("fiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"zterm",
														aterminfo.get("zterm") != null ? aterminfo
																.get("zterm")
																.toString() : "");
										fiberBundle
												.putString(
														"zroomcode",
														aterminfo.get("zroomcode") != null ? aterminfo
																.get("zroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zsitecode",
														aterminfo.get("zsitecode") != null ? aterminfo
																.get("zsitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zconnector",
														aterminfo.get("zconnector") != null ? aterminfo
																.get("zconnector")
																.toString()
																: "");
									}
								} else {
									// This fiber sits inside the chain, so the a side comes from
									// the first chained fiber and the z side from the last; this
									// fiber's own terminals are not used. aflag 1 takes the first
									// fiber's a-end values.
									if (aflag != 0) {
										fiberBundle
												.putString(
														"afiberno",
														aterminfo.get("fiberno") != null ? aterminfo
																.get("fiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"aterm",
														aterminfo.get("aterm") != null ? aterminfo
																.get("aterm")
																.toString() : "");
										fiberBundle
												.putString(
														"aroomcode",
														aterminfo.get("aroomcode") != null ? aterminfo
																.get("aroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"asitecode",
														aterminfo.get("asitecode") != null ? aterminfo
																.get("asitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"aconnector",
														aterminfo.get("aconnector") != null ? aterminfo
																.get("aconnector")
																.toString()
																: "");
									} else {
										// aflag 0 takes the first fiber's z-end values for the a
										// side.
										fiberBundle
												.putString(
														"afiberno",
														aterminfo.get("fiberno") != null ? aterminfo
																.get("fiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"aterm",
														aterminfo.get("zterm") != null ? aterminfo
																.get("zterm")
																.toString() : "");
										fiberBundle
												.putString(
														"aroomcode",
														aterminfo.get("zroomcode") != null ? aterminfo
																.get("zroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"asitecode",
														aterminfo.get("zsitecode") != null ? aterminfo
																.get("zsitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"aconnector",
														aterminfo.get("zconnector") != null ? aterminfo
																.get("zconnector")
																.toString()
																: "");
									}
									// For the z side, the last fiber's a-end values are used when
									// z is 1, and its z-end values when z is 0.
									if (z != 0) {
										fiberBundle
												.putString(
														"zfiberno",
														zterminfo.get("fiberno") != null ? zterminfo
																.get("fiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"zterm",
														zterminfo.get("aterm") != null ? zterminfo
																.get("aterm")
																.toString() : "");
										fiberBundle
												.putString(
														"zroomcode",
														zterminfo.get("aroomcode") != null ? zterminfo
																.get("aroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zsitecode",
														zterminfo.get("asitecode") != null ? zterminfo
																.get("asitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zconnector",
														zterminfo.get("aconnector") != null ? zterminfo
																.get("aconnector")
																.toString()
																: "");
									} else {
										fiberBundle
												.putString(
														"zfiberno",
														zterminfo.get("fiberno") != null ? zterminfo
																.get("fiberno")
																.toString() : "");
										fiberBundle
												.putString(
														"zterm",
														zterminfo.get("zterm") != null ? zterminfo
																.get("zterm")
																.toString() : "");
										fiberBundle
												.putString(
														"zroomcode",
														zterminfo.get("zroomcode") != null ? zterminfo
																.get("zroomcode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zsitecode",
														zterminfo.get("zsitecode") != null ? zterminfo
																.get("zsitecode")
																.toString()
																: "");
										fiberBundle
												.putString(
														"zconnector",
														zterminfo.get("zconnector") != null ? zterminfo
																.get("zconnector")
																.toString()
																: "");
									}
								}
							} else {
								// With several fuse rows no chain is walked; only the connector
								// codes are shortened.
								if (fiberBundle.getString("aconnector") != null
										&& !"".equals(fiberBundle
												.getString("aconnector"))) {
									String a1 = "";
									// The code is cut to start at the first ODF, else the first
									// ODB, else the first hyphen, with the match kept: XYZ-ODF01
									// becomes ODF01, and AB-12 becomes -12. indexOf must be above
									// 0, so a code that begins with the marker, or contains none
									// of the three, stays unchanged.
									if (fiberBundle.getString("aconnector")
											.indexOf("ODF") > 0) {
										a1 = fiberBundle
												.getString("aconnector")
												.substring(
														fiberBundle
																.getString(
																		"aconnector")
																.indexOf("ODF"),
														fiberBundle
																.getString(
																		"aconnector")
																.length());

										fiberBundle.putString("aconnector", a1);
									} else if (fiberBundle.getString(
											"aconnector").indexOf("ODB") > 0) {
										a1 = fiberBundle
												.getString("aconnector")
												.substring(
														fiberBundle
																.getString(
																		"aconnector")
																.indexOf("ODB"),
														fiberBundle
																.getString(
																		"aconnector")
																.length());
										fiberBundle.putString("aconnector", a1);
									} else if (fiberBundle.getString(
											"aconnector").indexOf("-") > 0) {
										a1 = fiberBundle
												.getString("aconnector")
												.substring(
														fiberBundle
																.getString(
																		"aconnector")
																.indexOf("-"),
														fiberBundle
																.getString(
																		"aconnector")
																.length());
										fiberBundle.putString("aconnector", a1);
									}

								}
								// Same trimming for zconnector.
								if (fiberBundle.getString("zconnector") != null
										&& !"".equals(fiberBundle
												.getString("zconnector"))) {
									String a1 = "";
									if (fiberBundle.getString("zconnector")
											.indexOf("ODF") > 0) {
										a1 = fiberBundle
												.getString("zconnector")
												.substring(
														fiberBundle
																.getString(
																		"zconnector")
																.indexOf("ODF"),
														fiberBundle
																.getString(
																		"zconnector")
																.length());

										fiberBundle.putString("zconnector", a1);
									} else if (fiberBundle.getString(
											"zconnector").indexOf("ODB") > 0) {
										a1 = fiberBundle
												.getString("zconnector")
												.substring(
														fiberBundle
																.getString(
																		"zconnector")
																.indexOf("ODB"),
														fiberBundle
																.getString(
																		"zconnector")
																.length());
										fiberBundle.putString("zconnector", a1);
									} else if (fiberBundle.getString(
											"zconnector").indexOf("-") > 0) {
										a1 = fiberBundle
												.getString("zconnector")
												.substring(
														fiberBundle
																.getString(
																		"zconnector")
																.indexOf("-"),
														fiberBundle
																.getString(
																		"zconnector")
																.length());
										fiberBundle.putString("zconnector", a1);
									}

								}

							}
						}
					} else {

						// Without a type-89 terminal, each end is relabelled sitecode(roomcode)
						// when both codes are non-empty, so asitecode S1 and aroomcode R2 give
						// S1(R2). Otherwise the label from the first query stays.
						if (fiberBundle.getString("asitecode") != null
								&& !"".equals(fiberBundle
										.getString("asitecode"))
								&& fiberBundle.getString("aroomcode") != null
								&& !"".equals(fiberBundle
										.getString("aroomcode"))) {
							fiberBundle.putString(
									"aterm",
									fiberBundle.getString("asitecode") + "("
											+ fiberBundle.getString("aroomcode")
											+ ")");
						}

						// Same relabelling for the z end from zsitecode and zroomcode.
						if (fiberBundle.getString("zsitecode") != null
								&& !"".equals(fiberBundle
										.getString("zsitecode"))
								&& fiberBundle.getString("zroomcode") != null
								&& !"".equals(fiberBundle
										.getString("zroomcode"))) {
							fiberBundle.putString(
									"zterm",
									fiberBundle.getString("zsitecode") + "("
											+ fiberBundle.getString("zroomcode")
											+ ")");
						}

						// Connector codes are then shortened by the same ODF, ODB and hyphen rule
						// as in the several-fuse-row branch.
						if (fiberBundle.getString("aconnector") != null
								&& !"".equals(fiberBundle
										.getString("aconnector"))) {
							String a = "";
							if (fiberBundle.getString("aconnector").indexOf(
									"ODF") > 0) {
								a = fiberBundle.getString("aconnector")
										.substring(
												fiberBundle.getString(
														"aconnector").indexOf(
														"ODF"),
												fiberBundle.getString(
														"aconnector").length());

								fiberBundle.putString("aconnector", a);
							} else if (fiberBundle.getString("aconnector")
									.indexOf("ODB") > 0) {
								a = fiberBundle.getString("aconnector")
										.substring(
												fiberBundle.getString(
														"aconnector").indexOf(
														"ODB"),
												fiberBundle.getString(
														"aconnector").length());
								fiberBundle.putString("aconnector", a);
							} else if (fiberBundle.getString("aconnector")
									.indexOf("-") > 0) {
								a = fiberBundle.getString("aconnector")
										.substring(
												fiberBundle.getString(
														"aconnector").indexOf(
														"-"),
												fiberBundle.getString(
														"aconnector").length());
								fiberBundle.putString("aconnector", a);
							}

						}
						if (fiberBundle.getString("zconnector") != null
								&& !"".equals(fiberBundle
										.getString("zconnector"))) {
							String a = "";
							if (fiberBundle.getString("zconnector").indexOf(
									"ODF") > 0) {
								a = fiberBundle.getString("zconnector")
										.substring(
												fiberBundle.getString(
														"zconnector").indexOf(
														"ODF"),
												fiberBundle.getString(
														"zconnector").length());
								fiberBundle.putString("zconnector", a);
							} else if (fiberBundle.getString("zconnector")
									.indexOf("ODB") > 0) {
								a = fiberBundle.getString("zconnector")
										.substring(
												fiberBundle.getString(
														"zconnector").indexOf(
														"ODB"),
												fiberBundle.getString(
														"zconnector").length());
								fiberBundle.putString("zconnector", a);
							} else if (fiberBundle.getString("zconnector")
									.indexOf("-") > 0) {
								a = fiberBundle.getString("zconnector")
										.substring(
												fiberBundle.getString(
														"zconnector").indexOf(
														"-"),
												fiberBundle.getString(
														"zconnector").length());
								fiberBundle.putString("zconnector", a);
							}
						}
					}

				}

				// A new bundle that maps the config's object type key to room_sh. It is a separate
				// local from the optic-query param4, which is out of scope here.
				Bundle param4 = act.makeBundleParams(act.getConfig().getObjTypeKey(), "room_sh");
				// Intent.putExtras copies keys in and replaces existing ones, so fiberBundle,
				// added second, wins over the room_sh bundle on any key both contain.
				intent.putExtras(param4);
				intent.putExtras(fiberBundle);
				// The target page is named by class name and receives the stored intent with every
				// gathered extra; this happens on the worker thread once all queries have
				// returned.
				Page page = new Page(FiberFeedBackSelectActivity.class.getName(), null);
				act.startPage(page, intent);

			} catch (InterruptedException e) {
				// Any exception from the queries or the number parsing ends run() before the page
				// is started.
				e.printStackTrace();
			} catch (RuntimeException e) {
				// Missing fields end up here: Integer.valueOf or toString on an absent value, such
				// as a terminal row without isaterm, throws a RuntimeException that is only
				// printed.
				e.printStackTrace();
			}
		}
	};
}
