/*
 * Row model for a sticky-header list. It pairs a header id, and optionally header text, with an
 * untyped item and two camera flags that the code here only stores and returns.
 */
package com.fendavel.irisco.viewmodels;

import lannetor.stickyheaders.viewmodel.ItemModelBase;

public class DetectorItemViewModel extends ItemModelBase
{
	/**
	 * Held as Object, so readers must cast it back to whatever type was stored.
	 */
	private Object item;
	private boolean isCamera;
	private boolean isCameraScreen;
	private String mHeaderText;

	public DetectorItemViewModel(int headerId, Object item, boolean isCamera, boolean isCameraScreen)
	{
		super(headerId);
		setItem(item);
		setIsCamera(isCamera);
		setIsCameraScreen(isCameraScreen);
	}

	/**
	 * Only this constructor sets the header text; after the other one, getHeaderText returns null.
	 */
	public DetectorItemViewModel(String headerText, int headerId, Object item, boolean isCamera, boolean isCameraScreen)
	{
		super(headerId);
		this.mHeaderText = headerText;
		setItem(item);
		setIsCamera(isCamera);
		setIsCameraScreen(isCameraScreen);
	}

	public Object getItem()
	{
		return item;
	}

	public void setItem(Object item)
	{
		this.item = item;
	}

	public boolean isCamera()
	{
		return isCamera;
	}

	public void setIsCamera(boolean isCamera)
	{
		this.isCamera = isCamera;
	}

	public void setIsCameraScreen(boolean isCameraScreen)
	{
		this.isCameraScreen = isCameraScreen;
	}

	public boolean isCameraScreen()
	{
		return isCameraScreen;
	}

	public String getHeaderText() {
		return mHeaderText;
	}
}
