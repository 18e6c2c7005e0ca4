/*
 * Callback that hands back the event ids chosen in the dialog.
 */
package com.fendavel.irisco.homeautomation.rule;

import com.eltanix.wurequest.client.ArrayOfInt;

public interface EventDialogListener {
    void onClickDone(ArrayOfInt eventsList);
}
