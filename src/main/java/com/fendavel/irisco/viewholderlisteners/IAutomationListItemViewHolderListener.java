/*
 * Callbacks an automation row raises to its owner: a plain tap, a lock or unlock press, and an
 * on/off change.
 */
package com.fendavel.irisco.viewholderlisteners;

import com.eltanix.wurequest.client.TBool;
import com.eltanix.wurequest.client.THADevice;

public interface IAutomationListItemViewHolderListener {
    void onClick(THADevice item);

    void onDoorLockButtonPressed(THADevice item, TBool.TBoolCode code);

    void onCheckedChanged(THADevice item, boolean isChecked);
}
