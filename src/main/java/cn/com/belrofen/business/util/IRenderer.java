package cn.com.belrofen.business.util;

/**
 * Turns an object of type T into a String through its render method.
 */
public interface IRenderer																							< T >
{
	public String			render(T obj);
}
