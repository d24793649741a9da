/*
 * Lets the user add or edit one InspectCSInfo entry in a list passed in by the calling screen. The
 * caller supplies "cslist", "info" (for edits) and "type", which must be "add" or "modify". Save
 * checks that a name is entered, builds a new entry from the five text fields and returns the
 * resulting list under "cslist": result 10 for add, 20 for modify. Only modify prefills the form
 * from "info".
 */
package cn.com.belrofen.business.view.activity.inspect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.inspect.InspectCsAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;

public class InspectCSDetailActivity extends PageActivity {

    private TextView name;
    private TextView digcode;
    private TextView fibernum;
    private TextView assoc;
    private TextView comment;
    private InspectCsAdapter adapter;
    EditText nameet;
    EditText digcodeet;
    EditText fibernumet;
    EditText assocet;
    EditText commentet;
    /**
     * The caller's list, which becomes the returned list when adding.
     */
    ArrayList<InspectCSInfo> cslist;
    /**
     * The entry being edited; only read in modify mode.
     */
    InspectCSInfo info;
    String operateType;
    private Button save;
    private View.OnClickListener savelistener = new View.OnClickListener() {
        public void onClick(View v) {
            // A name that is empty after trimming shows a prompt and saves nothing.
            if("".equals(nameet.getText().toString().trim())){
                showDialog("提示","请填写名称");
            }else{
                InspectCSInfo ics = new InspectCSInfo();
                if ("add".equals(operateType)) {
                    ics.csname = nameet.getText().toString().trim();
                    ics.csdigcode = digcodeet.getText().toString().trim();
                    // An empty fiber count becomes 0, and surrounding spaces are trimmed, so " 12
                    // " gives 12. Non-numeric text makes Integer.valueOf throw.
                    ics.fibernum = Integer.valueOf("".equals(fibernumet.getText().toString().trim()) ? "0" : fibernumet.getText().toString().trim());
                    ics.assoc = assocet.getText().toString().trim();
                    ics.cscomment = commentet.getText().toString().trim();
                    cslist.add(ics);
                    Intent intent = new Intent();
                    intent.putExtra("cslist", cslist);
                    // Result 10 tells the caller an entry was added.
                    setResult(10, intent);
                    finish();
                } else if ("modify".equals(operateType)) {
                    // Changes go to a copy, so removing from it while iterating cslist is allowed.
                    ArrayList<InspectCSInfo> newlist = new ArrayList<InspectCSInfo>();
                    newlist.addAll(cslist);
                    // Only the first match is replaced because of the break. If nothing matches,
                    // the copy equals the original and is still returned with result 20.
                    for (InspectCSInfo co : cslist) {
                        // The edited entry (its id and fields: unsaved entries all have id 0) is
                        // replaced. The replacement keeps the old address, capacity, floor and room
                        // fields and takes the edited fields from the form. It is appended at the
                        // end, so the entry's position in the list changes.
                        if (co.getId() == info.getId() && fields(co).equals(fields(info))) {
                            newlist.remove(co);
                            ics.setId(co.getId());
                            ics.setAddress(co.getAddress());
                            ics.setCapacity(co.getCapacity());
                            ics.setFloorno(co.getFloorno());
                            ics.setRoomid(co.getRoomid());
                            ics.setRoomcode(co.getRoomcode());
                            ics.setCsname(nameet.getText().toString().trim());
                            ics.setCsdigcode(digcodeet.getText().toString().trim());
                            ics.setFibernum(Integer.valueOf("".equals(fibernumet.getText().toString().trim()) ? "0" : fibernumet.getText().toString().trim()));
                            ics.setAssoc(assocet.getText().toString().trim());
                            ics.setCscomment(commentet.getText().toString().trim());
                            newlist.add(ics);
                            break;
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("cslist", newlist);
                    // Result 20 tells the caller an entry was modified.
                    setResult(20, intent);
                    finish();
                }
            }
        }
    };

    /**
     * These are the five fields the form edits, compared in order. Two entries both with id 0 but
     * different names therefore never match each other.
     */
    private static java.util.List<Object> fields(InspectCSInfo i) {
        return java.util.Arrays.<Object>asList(i.csname, i.csdigcode, i.fibernum, i.assoc, i.cscomment);
    }

    private View.OnClickListener onclicklistener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };


    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.gis_inspect_cs_detail);
        initTitle();
        Intent intent = getIntent();
        // The unchecked cast assumes the caller put an ArrayList of InspectCSInfo under "cslist".
        cslist = (ArrayList<InspectCSInfo>) intent.getSerializableExtra("cslist");
        info = (InspectCSInfo) intent.getSerializableExtra("info");
        operateType = intent.getStringExtra("type");
        initComponent();
        // A missing "type" extra makes this call throw, because the string is null.
        if (operateType.equals("modify")) {
            initData();
        }
    }

    private void initData() {
        if (info != null) {
            if (info.getCsname() != null) {
                nameet.setText(info.getCsname());
            }
            if (info.getCsdigcode() != null) {
                digcodeet.setText(info.getCsdigcode());
            }
            // A stored count of 0 leaves the field empty. Saving it unchanged then writes 0 again.
            if (info.getFibernum() != 0) {
                fibernumet.setText(String.valueOf(info.getFibernum()));
            }
            if (info.getAssoc() != null) {
                assocet.setText(info.getAssoc());
            }
            if (info.getCscomment() != null) {
                commentet.setText(info.getCscomment());
            }
        }
    }

    private void initTitle() {
        RelativeLayout rl_title = (RelativeLayout) findViewById(R.id.gis_title);
        TextView top = (TextView) rl_title.findViewById(R.id.textCenter);
        TextView back = (TextView) rl_title.findViewById(R.id.imgvBack);
        ImageView home = (ImageView) rl_title.findViewById(R.id.imgvLast);
        home.setOnTouchListener(new HomeListener(this));
        home.setVisibility(View.VISIBLE);
        top.setText(R.string.gis_inspect_detail_cs);
        back.setOnTouchListener(new BackListener(this));
    }

    private void initComponent() {
        nameet = (EditText) findViewById(R.id.inspect_cs_detail_name);
        digcodeet = (EditText) findViewById(R.id.inspect_cs_detail_digcode);
        fibernumet = (EditText) findViewById(R.id.inspect_cs_detail_fibernum);
        assocet = (EditText) findViewById(R.id.inspect_cs_detail_assoc);
        commentet = (EditText) findViewById(R.id.inspect_cs_detail_comment);
        save = (Button) findViewById(R.id.cs_save);
        save.setOnClickListener(savelistener);
    }

}
