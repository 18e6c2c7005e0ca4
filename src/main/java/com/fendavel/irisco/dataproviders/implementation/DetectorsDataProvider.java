/*
 * Builds detector or camera list items and partition headers from the RGSystem singleton's current
 * state, and can produce a filtered provider for one partition. The public getInstance stores the
 * system and the screen mode, then createData builds headers, which also rebuilds a
 * position-to-partition-ID map, and then items. loadByPartition takes 0 for everything or a
 * 1-based header position, maps that position to a partition ID, and wraps the matching subset in
 * a new provider that is built without reading the system again.
 */
package com.fendavel.irisco.dataproviders.implementation;

import android.util.SparseArray;

import com.eltanix.wurequest.client.PartStsOrCtrl;
import com.eltanix.wurequest.client.TCPCamera;
import com.eltanix.wurequest.client.TCPZone;
import com.fendavel.irisco.dataproviders.base.DetectorsDataProviderBase;
import com.fendavel.irisco.viewmodels.DetectorHeaderViewModel;
import com.fendavel.irisco.viewmodels.DetectorItemViewModel;
import com.fendavel.iriscomodulelib.module.RGSystem;

import java.util.ArrayList;
import java.util.HashMap;

public class DetectorsDataProvider extends DetectorsDataProviderBase {

    /**
     * May be null if RGSystem.getInstance returns null; both builders then return empty
     * collections.
     */
    private RGSystem system;
    /**
     * True lists cameras plus zones that have a PirCam; false lists zones.
     */
    private boolean isCameraScreen;

    /**
     * Maps a zero-based header position, in partition iteration order, to that partition's ID;
     * replaced on every createHeaders call.
     */
    private HashMap<Integer, Integer> mHashMapPositionHeaderIds  = new HashMap<>();

    private DetectorsDataProvider() {

        super();
    }

    /**
     * Used only by loadByPartition; createData is not called, so the given subset is kept and the
     * new instance's position map stays empty.
     */
    private static DetectorsDataProvider getInstance(SparseArray<DetectorHeaderViewModel> headers, ArrayList<DetectorItemViewModel> items, boolean isCameraScreen) {

        DetectorsDataProvider o = new DetectorsDataProvider();

        o.system = RGSystem.getInstance();
        o.isCameraScreen = isCameraScreen;
        o.setHeaders(headers);
        o.setItems(items);

        return o;
    }

    public static DetectorsDataProvider getInstance(boolean isCameraScreen) {

        DetectorsDataProvider o = new DetectorsDataProvider();

        o.system = RGSystem.getInstance();
        o.isCameraScreen = isCameraScreen;

        o.createData();

        return o;
    }

    @Override
    public void createData() {

        setHeaders(createHeaders());
        setItems(createItems());
    }

    @Override
    public DetectorsDataProvider loadByPartition(int headerId) {

        ArrayList<DetectorItemViewModel> items;
        SparseArray<DetectorHeaderViewModel> headers;

        // Zero means all partitions: the new provider gets this provider's current headers and
        // items.
        if (headerId == 0) {

            items = getItems();
            headers = getHeaders();
        } else {

            items = new ArrayList<>();
            headers = new SparseArray<>();

            // Callers pass 1-based positions; for example headerId 2 becomes position 1, the
            // second partition.
            headerId -= 1;

            // A position that is negative or not below the header count leaves headers and items
            // empty.
            if (headerId >= 0 && (headerId < getHeaders().size())) {

                if (null != this.mHashMapPositionHeaderIds) {

                    Integer mappedHeaderId = this.mHashMapPositionHeaderIds.get(headerId);

                    if (null != mappedHeaderId) {

                        // With partitions of IDs 5 and 9, position 1 maps to ID 9; if there is no
                        // mapping, the position itself is used as the lookup key.
                        headerId = mappedHeaderId;
                    }
                }

                // SparseArray.get returns null when no header has this key, which leaves the
                // result empty.
                DetectorHeaderViewModel header = getHeaders().get(headerId);

                if (header != null) {

                    headers.put(header.getId(), header);

                    // Filters the items already built instead of querying the system again.
                    items.addAll(selectPartitionDetectors(header.getId()));
                }
            }
        }

        return getInstance(headers, items, isCameraScreen);
    }

    /*
    * Creating items for:
    *       - Partitioned by Header
    *  OR
    *       - General list
    */
    private ArrayList<DetectorItemViewModel> createItems() {

        ArrayList<DetectorItemViewModel> items = new ArrayList<>();

        if (system == null) {

            return items;
        }
        // Without partitions the list is flat and createHeaders returns no headers.
        if ((system.getPartitions() == null) || (system.getPartitions().size() == 0)) {

            if (isCameraScreen) {

                // For Cameras Screen
                items.addAll(getCameras());

            } else {

                // For Detectors Screen
                items.addAll(getDetectors());
            }
        } else {

            // Membership is tested for each partition separately, so a zone in two partitions is
            // added twice, once under each.
            for (PartStsOrCtrl partStsOrCtrl : system.getPartitions()) {

                if (isCameraScreen) {

                    // For Cameras Screen
                    items.addAll(getPartitionCameras(partStsOrCtrl.ID));

                } else {

                    // For Detectors Screen
                    items.addAll(getPartitionDetectors(partStsOrCtrl.ID));
                }
            }
        }
        return items;
    }

    /*
    * Creating headers for:
    *       - Partitioned by Header
    *  OR
    *       - General list
    */
    private SparseArray<DetectorHeaderViewModel> createHeaders() {

        SparseArray<DetectorHeaderViewModel> headers = new SparseArray<>();
        // Reset before the early returns so that no positions from an earlier build survive.
        mHashMapPositionHeaderIds = new HashMap<>();

        if (system == null) {

            return headers;
        }

        if ((system.getPartitions() == null) || (system.getPartitions().size() == 0)) {

            // no partitions -> no headers
            return headers;

        } else {

            // Counts header positions in the order the partitions are returned.
            int counter = 0;

            for (PartStsOrCtrl partStsOrCtrl : system.getPartitions()) {

                String name = system.getPartitionName(partStsOrCtrl.ID);

                if (name == null) {

                    // A null name becomes empty so that trim() cannot throw.
                    name = "";
                }

                DetectorHeaderViewModel header = new DetectorHeaderViewModel(partStsOrCtrl.ID, name.trim());

                // Headers are keyed by partition ID, while the map below is keyed by position.
                headers.put(partStsOrCtrl.ID, header);
                mHashMapPositionHeaderIds.put(counter, partStsOrCtrl.ID);

                counter++;
            }
        }

        return headers;
    }

    /**
     * Get all cameras of the alarm system.
     */
    private ArrayList<DetectorItemViewModel> getCameras() {

        DetectorItemViewModel item;
        ArrayList<DetectorItemViewModel> items = new ArrayList<>();

        // Lists every camera first, then the zones that have a PirCam, with different flags passed
        // to the view model for each kind.
        if (system.getCameras() != null) {

            ArrayList<TCPCamera> cameras = system.getCameras();
            TCPCamera camera;

            for (int i = 0, len = cameras.size(); i < len; i++) {

                camera = cameras.get(i);
                item = new DetectorItemViewModel(-1, camera, true, true);
                items.add(item);
            }
        }

        if (system.getZones() != null) {

            ArrayList<TCPZone> zones = system.getZones();
            TCPZone zone;

            for (int i = 0, len = zones.size(); i < len; i++) {

                zone = zones.get(i);

                // Only zones with a PirCam appear on the Cameras screen.
                if (zone.PirCam != null) {

                    item = new DetectorItemViewModel(-1, zone, false, true);
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Return a list of all cameras that are related to partition's number
     */
    private ArrayList<DetectorItemViewModel> getPartitionCameras(int partitionId) {

        DetectorItemViewModel item;
        String partitionName;
        ArrayList<DetectorItemViewModel> items = new ArrayList<>();

        ArrayList<TCPCamera> cameras = system.getCameras();

        if (cameras != null) {

            TCPCamera camera;

            for (int i = 0, len = cameras.size(); i < len; i++) {

                camera = cameras.get(i);

                if (system.isCameraInPartition(camera, partitionId)) {

                    // The name is looked up again for each matching camera and may stay null.
                    partitionName = system.getPartitionName(partitionId);

                    if (partitionName != null) {

                        partitionName = partitionName.trim();
                    }

                    item = new DetectorItemViewModel(partitionName, partitionId, camera, true, true);

                    items.add(item);
                }
            }
        }

        ArrayList<TCPZone> zones = system.getZones();

        if (zones != null) {

            TCPZone zone;

            for (int i = 0, len = zones.size(); i < len; i++) {

                zone = zones.get(i);

                // The PirCam check runs before the partition membership test.
                if (zone.PirCam != null) {

                    if (system.isZoneInPartition(zone, partitionId)) {

                        partitionName = system.getPartitionName(partitionId);

                        if (partitionName != null) {

                            partitionName = partitionName.trim();
                        }

                        item = new DetectorItemViewModel(partitionName, partitionId, zone, false, true);

                        items.add(item);
                    }
                }
            }
        }

        return items;
    }

    private ArrayList<DetectorItemViewModel> getDetectors() {

        ArrayList<DetectorItemViewModel> items = new ArrayList<>();

        ArrayList<TCPZone> zones = system.getZones();

        if (zones != null) {

            TCPZone zone;
            DetectorItemViewModel item;

            for (int i = 0, len = zones.size(); i < len; i++) {

                zone = zones.get(i);

                // Every zone is included here, with no PirCam filter.
                item = new DetectorItemViewModel(-1, zone, false, false);

                items.add(item);
            }
        }
        return items;
    }

    /**
     * Return a list of all zones that are related to partition's number
     */
    private ArrayList<DetectorItemViewModel> getPartitionDetectors(int partitionId) {

        ArrayList<DetectorItemViewModel> items = new ArrayList<>();

        ArrayList<TCPZone> zones = system.getZones();

        if (zones != null) {

            TCPZone zone;
            DetectorItemViewModel item;

            for (int i = 0, len = zones.size(); i < len; i++) {

                zone = zones.get(i);

                // Zones outside this partition are skipped; the others get the trimmed partition
                // name, which may be null.
                if (system.isZoneInPartition(zone, partitionId)) {

                    system.getPartition(partitionId);
                    String partitionName = system.getPartitionName(partitionId);

                    if (partitionName != null) {

                        partitionName = partitionName.trim();
                    }

                    item = new DetectorItemViewModel(partitionName, partitionId, zone, false, false);

                    items.add(item);
                }
            }
        }

        return items;
    }

    private ArrayList<DetectorItemViewModel> selectPartitionDetectors(int headerId) {

        ArrayList<DetectorItemViewModel> items = new ArrayList<>();
        ArrayList<DetectorItemViewModel> allItems = getItems();

        // Keeps items whose header ID equals the partition ID, in their existing order.
        for (DetectorItemViewModel item : allItems) {

            if (item.getHeaderId() == headerId) {

                items.add(item);
            }
        }

        return items;
    }

}
