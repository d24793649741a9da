package cn.com.belrofen.custom.inteface;

/**
 * <ul>
 * <li>状态改变监听事件</li>
 * </ul>
 * 
 */
public interface OnChangedListener {
	/*
	 * 状态改变时回调
	 */
	void OnChanged(boolean check);
}
