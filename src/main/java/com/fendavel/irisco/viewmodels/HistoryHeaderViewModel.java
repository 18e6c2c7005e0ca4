package com.fendavel.irisco.viewmodels;

import lannetor.stickyheaders.viewmodel.HeaderModelBase;

/**
 * Date header of the history list, with its id and title text; the title is null for the header
 * of a list with no records.
 */
public class HistoryHeaderViewModel extends HeaderModelBase
{
	private String header;

	public HistoryHeaderViewModel(int id, String header)
	{
		super(id);
		this.header = header;
	}

	public String getHeader()
	{
		return header;
	}
}
