package com.esri.android.map.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Listener that gets notified when the user presses  a key while the 
 * dialog is displayed until it's dismissed.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener
{
    final FeatureTypeSpinnerListener state;
    
    DialogKeyListener(FeatureTypeSpinnerListener state)
    {
        super();
        this.state = state;
    }
    
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if(keyCode==KeyEvent.KEYCODE_BACK)
        { 
            // On back, the spinner reverts to the last selected index, or to 0 when none was
            // selected (-1).
            state.spinner.setSelection(state.selectedIndex==-1?0:state.selectedIndex);
        }
        // Returning false leaves the back key to the dialog's default handling.
        return false;
    }
}
