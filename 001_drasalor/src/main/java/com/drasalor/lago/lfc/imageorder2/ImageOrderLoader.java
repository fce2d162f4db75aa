/*
 * Reads a user's web image order rows, or a fixed set of rows chosen by key, and turns them into
 * two views for the client: DownloadOrderTO entries, which include order-group rows, and an
 * ImageOrders container without groups. Both public methods go through loadJobs, which attaches
 * the byte size and group name to each order and returns them bucketed by status. The two mapping
 * methods then turn the status into a localized text, a completed flag and a download URL. A
 * non-empty key filter from the constructor replaces the lookup by user name.
 */
package com.drasalor.lago.lfc.imageorder2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.imageorder2.resources.ImageOrderResources;
import com.drasalor.lago.lfc.lfs.LFSUtil;
import com.drasalor.lago.model.datasets.WioData;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.model.enums.WIOStatusEnum;
import com.drasalor.lago.model.enums.WIOTypeEnum;
import com.drasalor.webservices.common.model.imageorder.ImageOrder;
import com.drasalor.webservices.common.model.imageorder.ImageOrders;
import com.drasalor.webservices.common.transfers.objects.media.DownloadOrderTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads the image orders of a user.
 */
public class ImageOrderLoader {

    private final SQLAccess sqlAccess;
    private final Locale locale;
    private final OS clientPlatform;
    private final String userName;
    /**
     * Copy of the caller's key list; a null filter leaves it empty, which means rows are loaded by
     * user name.
     */
    private final List<WioKeyObj> filter = new ArrayList<>();

    /**
     * Constructor.
     */
    public ImageOrderLoader(SQLAccess sqlAccess, Locale locale, OS clientPlatform,
            String userName, List<WioKeyObj> filter) {
        this.sqlAccess = sqlAccess;
        this.locale = locale;
        this.clientPlatform = clientPlatform;
        this.userName = userName;
        // Copying keeps later changes to the caller's list from changing what loadJobs reads.
        if (filter != null) {
            this.filter.addAll(filter);
        }
    }

    /**
     * Returns the online orders of the current user, including the order groups.
     * <p>
     * Each entry holds the order name, the creation date, the status, the size, the expiration
     * date, the completed flag, the parent key and the download link.
     * </p>
     *
     * @throws ComoException
     */
    public List<DownloadOrderTO> getDownloadOrderTOs() throws ComoException {
        List<DownloadOrderTO> orders = new ArrayList<DownloadOrderTO>();

        // true: order groups are listed alongside single orders.
        List<CurrentOrder> ordersList = loadJobs(userName, true);
        for (int i = 0; (ordersList != null) && (i < ordersList.size()); i++) {

            orders.add(getDownloadOrderTO(ordersList.get(i)));
        }

        return orders;
    }

    public ImageOrders getImageOrders() throws ComoException {
        ImageOrders orders = null;
        List<ImageOrder> list = null;
        List<CurrentOrder> ordersList = null;

        list = new ArrayList<ImageOrder>();
        orders = new ImageOrders();
        // false: only single web image orders, no group rows.
        ordersList = loadJobs(userName, false);

        for (int i = 0; (ordersList != null) && (i < ordersList.size()); i++) {
            list.add(getImageOrder(ordersList.get(i)));
        }

        // An empty result still gives a container holding a zero-length array.
        orders.setImageOrders(list.toArray(new ImageOrder[list.size()]));

        return orders;
    }

    private DownloadOrderTO getDownloadOrderTO(CurrentOrder currentOrder) {
        DownloadOrderTO retOrder = new DownloadOrderTO();

        retOrder.setKey(currentOrder.getId());
        retOrder.setInfoText(currentOrder.getName());

        String statusStr = "";
        boolean completed = false;
        String downloadURL = "";
        // Defaults to now, so every order that isn't completed or incomplete shows the current
        // time as its creation date.
        Date creationDate = new Date();

        switch (currentOrder.getStatus()) {
            case WIOStateError:
                statusStr = Utils.getResourceString(ImageOrderResources.class, this.locale,
                        "status_error");
                completed = false;
                break;

            // Incomplete orders count as completed for the flag, the link and the date; only the
            // status text tells them apart.
            case WIOStateCompleted:
            case WIOStateIncomplete:
                statusStr = Utils.getResourceString(ImageOrderResources.class, this.locale,
                        currentOrder.getStatus() == WIOStatusEnum.WIOStateCompleted ?
                                "status_completed" : "status_incomplete");

                // The link is built only when the download file name is not blank; otherwise the
                // entry keeps an empty URL and the case is logged as an error.
                if (StringUtils.isNoneBlank(currentOrder.getDownloadFileName())) {
                    downloadURL = LFSUtil.constructURL(this.clientPlatform,
                            currentOrder.getId(), FileTypes.TYPE_WORDER.name,
                            currentOrder.getDownloadFileName());
                } else {
                    Logger.APPLICATION.error(
                            currentOrder.getName() + " " + currentOrder.getId() + " has empty name.");
                }
                creationDate = currentOrder.getCreated();
                completed = true;
                break;

            case WIOStateCanceled:
                statusStr = Utils.getResourceString(ImageOrderResources.class, this.locale,
                        "status_canceled");
                completed = false;
                break;

            case WIOStateCreated:
                statusStr = Utils.getResourceString(ImageOrderResources.class, this.locale,
                        "status_inwork");
                completed = false;
                break;

            default:
                SafeGuard.fail("Unknown enum constant!");
                break;
        }

        retOrder.setCreationDate(CMDate.getInstance(this.locale).datetimeToString((creationDate)));
        retOrder.setDownloadUrl(downloadURL);
        retOrder.setStatus(statusStr);

        // Size is the byte count as a decimal string, for example 1048576, and stays at
        // CurrentOrder's default when loadJobs found no size.
        retOrder.setSize("" + currentOrder.getSize());
        retOrder.setExpirationDate(CMDate.getInstance(this.locale).datetimeToString(currentOrder.getExpired()));
        retOrder.setCompleted(completed);
        // Links an order to its group, whose own entry this method also produces when groups are
        // loaded.
        retOrder.setParentKey(currentOrder.getGroupId());
        return retOrder;
    }

    private ImageOrder getImageOrder(CurrentOrder currentOrder) {
        ImageOrder retOrder = null;
        String statusStr = null;

        retOrder = new ImageOrder();
        retOrder.setOrderName(currentOrder.getName());
        retOrder.setOrderGroupName(currentOrder.getGroupName());

        boolean completed = false;
        String downloadURL = "";
        // Stays 0 for every order that isn't completed or incomplete, unlike getDownloadOrderTO,
        // which uses the current time.
        long creationDate = 0l;

        switch (currentOrder.getStatus()) {
            case WIOStateError:
                statusStr = Utils.getResourceString(ImageOrderResources.class, this.locale,
                        "status_error");
                completed = false;
                break;

            case WIOStateCompleted:
            case WIOStateIncomplete:
                statusStr = Utils.getResourceString(ImageOrderResources.class, this.locale,
                        currentOrder.getStatus() == WIOStatusEnum.WIOStateCompleted ?
                                "status_completed" : "status_incomplete");

                // Completed and incomplete orders get a link and their real creation time in
                // milliseconds.
                downloadURL = LFSUtil.constructURL(this.clientPlatform, currentOrder.getId(),
                        FileTypes.TYPE_WORDER.name, currentOrder.getDownloadFileName());
                creationDate = currentOrder.getCreated().getTime();
                completed = true;
                break;

            case WIOStateCanceled:
                statusStr = Utils.getResourceString(ImageOrderResources.class, this.locale,
                        "status_canceled");
                completed = false;
                break;

            case WIOStateCreated:
                statusStr = Utils.getResourceString(ImageOrderResources.class, this.locale,
                        "status_inwork");
                completed = false;
                break;

            default:
                SafeGuard.fail("Unknown enum constant!");
                break;
        }

        retOrder.setCreationDate(creationDate);
        retOrder.setDownloadUrl(downloadURL);
        retOrder.setCompleted(completed);
        retOrder.setStatus(statusStr);
        retOrder.setFileSizeBytes(currentOrder.getSize());
        retOrder.setExpiredDate(currentOrder.getExpired().getTime());
        return retOrder;
    }

    /**
     * Loads the image orders of the given user, or the filtered entries if a filter is set.
     * <p>
     * The result lists the created orders first, then the completed, the canceled and the
     * failed ones, each group sorted on its own.
     * </p>
     */
    private List<CurrentOrder> loadJobs(String userName, boolean isAddGroups) throws ComoException {
        Map<Integer, Integer> sizes = null;
        CurrentOrder order = null;
        Integer size = null;
        List<CurrentOrder> orders = null;
        List<CurrentOrder> createdList = null;
        List<CurrentOrder> completedList = null;
        List<CurrentOrder> canceledList = null;
        List<CurrentOrder> errorList = null;

        orders = new ArrayList<CurrentOrder>();
        createdList = new ArrayList<CurrentOrder>();
        completedList = new ArrayList<CurrentOrder>();
        canceledList = new ArrayList<CurrentOrder>();
        errorList = new ArrayList<CurrentOrder>();

        WioData[] datas;
        // With a filter, only the listed rows are read and the user name is ignored, so a group
        // row that isn't in the filter is not loaded either.
        if (!filter.isEmpty()) {
            datas = DataSetTools.getRows(sqlAccess, filter).stream().toArray(WioData[]::new);
        } else {
            datas = DBAccessor.getJobs(sqlAccess, userName);
        }
        // Sizes are keyed by the row's key number.
        sizes = DBAccessor.getSizes(sqlAccess, datas);

        Map<WioKeyObj, String> key2GroupNameMap = new HashMap<>();
        // Built from all loaded rows before the main loop, so a member row finds its group
        // whatever the row order. Each group key maps to the group's info text, which serves as
        // the group name.
        Arrays.stream(datas)
                .filter(wioData -> wioData.getWiotyps() ==
                        WIOTypeEnum.WIOType_WebImage_Order_Group.value)
                .forEach(wioData -> key2GroupNameMap.put(wioData.createKeyObj(),
                        wioData.getWioinfc()));

        for (int i = 0; i < datas.length; i++) {
            if (isWebImageOrder(datas[i], isAddGroups)) {
                String groupName = handleGroupName(datas[i], key2GroupNameMap);

                order = new CurrentOrder(datas[i], groupName);
                // Example: a row with key 42 and a map entry 42→1024 gets size 1024; without an
                // entry setSize is not called and the order keeps its default.
                size = sizes.get(datas[i].getWiokeyi());

                if (size != null) {
                    order.setSize(size.longValue());
                }

                // Statuses not listed here are left out of the result. Completed and incomplete
                // share one bucket.
                switch (order.getStatus()) {

                    case WIOStateError:
                        errorList.add(order);
                        break;

                    case WIOStateCompleted:
                    case WIOStateIncomplete:
                        completedList.add(order);
                        break;

                    case WIOStateCanceled:
                        canceledList.add(order);
                        break;

                    case WIOStateCreated:
                        createdList.add(order);
                        break;
                }
            }
        }

        // Each bucket is sorted separately, so the comparator never moves an order from one status
        // group to another.
        Collections.sort(createdList, new CurrentOrderComparator());
        Collections.sort(completedList, new CurrentOrderComparator());
        Collections.sort(canceledList, new CurrentOrderComparator());
        Collections.sort(errorList, new CurrentOrderComparator());

        // Concatenation fixes the sequence created, completed, canceled, error, whatever the
        // comparator does.
        orders.addAll(createdList);
        orders.addAll(completedList);
        orders.addAll(canceledList);
        orders.addAll(errorList);

        return orders;
    }

    /**
     * Single orders always qualify; group rows only when isAddGroups is true. Any other row type
     * is skipped.
     */
    private boolean isWebImageOrder(WioData data, boolean isAddGroups) {
        return data.getWiotyps() == WIOTypeEnum.WIOType_WebImage_Order.value ||
                (isAddGroups && data.getWiotyps() ==
                        WIOTypeEnum.WIOType_WebImage_Order_Group.value);
    }

    /**
     * A parent key of 0 means no group. A parent key whose group row wasn't loaded is logged as an
     * error. Both cases give an empty name rather than null.
     */
    private String handleGroupName(WioData data, Map<WioKeyObj, String> key2GroupNameMap) {
        String groupName = null;
        if (data.getWiowiokeyi() != 0) {
            groupName = key2GroupNameMap.get(new WioKeyObj(data.getWiowiokeyi()));
            if (groupName == null) {
                String message = "Couldn't find the group wio entry for wio: " + data;
                Logger.APPLICATION.error(message);
            }
        }
        return groupName == null ? "" : groupName;
    }
}
