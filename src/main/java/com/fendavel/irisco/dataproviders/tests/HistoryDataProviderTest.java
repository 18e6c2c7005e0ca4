/*
 * Builds fixed sample history data: three headers, for today, yesterday and the current date, and
 * fifteen log items in three groups of five. The constructor stores the context first because
 * createData reads string resources through it, and the data is complete by the time the
 * constructor returns. getInstance is a thin wrapper around the constructor.
 */
package com.fendavel.irisco.dataproviders.tests;

import android.content.Context;
import android.util.SparseArray;

import com.eltanix.wurequest.client.SoapDate;
import com.eltanix.wurequest.client.TCPLogRecord;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dataproviders.base.HistoryDataProviderBase;
import com.fendavel.irisco.viewmodels.HistoryHeaderViewModel;
import com.fendavel.irisco.viewmodels.HistoryItemViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HistoryDataProviderTest extends HistoryDataProviderBase {

    private static final String TAG = "HistoryDataProviderTest";

    /**
     * Read by createData for the localized header labels, so it must be assigned before that call.
     */
    private Context context;

    public HistoryDataProviderTest(Context context, ArrayList<TCPLogRecord> logRecords) {
        this.context = context;
        createData(logRecords);
    }

    public static HistoryDataProviderTest getInstance(Context context, ArrayList<TCPLogRecord> logRecords) {
        HistoryDataProviderTest historyDataProviderTest = new HistoryDataProviderTest(context, logRecords);

        return historyDataProviderTest;
    }

    @Override
    public void createData(ArrayList<TCPLogRecord> logRecords) {
        ArrayList<HistoryItemViewModel> historyItemViewModelList = new ArrayList<>();
        SparseArray<HistoryHeaderViewModel> historyHeaderViewModels = new SparseArray<>();
        HistoryItemViewModel historyItemViewModel;
        // Header keys 0, 1 and 2 match the values of j that the loop below passes with each
        // record.
        HistoryHeaderViewModel header = new HistoryHeaderViewModel(0, context.getString(R.string.today));
        historyHeaderViewModels.put(0, header);
        header = new HistoryHeaderViewModel(1, context.getString(R.string.yesterday));
        historyHeaderViewModels.put(1, header);
        Date date = new Date();
        // English month names are used whatever the device locale: a three-letter month, a
        // two-digit day and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
        String today = sdf.format(date);
        header = new HistoryHeaderViewModel(2, today);
        historyHeaderViewModels.put(2, header);


        int logCount = 5;
        TCPLogRecord logRecord;

        // Three passes of five records each make 3 × 5 = 15 items. Event names "Event 0" to "Event
        // 4" and event ids 0 to 4 repeat in every group.
        for (int j = 0; j < 3; j++) {
            for (int i = 0; i < logCount; i++) {
                logRecord = new TCPLogRecord();
                logRecord.EventName = "Event " + i;
                // Each record gets a new SoapDate from its default constructor, not a time taken
                // from the date formatted above.
                logRecord.LogTime = new SoapDate();
                logRecord.EventText = "text";
                logRecord.EventDescriptorHint = "hint";
                logRecord.SourceType = 1;
                logRecord.SourceName = "";
                logRecord.Group = 1;
                logRecord.GroupName = "";
                logRecord.ReportStatus = 1;
                logRecord.Priority = 1;
                logRecord.EventId = i;

                historyItemViewModel = new HistoryItemViewModel(j, logRecord);
                // Appending keeps each group's records together, in group order.
                historyItemViewModelList.add(historyItemViewModel);
            }
        }

        // Items are set before headers; both come from this one call.
        setItems(historyItemViewModelList);
        setHeaders(historyHeaderViewModels);
    }
}
