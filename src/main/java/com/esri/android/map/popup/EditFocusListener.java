/*
 * Tidies a field editor text box when it loses focus. A lone minus sign is cleared and its stored
 * value is set to null. Any non-blank text removes the field's required-state marking.
 */
package com.esri.android.map.popup;

import android.view.View;
import android.widget.EditText;

class EditFocusListener implements View.OnFocusChangeListener
{

    final FieldEditorAdapter owner;
    
    final EditText editText;
    
    final String key;
    
    EditFocusListener(FieldEditorAdapter owner, EditText editText, String key)
    {
        super();
        this.owner = owner;
        this.editText = editText;
        this.key = key;
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if(!hasFocus)
        {
            //if text is just a dash then set the field to null and display the empty field prompt
            if(editText.getText().length()==1)
            {
                if(editText.getText().charAt(0)=='-')
                {
                    editText.setText("");
                    owner.values.put(key, null);
                }
            }
            if(editText.getText()!=null)
            {
                if(editText.getText().toString().trim().length() > 0)
                {
                    owner.applyRequiredState(editText,false);
                }
            }
        }
    }
}
