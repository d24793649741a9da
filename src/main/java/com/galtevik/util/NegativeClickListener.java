/*
 * Dialog button handler that records a cancel by setting the printer's cancelled flag, and does
 * nothing else.
 */
package com.galtevik.util;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final LabelPrinter printer;
	
	NegativeClickListener(LabelPrinter p)
	{
		printer=p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		printer.cancelled=true;
		
	}
}
