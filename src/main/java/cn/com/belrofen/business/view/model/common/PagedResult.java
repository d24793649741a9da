package cn.com.belrofen.business.view.model.common;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询结果：总数及当前页的数据
 */
public class PagedResult<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private int total;
	private List<T> data;

	public PagedResult(int total, List<T> data) {
		this.total = total;
		this.data = data;
	}

	public int getTotal() {
		return total;
	}

	public List<T> getData() {
		return data;
	}
}
