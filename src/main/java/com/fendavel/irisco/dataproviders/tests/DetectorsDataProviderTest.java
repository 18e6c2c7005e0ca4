/*
 * Builds fixed sample detector data: ten headers keyed 0 to 9 and ten items, which are camera
 * items or zone items depending on a flag chosen at creation. The public factory sets the flag and
 * then calls createData, which fills headers and items through the base class setters.
 * loadByPartition returns a new provider. Partition 0 carries the current header and item
 * collections. Any other value selects one header and only the items whose header id matches it.
 * The camera flag is copied into every provider that loadByPartition builds.
 */
package com.fendavel.irisco.dataproviders.tests;

import android.util.SparseArray;

import com.eltanix.wurequest.client.TCPCamera;
import com.eltanix.wurequest.client.TCPZone;
import com.eltanix.wurequest.client.TZStatus;
import com.eltanix.wurequest.client.TZoneType;
import com.fendavel.irisco.dataproviders.base.DetectorsDataProviderBase;
import com.fendavel.irisco.utils.ConstantsRisco;
import com.fendavel.irisco.viewmodels.DetectorHeaderViewModel;
import com.fendavel.irisco.viewmodels.DetectorItemViewModel;

import java.util.ArrayList;

public class DetectorsDataProviderTest extends DetectorsDataProviderBase {
    /**
     * Fixed for the life of an instance; createItems reads it to choose camera items over zone
     * items, and loadByPartition passes it to the provider it builds.
     */
    private boolean isCameraScreen;

    /**
     * Private, so instances come only from the two getInstance factories.
     */
    private DetectorsDataProviderTest() {

    }

    /**
     * Wraps headers and items that are already built, without calling createData; loadByPartition
     * uses it to return a subset without generating new sample data.
     */
    private static DetectorsDataProviderTest getInstance(SparseArray<DetectorHeaderViewModel> headers,
                                                  ArrayList<DetectorItemViewModel> items, boolean isCameraScreen) {
        DetectorsDataProviderTest detectorsDataProviderTest = new DetectorsDataProviderTest();

        detectorsDataProviderTest.setHeaders(headers);
        detectorsDataProviderTest.setItems(items);
        detectorsDataProviderTest.isCameraScreen = isCameraScreen;

        return detectorsDataProviderTest;
    }

    public static DetectorsDataProviderTest getInstance(boolean isCameraScreen) {
        DetectorsDataProviderTest detectorsDataProviderTest = new DetectorsDataProviderTest();

        detectorsDataProviderTest.isCameraScreen = isCameraScreen;
        // Must come after the flag assignment, because createItems reads isCameraScreen.
        detectorsDataProviderTest.createData();

        return detectorsDataProviderTest;
    }

    @Override
    public void createData() {
        setHeaders(createHeaders());
        setItems(createItems());
    }

    @Override
    public boolean isListEmpty() {
        // A null item list counts as empty, as does a list with zero entries; headers are not
        // checked.
        return getItems() == null || getItems().size() == 0;
    }

    @Override
    public DetectorsDataProviderTest loadByPartition(int partition) {
        ArrayList<DetectorItemViewModel> items;
        SparseArray<DetectorHeaderViewModel> headers;

        // Partition 0 means everything: the result wraps the same collections this provider holds.
        if (partition == 0) {
            items = getItems();
            headers =getHeaders();
        }
        else {
            items = new ArrayList<>();
            headers = new SparseArray<>();

            // Partitions are 1-based, so partition 3 looks up the header stored under key 2.
            int partitionIndex = partition - 1;

            // A partition of zero or less, or one past the header count, leaves both collections
            // empty, so the returned provider reports isListEmpty as true.
            if (partitionIndex >= 0 && partitionIndex < getHeaders().size()) {
                DetectorHeaderViewModel headerViewModel = getHeaders().get(partitionIndex);

                headers.put(headerViewModel.getId(), headerViewModel);
                // Copies only the items whose header id equals the chosen header's id, keeping
                // their order.
                items.addAll(selectPartitionDetectors(headerViewModel.getId()));
            }
        }

        return getInstance(headers, items, isCameraScreen);
    }

    private ArrayList<DetectorItemViewModel> createItems() {
        if (isCameraScreen)
            return getCameras();

        return getDetectors();
    }

    /**
     * Each header's key equals its id, so the key lookup in loadByPartition finds header i under
     * key i.
     */
    private SparseArray<DetectorHeaderViewModel> createHeaders() {
        SparseArray<DetectorHeaderViewModel> detectorHeaderViewModels = new SparseArray<>();
        DetectorHeaderViewModel headerViewModel;

        for (int i = 0; i < 10; i++) {
            headerViewModel = new DetectorHeaderViewModel(i, "header " + i);
            detectorHeaderViewModels.put(i, headerViewModel);
        }

        return detectorHeaderViewModels;
    }

    /**
     * Ten camera items with ids 0 to 9 and names "detector0" to "detector9", all of the same
     * camera type and all built with both boolean arguments true.
     */
    private ArrayList<DetectorItemViewModel> getCameras() {
        ArrayList<DetectorItemViewModel> detectorItemViewModels = new ArrayList<>();

        DetectorItemViewModel detectorItemViewModel;
        TCPCamera tcpCamera;
        for (int i = 0; i < 10; i++) {
            tcpCamera = new TCPCamera();
            tcpCamera.ID = i;
            tcpCamera.Name = "detector" + i;
            tcpCamera.Type = ConstantsRisco.CAMERA_TYPE_DAHUA;

            detectorItemViewModel = new DetectorItemViewModel(i, tcpCamera, true, true);
            detectorItemViewModels.add(detectorItemViewModel);
        }

        return detectorItemViewModels;
    }

    /**
     * Ten zone items with ids 0 to 9. Each gets a new zone type set to Normal and a new status set
     * to Off, and is built with both boolean arguments false.
     */
    private ArrayList<DetectorItemViewModel> getDetectors() {
        ArrayList<DetectorItemViewModel> detectorItemViewModels = new ArrayList<>();

        DetectorItemViewModel detectorItemViewModel;
        TCPZone tcpZone;

        for (int i = 0; i < 10; i++) {
            tcpZone = new TCPZone();
            tcpZone.ID = i;
            tcpZone.Name = "detector" + i;
            tcpZone.ZoneType = new TZoneType();
            tcpZone.ZoneType.code = TZoneType.TZoneTypeCode.Normal;
            tcpZone.Status = new TZStatus();
            tcpZone.Status.code = TZStatus.TZStatusCode.Off;

            detectorItemViewModel = new DetectorItemViewModel(i, tcpZone, false, false);
            detectorItemViewModels.add(detectorItemViewModel);
        }

        return detectorItemViewModels;
    }

    /**
     * A linear scan over every item; it returns an empty list when no item matches.
     */
    private ArrayList<DetectorItemViewModel> selectPartitionDetectors(int partitionId) {
        ArrayList<DetectorItemViewModel> detectorList = new ArrayList<>();

        for (DetectorItemViewModel detectorItemViewModel : getItems()) {
            if (detectorItemViewModel.getHeaderId() == partitionId)
                detectorList.add(detectorItemViewModel);
        }

        return detectorList;
    }
}
