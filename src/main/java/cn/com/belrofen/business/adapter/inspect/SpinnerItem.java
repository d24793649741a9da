/*
 * Holds an id and a display value for a spinner entry. toString returns the value, so adapters
 * that render items with toString show the text, while GetID returns the key.
 */
package cn.com.belrofen.business.adapter.inspect;

/** 下拉框列表项JavaBean */
public class SpinnerItem
{
    public SpinnerItem()
    {
    	ID="";
    	Value="";
    }
    /**
     * Stores the arguments as given, including null, which replaces the empty-string defaults.
     */
    public SpinnerItem(String id,String v)
    {
    	ID=id;
    	Value=v;
    }
    private String ID = "";
    private String Value = "";

    @Override
    public String toString(){
    	return Value;
    }
    
    public String GetID()
    {
    	return ID;
    }
    
    public void SetId(String id)
    {
    	ID=id;
    }
    
    public String GetValue()
    {
    	return Value;
    }
    
    public void SetValue(String v)
    {
    	Value=v;
    }
}
