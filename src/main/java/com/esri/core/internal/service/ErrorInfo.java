package com.esri.core.internal.service;

import com.esri.core.internal.util.JsonUtils;

import java.util.ArrayList;

import org.talvezo.k;
import org.talvezo.n;

/**
 * Stores error info 
 * 
 */
public class ErrorInfo {


	/**
	 * Instances come only from parse.
	 */
	private ErrorInfo() {}
	 
	private int code;
	private String message;
	private ArrayList<String> details;
	
	
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * Joins the details into a string.
	 * 
	 * @return
	 */
	public String joinDetails()
	{
		// Each detail is followed by one space, so ["a", "b"] gives "a b " with a trailing space.
		StringBuffer tmp = new StringBuffer();
		for (int i = 0; i < details.size(); i++)
			tmp.append(details.get(i)).append(" ");
		
		return tmp.toString();
	}

	/**
	 * parses error info 
	 * 
	 * @param jr
	 * @return
	 * @throws Exception 
	 */
	public static ErrorInfo parse(k jr) throws Exception
	{
		// Returns null unless the reader is at an object start.
		if (!JsonUtils.atObjectStart(jr))
		{
			return null;
		}
		
		ErrorInfo obj = new ErrorInfo();
		while (jr.d() != n.END_OBJECT)
		{
			String fieldName = jr.m();
			jr.d();
			
			if (fieldName.equals("code"))
			{
				obj.code = jr.B();
			}
			else if (fieldName.equals("message"))
			{
				obj.message = jr.s();
			}
			else if (fieldName.equals("details"))
			{
				if (jr.j() == n.START_ARRAY)
				{
					// details is created only when the value is an array.
					obj.details = new ArrayList<String>();
					while (jr.d() != n.END_ARRAY)
					{
						String str = jr.s();
						obj.details.add(str);
					}
				}
			}
			else
			{
				jr.h();
			}
		}
		
		return obj;
	}
	
}
