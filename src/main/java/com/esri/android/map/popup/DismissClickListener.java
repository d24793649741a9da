/*
 * Closes the field editor's dialog without writing any value, unlike ConfirmClickListener.
 */
package com.esri.android.map.popup;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final FieldEditorAdapter.FieldClickListener holder;
    
    DismissClickListener(FieldEditorAdapter.FieldClickListener holder)
    {
        super();
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v)
    {
        holder.dialog.dismiss();
    }
}
