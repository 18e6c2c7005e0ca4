package com.fendavel.irisco.dataproviders.base;

import com.fendavel.irisco.viewmodels.DetectorHeaderViewModel;
import com.fendavel.irisco.viewmodels.DetectorItemViewModel;

import lannetor.stickyheaders.adapters.StickyHeadersDataProviderBase;

/**
 * Defines simple container for scalar DetectorItemViewModel and DetectorHeaderViewModel objects.
 *
 * This base class specific for Detectors. It needs to define loading Detectors by partition
 *
 */
public abstract class DetectorsDataProviderBase extends
        StickyHeadersDataProviderBase<DetectorItemViewModel, DetectorHeaderViewModel> {

    /*
    * Create data:
    *       - Partitioned by Header
    *  OR
    *       - General list
    */
    public abstract void createData();

    /**
     * In DetectorsDataProvider, headerId 0 means the whole list and other values are 1-based
     * header positions; the result is a new provider and this one stays unchanged.
     */
    public abstract StickyHeadersDataProviderBase loadByPartition(int headerId);
}
