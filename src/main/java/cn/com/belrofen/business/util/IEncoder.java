/*
 * A single string-to-string transformation, given by each implementation of encode.
 */
package cn.com.belrofen.business.util;

public interface IEncoder 
{
	public String 	encode(String s);
}
