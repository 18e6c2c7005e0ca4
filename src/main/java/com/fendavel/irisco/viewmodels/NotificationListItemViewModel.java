/*
 * Pairs an Alert with a flag that marks the trailing list entry; when the flag is true the view
 * holder shows the add row and does not read the alert.
 */
package com.fendavel.irisco.viewmodels;

import com.eltanix.wurequest.client.Alert;

public class NotificationListItemViewModel
{
	private Alert alert;
	private boolean isLast;

	public NotificationListItemViewModel(Alert alert,boolean isLast)
	{
		this.alert = alert;
		this.isLast = isLast;
	}

	public Alert getAlert()
	{
		return alert;
	}

	public void setAlert(Alert alert)
	{
		this.alert = alert;
	}

	public boolean isLast()
	{
		return isLast;
	}

	public void setIsLast(boolean isLast)
	{
		this.isLast = isLast;
	}

}
