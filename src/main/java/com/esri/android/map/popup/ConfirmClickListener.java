package com.esri.android.map.popup;

import android.view.View;
import android.widget.TextView;

class ConfirmClickListener implements View.OnClickListener
{
    final FieldEditorAdapter.FieldClickListener holder;

    final View view;
    
    ConfirmClickListener(FieldEditorAdapter.FieldClickListener holder, View view)
    {
        super();
        this.holder = holder;
        this.view = view;
    }
    
    @Override
    public void onClick(View v)
    {
        long newValue = holder.dialog.getTimeInMillis();
        // The old value is read before the new one is stored, so the comparison below sees the
        // previous value.
        long oldValue = holder.owner.toLong(holder.owner.getMillis(holder.field.info.getName()));
        holder.owner.values.put(holder.field.info.getName(), newValue);
        ((TextView)view).setText(holder.owner.formatter.format(holder.owner.context, newValue, holder.owner.popup.layerInfo.getFieldInfo(holder.field.info.getName())));
        // The listener is notified only when one is set and the millis actually changed. The
        // dialog is dismissed in every case.
        if(holder.owner.popup.getViewListener()!=null && newValue!=oldValue)
        {
            holder.owner.popup.getViewListener().onValueChanged();
        }
        holder.dialog.dismiss();
    }
}
