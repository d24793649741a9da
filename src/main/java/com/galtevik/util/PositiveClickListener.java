/*
 * Dialog button handler that records a print choice by setting the printer's confirmed flag,
 * nothing else.
 */
package com.galtevik.util;

import android.content.DialogInterface;

class PositiveClickListener  implements DialogInterface.OnClickListener 
{
	final LabelPrinter printer;
	
	PositiveClickListener(LabelPrinter p)
	{
		printer=p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		printer.confirmed=true;
	}
}
