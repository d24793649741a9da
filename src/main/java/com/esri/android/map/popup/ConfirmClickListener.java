/*
 * Commits a time picked in a field editor dialog. It stores the dialog's milliseconds as the
 * field's value and shows that value formatted for the field. It then notifies the popup's view
 * listener if the value changed, and closes the dialog.
 */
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
        long newValue = holder.dialog.getTimeMillis();
        long oldValue = holder.owner.toMillis(holder.owner.getValue(holder.field.definition.getFieldName()));
        holder.owner.values.put(holder.field.definition.getFieldName(), newValue);
        ((TextView)view).setText(holder.owner.resolver.formatValue(newValue, holder.owner.popupInfo.layer.getFieldInfo(holder.field.definition.getFieldName())));
        // The new value is stored before the listener runs, so the listener sees it. Picking the
        // same instant as before, for example old 1000 and new 1000, skips onValueChanged.
        if(holder.owner.popupInfo.getViewListener()!=null && newValue!=oldValue)
        {
            holder.owner.popupInfo.getViewListener().onValueChanged();
        }
        holder.dialog.dismiss();
    }
}
