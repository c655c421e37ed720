/*
 * Stand-in for the host framework's ad request (com.brilavan.ad.common.ADParam): values by name
 * ("" when absent), a unique id, and every status that an ad reports, logged and kept in order for
 * the host to read. Splash results reported without a param are kept in splashTracks.
 */
package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ADParam {

    public enum EVENTStatus {
        LOADFAIL, CLOSE, SHOW, CLICKED
    }

    public interface NativeDataColseListener {
        void nativeClose();
    }

    public static final List<String> splashTracks = new CopyOnWriteArrayList<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final Map<String, String> values;
    private final int id = nextId.getAndIncrement();
    private final List<String> statuses = new CopyOnWriteArrayList<>();
    private NativeDataColseListener nativeDataColseListener;

    public ADParam(Map<String, String> values) {
        this.values = values;
    }

    public static void splashTrack(String platform, EVENTStatus status, String code) {
        LogUtil.i("ADParam", "splashTrack " + platform + " " + status + " code=" + code);
        splashTracks.add(status + " " + code);
    }

    public int getId() {
        return id;
    }

    public String getValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public String getCode() {
        return getValue("code");
    }

    public String getType() {
        return getValue("type");
    }

    public String getOpenType() {
        return getValue("openType");
    }

    public String getPositionName() {
        return getValue("positionName");
    }

    public List<String> getStatuses() {
        return new ArrayList<>(statuses);
    }

    private void report(String status) {
        LogUtil.i("ADParam", getType() + " id=" + id + " " + status);
        statuses.add(status);
    }

    public void onDataLoaded() {
        report("dataLoaded");
    }

    public void setStatusLoadSuccess() {
        report("loadSuccess");
    }

    public void setNativeDataLoadSuccess(NativeAdData data) {
        report("nativeLoadSuccess");
    }

    public void setStatusLoadFail(String code, String msg) {
        report("loadFail " + code + " " + msg);
    }

    public void setStatusLoadFail(String code, String msg, String platformCode, String platformMsg) {
        setStatusLoadFail(code, msg);
    }

    public void onADShow() {
        report("show");
    }

    public void openSuccess() {
        report("openSuccess");
    }

    public void openFail(String code, String msg) {
        report("openFail " + code + " " + msg);
    }

    public void openFail(String code, String msg, String platformCode, String platformMsg) {
        openFail(code, msg);
    }

    public void onClicked() {
        report("clicked");
    }

    public void setStatusClosed() {
        report("closed");
    }

    public void setmNativeDataColseListener(NativeDataColseListener listener) {
        nativeDataColseListener = listener;
    }
}
