/*
 * Builds one query-condition row per configuration map and adds each row to a given LinearLayout.
 * Each map's "writetype" chooses the input control: a text field, a list picker, a dictionary or
 * domain picker, a located edit, a lat/lng edit, or a boolean radio group. autoCreateQuery must
 * run first, because it sets the static context, service and default extras that the other helpers
 * read. The current row's map is kept in the static maps field while that row is built, and
 * getIntent reads it. Dictionary and domain values are looked up through ResourceQueryService, and
 * a domain value is converted between its code and its name.
 */
package cn.com.belrofen.frame.auto.query;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.ResetInputListener;
import cn.com.belrofen.business.listener.dictionary.DictionaryItemListener;
import cn.com.belrofen.business.listener.dictionary.DictionarySelectListener;
import cn.com.belrofen.business.listener.resquery.ResourceUpListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.util.dictionary.ValueUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.business.view.model.resquery.ResourceAttributeModel;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomLatlng;
import cn.com.belrofen.custom.control.CustomLoadEdit;
import cn.com.belrofen.custom.control.CustomRadioGroup;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 根据数据库配置自动生成动态界面
 */
public class AutoCreateQuery {
    /**
     * All of these statics are shared by every helper here. autoCreateQuery overwrites them on
     * each call, so only one query screen's state is held at a time.
     */
    private static ResourceQueryService resourceQueryService;
    /**
     * Type label of the row being built. createDataDialog passes it to DictionaryItemListener, so
     * a dictionary picker is tied to its own row's label.
     */
    private static TextView textType;
    private static PageActivity context;
    private static Bundle defaultParams;// 接收过来的默认参数

    /**
     * Configuration of the row now being built. getIntent reads it while createListView runs
     * inside createControl, so it must be assigned before createLinear is called.
     */
    private static Map<String, Object> maps;
    /**
     * The row layout most recently inflated. It is reassigned for each row and handed to that
     * row's reset listener.
     */
    private static LinearLayout linear;

    /** 控件默认宽度比例 */
    public static double DEFAULT_WIDTH = 0.53;

    /**
     * 根据查询配置自动生成查询界面
     * 
     * @param act
     *            Activity的上下文对象
     * @param gis_lnoutrue_query
     *            布局
     * @param querys
     *            查询集合
     */
    public static void autoCreateQuery(PageActivity act, LinearLayout gis_lnoutrue_query,
            List<Map<String, Object>> querys) {
        // These three assignments must come before the loop, because createLine, createControl and
        // getIntent read the static fields they set.
        resourceQueryService = act.getServiceFactory().getResourceQueryService();
        defaultParams = act.getIntent().getExtras();
        context = act;
        // 组装条件
        Iterator<Map<String, Object>> iterator = querys.iterator();
        // For each configuration map this adds a 1-pixel separator and then its condition row, in
        // list order. An empty list adds nothing.
        while (iterator.hasNext()) {
            // 组装当前界面条件
            AutoCreateQuery.maps = iterator.next();
            // 水平线
            gis_lnoutrue_query.addView(createLine());
            // 条件
            gis_lnoutrue_query.addView(createLinear(maps));
        }
    }

    /**
     * @param map
     *            组装的Map
     * @return 组装的Map数据转换为可用的数据
     */
    private static LinearLayout createLinear(Map<String, Object> map) {
        String label_name = ValidateUtil.toString(map.get("queryname"));
        // Inflated with no parent. The caller adds the returned layout to the query container.
        linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gis_include_query_condition, null);
        ImageView gis_giqc_refrush = (ImageView) linear.findViewById(R.id.gis_giqc_refrush);
        LinearLayout gis_include_query_condition = (LinearLayout) linear
                .findViewById(R.id.gis_include_query_condition);
        TextView gis_include_query_label = (TextView) linear.findViewById(R.id.gis_include_query_label);
        // Overwrites the shared textType, so it always refers to the row being built.
        textType = (TextView) linear.findViewById(R.id.gis_include_query_type);
        ImageView gis_include_query_right = (ImageView) linear.findViewById(R.id.gis_include_query_right);
        gis_include_query_label.setText(label_name);
        gis_include_query_label.setLayoutParams(createParamsLabel(context));
        // The input control goes into the row's condition slot. createControl may also hide the
        // row's right-hand image.
        gis_include_query_condition.addView(createControl(gis_include_query_right, map));
        // The row counts as having a default when ValueUtil.getIsDefaultValue returns a non-empty
        // string for the row's "isdefaultquery" value.
        boolean defValue = ValidateUtil.notEmpty(ValueUtil
                .getIsDefaultValue(context, ValidateUtil.toInt(map.get("isdefaultquery"))));
        // 有默认值时重置按钮不可用
        gis_giqc_refrush.setEnabled(!defValue);
        // 重置按钮点击事件
        gis_giqc_refrush.setOnTouchListener(new ResetInputListener(context, ValidateUtil.toInt(map.get("attrid")),
                linear));
        return linear;
    }

    /**
     * 根据条件控件类型组装控件
     * 
     * @param gis_include_query_right
     *            条件控件
     * @param colums
     *            组装的Map
     * @return 根据控件类型组装的控件
     */
    private static View createControl(View gis_include_query_right, Map<String, Object> colums) {
        View control = null;
        int type = ValidateUtil.toInt(colums.get("writetype"));// 1文本 2列表 3字典 4网络
        // 5数字
        // 6精度 7纬度
        // 8布尔
        // 9:数字
        // 10:经纬度
        // 11:地址
        // 12：域名
        int attrid_ = ValidateUtil.toInt(colums.get("attrid"));// 属性值的id
        String label = ValidateUtil.toString(colums.get("queryname"));
        // Optional map of preset attribute models from the launching intent's extras, keyed by
        // attrid as a string. It may be absent.
        Map<String, ResourceAttributeModel> mapModel = (Map<String, ResourceAttributeModel>) defaultParams
                .get("attrmodel");
        ResourceAttributeModel att = null;
        if (mapModel == null) {
            att = null;
        } else {
            // Example: attrid 7 is looked up under the key "7".
            att = mapModel.get(attrid_ + "");// 传过来的属性值的对象
        }
        String text = "";
        String value_ = "";
        // Preset text and value are used only when the model's own attrid matches, and only the
        // list control (type 2) uses them.
        if (att != null && attrid_ == att.getAttrid()) {
            text = att.getAttributeDesc();
            value_ = att.getAttributeValue();
        }
        // 文本
        if (type == 1) {
            // The right-hand image is hidden for every type except 3, 4, 12 and 8, which leave it
            // as the layout defines it.
            gis_include_query_right.setVisibility(View.GONE);
            control = createEditText(context, "请输入" + label, "", attrid_, InputType.TYPE_CLASS_TEXT);
        }
        // 数字
        else if (type == 9) {
            gis_include_query_right.setVisibility(View.GONE);
            control = createEditText(context, "请输入数字：" + label, "", attrid_, 3);
        }
        // 列表
        else if (type == 2) {
            gis_include_query_right.setVisibility(View.GONE);
            // The stored value goes into the view's tag and the description becomes its text. The
            // click target intent is built now from the current maps.
            control = createListView(context, "请选择" + label, text, value_, attrid_);
        }
        // 字典和网络
        else if (type == 3 || type == 4 || type == 12) {
            // The default domain string, which becomes the picker's initial text.
            String domain = ValueUtil.getIsDefaultValue(context,
                    ValidateUtil.toInt(colums.get("isdefaultquery")));
            boolean enabled = true;
            // 获取用户的id
            List<Map<String, Object>> list = null;
            AgUser user = context.getAgUser();
            // The user id is 0 when no user is logged in. Users from the two named datasources use
            // a fixed id instead of their own.
            long userid = user == null ? 0 : user.getId();// 用户的id
            // 特定数据源的用户使用固定的用户id查询域
            if (user != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_RMS) {
                userid = 16026L;
            } else if (user != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_PF) {
                userid = 2L;
            }
            // The number of domain rows available to this user decides below whether the picker
            // may be changed.
            list = resourceQueryService.query("gisdomain", context.makeBundleParams("userid", userid));// 调用对应的表
            // Example: the default domain is non-empty and the query returns exactly one row, so
            // the picker is shown disabled. With two rows it stays enabled.
            if (ValidateUtil.notEmpty(domain) && list.size() == 1) {// 如果值不为空并且域名的集合只有一条
                enabled = false;
            }
            // maps and colums are the same map on this path, because createLinear is called with
            // maps.
            control = createDataDialog(context, "请选择" + label, domain, attrid_, maps, colums, enabled);
        } else if (type == 5 || type == 6 || type == 7) {
            gis_include_query_right.setVisibility(View.GONE);
            // Types 5, 6 and 7 start with the text "0.0", and the writetype itself is passed on as
            // the input type.
            control = createLoadEdit(context, "请输入" + label, String.valueOf(0.0), attrid_, type);
        }
        // 经纬度
        else if (type == 10) {
            gis_include_query_right.setVisibility(View.GONE);
            control = createLatlng(context, "请输入" + label, "", attrid_, type);
        }
        // 地址
        else if (type == 11) {
            gis_include_query_right.setVisibility(View.GONE);
            // The address comes from the "ADDRESS_MAP" extra of the launching intent.
            String value = context.toString(defaultParams.get("ADDRESS_MAP"));
            control = createLoadEdit(context, "请输入" + label, context.toString(value), attrid_, type);
        }
        // 8 布尔
        else if (type == 8) {
            // The boolean control starts checked as "true" and uses no custom button texts. Its
            // right-hand image is not hidden.
            control = createRadioGroup(context, "true", attrid_, null, null, null);
        }
        // 默认文本
        else {
            gis_include_query_right.setVisibility(View.GONE);
            // Any writetype not listed above, including 0 for a missing value, falls back to a
            // plain text field.
            control = createEditText(context, "请输入" + label, "", attrid_, InputType.TYPE_CLASS_TEXT);
        }

        return control;
    }

    /**
     * 根据配置信息创建单行文本控件
     * 
     * @param act
     *            PageActivity的子类对象
     * @param hint
     *            提示文字内容
     * @param text_
     *            输入框的文本内容
     * @param id
     *            文本控件的id
     * @param InputType
     *            文本控件的输入类型
     * @return 组装好的文本编辑控件
     */
    public static CustomEditText createEditText(PageActivity act, String hint, String text_, int id, int InputType) {
        CustomEditText editText = new CustomEditText(act);
        // The view id is the attribute id, so each row's control can be found by its attrid.
        editText.setId(id);
        // The parameter named InputType hides the android.text.InputType class within this method,
        // and its value is passed through as is.
        editText.setTextType(InputType);
        editText.setLayoutParams(createParamsInput(act));
        editText.setBackgroundResource(R.drawable.gis_transparent_edit);
        editText.setHint(hint);
        editText.setText(text_);
        editText.setHintTextColor(act.getResources().getColor(R.color.gray));
        return editText;
    }

    /**
     * 根据配置信息创建带有定位的单行文本控件
     * 
     * @param act
     *            PageActivity的子类对象
     * @param hint
     *            提示文字内容
     * @param text_
     *            输入框的文本内容
     * @param id
     *            文本控件的id
     * @param InputType
     *            文本控件的输入类型
     * @return 组装好的文本编辑控件
     * 
     */
    public static CustomLoadEdit createLoadEdit(PageActivity act, String hint, String text_, int id, int InputType) {
        // The writetype or input-type value goes to the constructor here, not to a setter as in
        // createEditText.
        CustomLoadEdit editText = new CustomLoadEdit(act, InputType);
        editText.setId(id);
        editText.setLayoutParams(createParamsInput(act));
        editText.setBackgroundResource(R.drawable.gis_transparent_edit);
        editText.setHint(hint);
        editText.setText(text_);
        editText.setTextSize(14);
        editText.setHintColor(act.getResources().getColor(R.color.gray));
        return editText;
    }

    /**
     * 根据配置信息创建带有经纬度的单行文本控件
     * 
     * @param act
     *            PageActivity的子类对象
     * @param hint
     *            提示文字内容
     * @param text_
     *            输入框的文本内容
     * @param id
     *            文本控件的id
     * @param InputType
     *            文本控件的输入类型
     * @return 组装好的文本编辑控件
     */
    public static CustomLatlng createLatlng(PageActivity act, String hint, String text_, int id, int InputType) {
        // Built the same way as createLoadEdit, except that the text size is set before the hint
        // and the text.
        CustomLatlng editText = new CustomLatlng(act, InputType);
        editText.setId(id);
        editText.setLayoutParams(createParamsInput(act));
        editText.setBackgroundResource(R.drawable.gis_transparent_edit);
        editText.setTextSize(14);
        editText.setHint(hint);
        editText.setText(text_);
        editText.setHintColor(act.getResources().getColor(R.color.gray));
        return editText;
    }

    /**
     * 根据配置信息创建带有布尔类型的单选按钮
     * 
     * @param act
     *            PageActivity的子类对象
     * @param checked
     *            是否选中（true/false），为空时不设置
     * @param id
     *            控件的id
     * @param radioText1
     *            第一个单选按钮内容，为空时不设置按钮文字
     * @param radioText2
     *            第二个单选按钮内容
     * @param radioText3
     *            第三个单选按钮内容
     * @return RadioGroup值
     */
    public static CustomRadioGroup createRadioGroup(PageActivity act, String checked, int id, String radioText1,
            String radioText2, String radioText3) {
        CustomRadioGroup rdg = new CustomRadioGroup(act);
        rdg.setId(id);
        // A null or empty checked leaves the group's initial state unchanged. Otherwise the string
        // is converted with ValidateUtil.toBoolean.
        if (ValidateUtil.notEmpty(checked)) {
            rdg.setChecked(ValidateUtil.toBoolean(checked));
        }
        rdg.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        // The button texts are set only when the first text is non-empty. Otherwise the group
        // keeps its own texts.
        if (ValidateUtil.notEmpty(radioText1)) {
            rdg.setRadioText(radioText1, radioText2, radioText3);
        }
        return rdg;
    }

    /**
     * 根据配置信息创建供用户选择使用的找页面按钮<br/>
     * （现在主要用于显示已经选中的结果）
     * 
     * @param act
     *            PageActivity的基类对象
     * @param hint
     *            提示文字
     * @param text_
     *            输入框（显示框）的文本内容
     * @param tag
     *            该控件的Tag属性(辅助信息)
     * @param id
     *            该控件的id
     * @return TextView作为界面一个接口，方便用户的选择
     */
    private static TextView createListView(PageActivity act, String hint, String text_, String tag, int id) {
        TextView listView = new TextView(act);
        listView.setId(id);
        listView.setLayoutParams(createParamsInput(act));
        listView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        listView.setBackgroundResource(R.drawable.gis_transparent_edit);
        listView.setText(text_);// 已经选中的结果
        // The tag carries the stored attribute value, while the visible text carries its
        // description.
        listView.setTag(tag);// 存放属性值
        listView.setHint(hint);
        listView.setHintTextColor(act.getResources().getColor(R.color.gray));
        // getIntent is evaluated now, when the view is created, so the intent reflects the maps
        // and extras current at that moment.
        listView.setOnClickListener(new ResourceUpListener(act, getIntent()));
        return listView;
    }

    /**
     * 根据条件控件的对象创建文本选择对话框事件委托类型的事件
     * 
     * @param context_
     *            PageActivity的基类对象
     * @param hint
     *            提示文字
     * @param text_
     *            输入框（显示框）的文本内容
     * @param id
     *            该控件的id
     * @param conditiontable
     *            对应id的条件配置对象
     * @param columntable
     *            要配置的条件控件的元数据对象
     * @param enabled
     *            该条件是否可以修改
     * @return TextView对象，组装界面所用到的接口对象
     */
    public static TextView createDataDialog(PageActivity context_, String hint, String text_, int id,
            Map<String, Object> conditiontable, Map<String, Object> columntable, boolean enabled) {
        // 保存上下文供其它方法使用
        context = context_;
        // Created only when it is missing, so this method also works when autoCreateQuery has not
        // run. defaultParams is still read below.
        if (resourceQueryService == null) {
            resourceQueryService = context_.getServiceFactory().getResourceQueryService();
        }
        int type = ValidateUtil.toInt(columntable.get("writetype"));
        // For domain-name controls (type 12), a non-empty "CUSTOM_MAP_DOMAIN" extra replaces the
        // passed-in text.
        if (type == 12 && ValidateUtil.notEmpty(context.toString(defaultParams.get("CUSTOM_MAP_DOMAIN")))) {
            text_ = context.toString(defaultParams.get("CUSTOM_MAP_DOMAIN"));
        }
        TextView listView = new TextView(context_);
        listView.setId(id);
        listView.setLayoutParams(createParamsInput(context_));
        listView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        listView.setBackgroundResource(R.drawable.gis_transparent_edit);
        listView.setHint(hint);
        listView.setText(text_);
        listView.setEnabled(enabled);// 判断该条件是否可以修改
        // The tag holds the counterpart from convertDomainEn: the code when the text is a name,
        // the name when it is a code.
        listView.setTag(convertDomainEn(text_, type));
        listView.setHintTextColor(context_.getResources().getColor(R.color.gray));// 提示的文字颜色
        // The select listener is given an item listener that writes the chosen item back into this
        // view and into the row's textType label.
        listView.setOnClickListener(new DictionarySelectListener(context_, resourceQueryService, conditiontable,
                columntable, new DictionaryItemListener(context_, resourceQueryService, conditiontable, columntable,
                        listView, textType), hint));
        return listView;
    }

    /**
     * 显示输入框的内容提示信息
     * 
     * @param act
     *            PageActivity的基类对象
     * @param hint
     *            提示的文字内容
     * @param text_
     *            用户输入的文字内容
     * @param id
     *            该输入框的id编号
     * @param className
     *            跳转类的名
     * @param bundle
     *            传递的数据
     * @return TextView对象，也是一个供用户跳转的指向性按钮
     */
    public static TextView createGoto(final PageActivity act, String hint, String text_, int id,
            final String className, final Bundle bundle) {
        TextView listView = new TextView(act);
        listView.setId(id);
        listView.setLayoutParams(createParamsInput(act));
        listView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        listView.setBackgroundResource(R.drawable.gis_transparent_edit);
        listView.setHint(hint);
        listView.setText(text_);
        // The click starts the activity named by className, passing the bundle, with request code
        // 1, so results return to act's onActivityResult.
        listView.setOnClickListener(new BaseViewOnClickLinstener(act) {
            @Override
            public void onClick(View v, PageActivity page) throws Exception {
                Intent intent = new Intent();
                intent.setClassName(act, className);
                intent.putExtras(bundle);
                intent.setAction(Intent.ACTION_VIEW);
                act.startActivityForResult(intent, 1);
            }
        });
        return listView;
    }

    /**
     * 创建线条
     */
    public static View createLine() {
        // Uses the static context, so a context must already be set by autoCreateQuery or
        // createDataDialog.
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1));
        line.setBackgroundResource(R.color.gray);
        return line;
    }

    /**
     * 根据域值的中文或编号相互转换，进行显示输出
     * 
     * @param field_value
     *            域值
     * @param writetype
     * @return 域值匹配字母模式时返回对应域值的名称，否则返回域值的编号
     */
    public static String convertDomainEn(String field_value, int writetype) {
        String result = "";
        // This pattern matches any string that contains at least one ASCII letter or underscore
        // anywhere, across line breaks.
        final String search_domain = "(?s).*[_a-zA-Z].*";
        if (ValidateUtil.notEmpty(field_value)) {
            Bundle bundle = new Bundle();
            // Example: "AB01" matches, so it is treated as a code and the lookup returns a name.
            // "123" does not match, so it is treated as a name and the lookup returns a code.
            boolean flag = field_value.matches(search_domain);// 是否匹配字母模式
            // Type 12 values are looked up by "mapdomain_", but flag still decides whether the
            // name or the code is returned.
            if (writetype == 12) {
                bundle.putString("mapdomain_", field_value);
            } else {
                if (flag) {
                    bundle.putString("code", field_value);
                } else {
                    bundle.putString("name", field_value);
                }
            }
            // This user id rule is the same as in createControl, so both lookups query gisdomain
            // with the same id.
            AgUser user = context.getAgUser();
            long userid = user == null ? 0 : user.getId();// 用户的id
            // 特定数据源的用户使用固定的用户id查询域
            if (user != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_RMS) {
                userid = 16026L;
            } else if (user != null && user.getUser_Datasource().longValue() == Const.LOGIN_USER_DATASOURCE_PF) {
                userid = 2L;
            }
            bundle.putLong("userid", userid);
            // An empty or null input skips the query entirely and returns "".
            List<Map<String, Object>> list = resourceQueryService.query("gisdomain", bundle);
            if (list.size() > 0) {
                for (Map<String, Object> m : list) {
                    // Only the first row is used, and the loop exits after a single pass. With no
                    // rows the result stays "".
                    result = flag ? ValidateUtil.toString(list.get(0).get("name")) : ValidateUtil.toString(list.get(0)
                            .get("code"));// 值
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据条件控件配置，返回数据的集合
     * 
     * @param resourceQueryService
     *            业务服务对象
     * @param colums
     *            当前查询数据的配置
     * @param params
     * @return 该条件配置下的数据集合
     */
    public static List<Map<String, Object>> getAdapterData(ResourceQueryService resourceQueryService,
            Map<String, Object> colums, Bundle params) {
        // Writetypes other than 3, 4 and 12 return this empty list.
        List<Map<String, Object>> adapter_data = new ArrayList<Map<String, Object>>();
        int type = ValidateUtil.toInt(colums.get("writetype"));// 1文本 2列表 3字典
        // 4网络  12：域名

        if (type == 3) {
            Bundle bundle = new Bundle();
            // Dictionary rows are selected by the configured object name and attribute from the
            // gisdictionary source.
            bundle.putString("dobjname", ValidateUtil.toString(colums.get("dobjname")));
            bundle.putString("attribute", ValidateUtil.toString(colums.get("attribute")));
            List<Map<String, Object>> queryList = resourceQueryService.query("gisdictionary", bundle);

            adapter_data = AutoCreateQuery.instanceList(queryList, colums);
        } else if (type == 4 || type == 12) {
            Bundle bundle = new Bundle();
            if (params != null) {
                // The caller's params are copied into a fresh bundle, so the query cannot modify
                // them, and null params are allowed.
                bundle.putAll(params);
            }
            // For network and domain types, the configured "dobjname" is itself the name of the
            // source that is queried.
            List<Map<String, Object>> queryList = resourceQueryService.query(
                    ValidateUtil.toString(colums.get("dobjname")), bundle);

            adapter_data = AutoCreateQuery.instanceList(queryList, colums);
        }
        return adapter_data;
    }

    /**
     * 设置跳转的界面信息
     */
    private static Intent getIntent() {
        // Returns an empty intent when no parent resource type is found or when it has no
        // attribute info. Otherwise the intent carries the parent resource and attribute data used
        // to pick a value.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        ResourceAttributeModel attrModel = null;
        Bundle params = context.getIntent().getExtras();
        List<Map<String, Object>> query = null;
        bundle.putString("id", ValidateUtil.toString(maps.get("upresourceid")));
        // Looks up the parent resource type, whose id is held in the current row's "upresourceid".
        query = resourceQueryService.query("ag_resourcetype", bundle);// 查询上级资源类型
        Map<String, Object> row1 = null;
        /**
         * 判断是否有数据
         */
        if (query.size() > 0) {
            // Only the first matching resource type row is used.
            for (Map<String, Object> tmp : query) {
                row1 = tmp;
                break;
            }
            // Attribute info for the parent resource type decides whether any extras are added at
            // all.
            List<?> infos = resourceQueryService.queryAttrInfoByQuery(
                    ValidateUtil.toInt(row1.get("id")), 1);
            if (infos.size() > 0) {
                // 接收过来的list集合
                ArrayList<ResourceAttributeModel> activityList = (ArrayList<ResourceAttributeModel>) context
                        .getIntent().getSerializableExtra("activitylist");

                if (activityList != null && activityList.size() != 0) {
                    // 最后一个
                    attrModel = activityList.get(activityList.size() - 1);
                } else {
                    activityList = new ArrayList<ResourceAttributeModel>();
                }
                if (attrModel != null && ValidateUtil.toInt(maps.get("attrid")) == attrModel.getAttrid()) {
                    // When the last step belongs to this same attribute, it is dropped, so picking
                    // the same attribute again does not add a duplicate step.
                    activityList.remove(activityList.size() - 1);// 移除list集合中的最后一个
                }
                Map<String, ResourceAttributeModel> model = (Map<String, ResourceAttributeModel>) context
                        .getIntent().getSerializableExtra("attrmodel");
                // A new model is built only when the attrmodel extras hold no entry for this
                // attrid. Otherwise attrModel keeps the value found from the activity list.
                if ((model == null ? null : model.get(ValidateUtil.toString(maps.get("attrid")))) == null) {// attrid转换为String型

                    attrModel = new ResourceAttributeModel();
                    attrModel.setActivityURL(context.getClass().getName());

                    attrModel.setResourceId(ValidateUtil.toInt(row1.get("id")));
                    attrModel.setResourceName(ValidateUtil.toString(row1.get("resource_name")));
                    attrModel.setResourceType(ValidateUtil.toString(row1.get("resource_type")));
                    attrModel.setAttrid(ValidateUtil.toInt(maps.get("attrid")));
                    attrModel.setAttributeDescColumn(ValidateUtil.toString(maps.get("label")));
                    attrModel.setAttributeValueColumn(ValidateUtil.toString(maps.get("value")));
                    // When the "list" extra is true, the original resource id comes from
                    // "original". Otherwise it comes from "resourceid".
                    attrModel.setOriginalResourceId(params.getBoolean("list") ? params.getInt("original")
                            : params.getInt("resourceid"));
                }
                // These extras are filled from attrModel, which is either the new model or the
                // last activity list entry.
                intent.putExtra("resourcename", attrModel.getResourceName());
                intent.putExtra("resourcetype", attrModel.getResourceType());
                intent.putExtra("resourceid", attrModel.getResourceId());
                intent.putExtra("attrid", attrModel.getAttrid());
                intent.putExtra("attribute", attrModel.getAttributeDescColumn());
                intent.putExtra("attributeid", attrModel.getAttributeValueColumn());
                intent.putExtra("original", attrModel.getOriginalResourceId());// 原始资源id
                intent.putExtra("currentAttriModel", attrModel);// 属性对象
                intent.putExtra("activitylist", activityList);

                // 对象属性属性值的集合
                intent.putExtra("attrmodel", context.getIntent().getSerializableExtra("attrmodel"));
            }
        }
        return intent;
    }

    /**
     * 显示输入框的组装函数（开始作为显示的输入框）
     */
    public static android.widget.LinearLayout.LayoutParams createParamsInput(PageActivity act) {
        // Input controls fill the row height and take the width that act.getWidth returns for
        // DEFAULT_WIDTH.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                act.getWidth(DEFAULT_WIDTH), LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        return params;
    }

    /**
     * 显示标签的组装函数
     */
    public static android.widget.LinearLayout.LayoutParams createParamsLabel(PageActivity act) {
        // Labels use the width that getWidth returns for 0.27 and the fixed query row height, so
        // label and input fit on one row.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                act.getWidth(0.27), act.getResourceDim(R.dimen.query_row_height));
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        return params;
    }

    /**
     * 数据列表转换为对话框中使用的数据列表
     * 
     * @param queryList
     *            当前数据集合
     * @param colums
     *            当前查询条件的配置
     * @return 可使用的数据集合
     */
    public static List<Map<String, Object>> instanceList(List<Map<String, Object>> queryList, Map<String, Object> colums) {
        List<Map<String, Object>> adapter_data = new ArrayList<Map<String, Object>>();
        // Each source row becomes a map with keys "label" and "type". Example: colums label="name"
        // and value="code", with row {name:"Pipe", code:"P1"}, gives {label:"Pipe", type:"P1"}.
        for (int i = 0; i < queryList.size(); i++) {
            Map<String, Object> tmp = queryList.get(i);
            Map<String, Object> data = new HashMap<String, Object>();
            // The configuration gives column names, not values. A column missing from the row
            // yields null.
            data.put("label", tmp.get(colums.get("label")));
            data.put("type", tmp.get(colums.get("value")));
            adapter_data.add(data);
        }
        return adapter_data;
    }
}
