/*
 * Callbacks for a tap and a long press on a control panel row; the long press returns whether it
 * was consumed.
 */
package com.fendavel.irisco.viewholderlisteners;

import com.fendavel.iriscomodulelib.utils.ControlPanel;

public interface IMultiPanelListItemViewHolderListener {

    void onClick(ControlPanel controlPanel);

    boolean onLongClick(ControlPanel controlPanel);

}
