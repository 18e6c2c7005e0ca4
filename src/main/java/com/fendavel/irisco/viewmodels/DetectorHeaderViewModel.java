package com.fendavel.irisco.viewmodels;

import lannetor.stickyheaders.viewmodel.HeaderModelBase;

/**
 * Partition header of the detectors and cameras lists, with its id and title text.
 */
public class DetectorHeaderViewModel extends HeaderModelBase
{
	private String header;

	public DetectorHeaderViewModel(int id, String header)
	{
		super(id);
		this.header = header;
	}

	public String getHeader()
	{
		return header;
	}
}
