/*
 * Builds rows for a selection dialog, with each map's label entry shown in a text view. A row is
 * highlighted in blue with a check image when it is the selected position, or else when its label
 * equals the current value. setSelectItem changes the selected position; the list must be redrawn,
 * for example with notifyDataSetChanged, for the change to show.
 */
package cn.com.belrofen.business.adapter.inspect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class DialogAdapter extends BaseAdapter
{
    /**
     * Map key for the displayed text. It defaults to "label", and only the second constructor
     * replaces it.
     */
    private String label = "label";
    
    /**上下文 */
    private Context context;
    
    /** 数据集，这里需要的是一个List中嵌套Map */
    private List<Map<String, Object>> mData;
    
    /**
     * 当前item 资源文件
     */
    private int mResource;
    
    /** 表单字段 */
    private String[] mForm;
    
    private int[] mTo;
    
    /** 初始化布局 */
    private LayoutInflater mLayoutInflater;
    
    
    /** 选中 */
    private int selectItem = -1;
    
    
    /**
     * Label to pre-highlight. It is compared with equals against each row's label, and a null
     * value matches nothing.
     */
    private String currentValue = "";
    
    private int width;

    public DialogAdapter(Context context,List<Map<String, Object>> mData,
            int mResource,String[] mForm,int[] mTo,String currentValue)
    {
        this.context = context;
        this.mData = mData;
        this.mResource = mResource;
        this.mForm = mForm;
        this.mTo = mTo;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentValue = currentValue;
    }
    
    /**
     * Same as the first constructor, but also takes the label key and a width.
     */
    public DialogAdapter(Context context,List<Map<String, Object>> mData,
            int mResource,String[] mForm,int[] mTo,String label,String currentValue,int width)
    {
        this.context = context;
        this.mData = mData;
        this.mResource = mResource;
        this.mForm = mForm;
        this.label = label;
        this.mTo = mTo;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentValue = currentValue;
        this.width=width;
    }
    

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated every time instead of reusing convertView. Each row therefore
        // starts from the layout's default color and image visibility, and no highlight carries
        // over from another row.
        convertView = mLayoutInflater.inflate(mResource, parent, false);
        Map<String, Object> map = null;
        if (mData != null)
        {
            map = mData.get(position);
        }
        TextView txt1 = (TextView) convertView.findViewById(R.id.dialog_list_label);
        ImageView img = (ImageView) convertView.findViewById(R.id.dialog_img_gou);
        // A missing map or missing key gives an empty label, which matches only an empty
        // currentValue.
        String label = map != null && map.get(this.label) != null ? map.get(this.label).toString() : "";
        txt1.setText(label);
        // The selected position is checked first; unselected rows still go through the
        // currentValue check. Two rows can therefore be highlighted at once, for example
        // selectItem 2 and a currentValue equal to row 0's label.
        if (position == selectItem)
        {
            txt1.setTextColor(Color.BLUE);
            img.setVisibility(View.VISIBLE);
        } else
        {
            if (this.currentValue != null && this.currentValue.equals(label))
            {
                txt1.setTextColor(Color.BLUE);
                img.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 设置选择项
     * 
     * @param selectItem
     *            选择的item
     */
    public void setSelectItem(int selectItem)
    {
        this.selectItem = selectItem;
    }
}
