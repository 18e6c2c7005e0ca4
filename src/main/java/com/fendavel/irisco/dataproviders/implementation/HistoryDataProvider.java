/*
 * Turns server log records into history items grouped under date headers labelled today,
 * yesterday, or a formatted date. Header IDs start at 0 and go up by one each time the label
 * changes between consecutive records, so records must arrive grouped by day to get one header per
 * day. After the loop, if the server reports more records, a load-more item is added under the
 * last header.
 */
package com.fendavel.irisco.dataproviders.implementation;

import android.content.Context;
import android.util.SparseArray;

import com.eltanix.wurequest.client.TCPLogRecord;
import com.fendavel.irisco.R;
import com.fendavel.irisco.dataproviders.base.HistoryDataProviderBase;
import com.fendavel.irisco.viewmodels.HistoryHeaderViewModel;
import com.fendavel.irisco.viewmodels.HistoryItemViewModel;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class HistoryDataProvider extends HistoryDataProviderBase {

    private final static String TAG = "HistoryDataProvider";

    private Context context;

    public HistoryDataProvider(Context context, ArrayList<TCPLogRecord> records) {

        this.context = context;
        // The context is assigned before createData because the labels come from string resources.
        createData(records);
    }

    public static HistoryDataProvider getInstance(Context context, ArrayList<TCPLogRecord> records) {

        HistoryDataProvider o = new HistoryDataProvider(context, records);

        return o;
    }

    @Override
    public void createData(ArrayList<TCPLogRecord> logRecords) {

        ArrayList<HistoryItemViewModel> items = new ArrayList<>();
        SparseArray<HistoryHeaderViewModel> headers = new SparseArray<>();

        // With no system, items and headers are left unset.
        if (RGSystem.getInstance() == null) {

            return;
        }

        // label of the header currently being filled
        String lastLabel = null;

        int currentHeaderId = 0;

        Calendar now = Calendar.getInstance();

        Calendar yesterday = Calendar.getInstance();

        // Comparing year and day-of-year handles year boundaries: if today is the first day of a
        // year, yesterday has the previous year and its last day number.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        Calendar logCal = new GregorianCalendar();

        for (TCPLogRecord log : logRecords) {

            Locale myLocale = Locale.getDefault();

            logCal.setTime(log.LogTime);

            String label;

            if ( (now.get(Calendar.YEAR) == logCal.get(Calendar.YEAR))
                    && (now.get(Calendar.DAY_OF_YEAR) == logCal.get(Calendar.DAY_OF_YEAR))) {

                label = this.context.getString(R.string.today);

            } else if ((yesterday.get(Calendar.YEAR) == logCal.get(Calendar.YEAR))
                    && (yesterday.get(Calendar.DAY_OF_YEAR) == logCal.get(Calendar.DAY_OF_YEAR))) {

                label = this.context.getString(R.string.yesterday);

            } else {

                // Older records show the default locale's abbreviated month, the day and the year.
                label = new SimpleDateFormat("MMM dd, yyyy", myLocale).format(log.LogTime);
            }

            // A header starts only when the label differs from the previous record's; labels
            // Today, Today, Yesterday, Today give IDs 0, 0, 1, 2, so Today gets two headers.
            if ((null == lastLabel)
                    || (!label.equals(lastLabel))) {

                if (null != lastLabel) {

                    currentHeaderId++;
                }

                HistoryHeaderViewModel header = new HistoryHeaderViewModel(currentHeaderId, label);
                headers.put(currentHeaderId, header);
                lastLabel = label;
            }

            HistoryItemViewModel item = new HistoryItemViewModel(currentHeaderId, log);
            items.add(item);
        }

        // same HeaderId for loading control
        HistoryHeaderViewModel header = new HistoryHeaderViewModel(currentHeaderId, lastLabel);
        // Re-puts the last header under the same ID; with no records this adds header 0 with a
        // null label.
        headers.put(currentHeaderId, header);

        if (RGSystem.getInstance().isHasMoreLogRecordsOnServer()) {

            // A null record with the true flag forms the load-more row, placed under the last
            // header so it ends the list.
            HistoryItemViewModel item = new HistoryItemViewModel(currentHeaderId, null, true, false);

            items.add(item);
        }

        setItems(items);
        setHeaders(headers);
    }
}
