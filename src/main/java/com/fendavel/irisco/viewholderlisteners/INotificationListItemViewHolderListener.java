/*
 * Callback a notification row raises when its view model is tapped.
 */
package com.fendavel.irisco.viewholderlisteners;

import com.fendavel.irisco.viewmodels.NotificationListItemViewModel;

public interface INotificationListItemViewHolderListener {
    void onClick(NotificationListItemViewModel item);
}
