package com.fendavel.irisco.dataproviders.base;

import com.eltanix.wurequest.client.TCPLogRecord;
import com.fendavel.irisco.viewmodels.HistoryHeaderViewModel;
import com.fendavel.irisco.viewmodels.HistoryItemViewModel;

import java.util.ArrayList;

import lannetor.stickyheaders.adapters.StickyHeadersDataProviderBase;

/**
 *
 * Defines simple container for scalar HistoryItemViewModel and HistoryHeaderViewModel objects
 *
 * This class specific for history: it uses create date at creating headers (e.g. Yesterday, Jul 12, 1995,....
 * This is custom action for pagination at the end of history list :  "Load more"
 *
 */
public abstract class HistoryDataProviderBase extends
        StickyHeadersDataProviderBase<HistoryItemViewModel, HistoryHeaderViewModel> {

    /**
     * Create data: used server history log records for create: headers, items
     *
     * @param logRecords
     */
    public abstract void createData(ArrayList<TCPLogRecord> logRecords);
}
