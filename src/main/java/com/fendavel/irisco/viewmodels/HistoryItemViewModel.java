/*
 * List model for one TCPLogRecord entry. It keeps its own isLast and isLoading fields behind the
 * base class's overridden accessors.
 */
package com.fendavel.irisco.viewmodels;

import com.eltanix.wurequest.client.TCPLogRecord;

import lannetor.viewmodels.IsLastListItemViewModelBase;

public class HistoryItemViewModel extends IsLastListItemViewModelBase
{
	private TCPLogRecord item;
	private boolean isLast;
	private boolean isLoading;

	/**
	 * Both flags default to false, so the row is a plain record that is neither the last row nor a
	 * loading row.
	 */
	public HistoryItemViewModel(int headerId, TCPLogRecord item)
	{
		this(headerId, item, false, false);
	}

	public HistoryItemViewModel(int headerId, TCPLogRecord item, boolean isLast, boolean isLoading)
	{
		super(headerId);
		setItem(item);
		setHeaderId(headerId);
		setIsLast(isLast);
		setIsLoading(isLoading);
	}

	public TCPLogRecord getItem()
	{
		return item;
	}

	public void setItem(TCPLogRecord item)
	{
		this.item = item;
	}

	@Override
	public boolean isLast()
	{
		return isLast;
	}

	public void setIsLast(boolean isLast)
	{
		this.isLast = isLast;
	}

	public boolean isLoading()
	{
		return isLoading;
	}

	@Override
	public void setIsLoading(boolean isLoading)
	{
		this.isLoading = isLoading;
	}

}
