/*
 * Handles the score-rate reply and then works out which lookup tables need reloading. On success
 * it stores the score rates, collects the service descriptors of thirteen EClaim tables, and makes
 * sure the local "maVersionList" preference holds a version for each non-null key, using -1 for a
 * key seen for the first time. It then compares that list with the server list kept under
 * "versionList". Each descriptor whose versions differ is queued in the activity's update list,
 * and updateMetaData is called last.
 */
package app.boot.callbacks;

import app.cyrolor.com.Activity.BootActivity;
import app.cyrolor.com.data.EClaimBranch;
import app.cyrolor.com.data.EClaimCarBrand;
import app.cyrolor.com.data.EClaimCarType;
import app.cyrolor.com.data.EClaimCardType;
import app.cyrolor.com.data.EClaimHospital;
import app.cyrolor.com.data.EClaimInjuryType;
import app.cyrolor.com.data.EClaimNationality;
import app.cyrolor.com.data.EClaimOccupation;
import app.cyrolor.com.data.EClaimPlace;
import app.cyrolor.com.data.EClaimPoliceStation;
import app.cyrolor.com.data.EClaimPoliceTitleName;
import app.cyrolor.com.data.EClaimProvinceforCarPlate;
import app.cyrolor.com.data.EClaimTitleName;
import app.cyrolor.com.data.MetaData;
import app.cyrolor.com.data.RvpGetScoreRate;
import app.cyrolor.com.services.RvpIF12GetScoreRate;
import app.cyrolor.com.services.base.RvpAPIResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import com.google.gson.Gson;

public final class ScoreRateCallback extends RvpIF12GetScoreRate.Callback {
    public final BootActivity activity;

    public ScoreRateCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Throwable t, RvpAPIResult result) {
        activity.showResultToast(null, result);
    }

    @Override
    public final void onResponse(RvpIF12GetScoreRate.Response response, RvpAPIResult serviceResult) {
        if (!response.isSuccess()) {
            activity.showResultToast(response, serviceResult);
            return;
        }
        RvpGetScoreRate.Companion.instance().set(response.getData());
        // This order sets the key order of a newly created maVersionList, because LinkedHashMap
        // keeps insertion order and Gson writes the map in that order.
        ArrayList<MetaData.ServiceData> serviceDataList = new ArrayList<>();
        serviceDataList.add(EClaimTitleName.Companion.serviceData());
        serviceDataList.add(EClaimNationality.Companion.serviceData());
        serviceDataList.add(EClaimPlace.Companion.serviceData());
        serviceDataList.add(EClaimHospital.Companion.serviceData());
        serviceDataList.add(EClaimPoliceStation.Companion.serviceData());
        serviceDataList.add(EClaimPoliceTitleName.Companion.serviceData());
        serviceDataList.add(EClaimProvinceforCarPlate.Companion.serviceData());
        serviceDataList.add(EClaimCarType.Companion.serviceData());
        serviceDataList.add(EClaimCardType.Companion.serviceData());
        serviceDataList.add(EClaimOccupation.Companion.serviceData());
        serviceDataList.add(EClaimInjuryType.Companion.serviceData());
        serviceDataList.add(EClaimBranch.Companion.serviceData());
        serviceDataList.add(EClaimCarBrand.Companion.serviceData());

        Type versionMapType = new VersionMapType().getType();

        // Make sure every known service has an entry in the local version list (-1 = never loaded)
        if (activity.getPrefs().getString("maVersionList", null) == null) {
            // A start value of -1 makes each table count as changed unless the server also reports
            // -1 for it.
            Map<String, Integer> map = new LinkedHashMap<>();
            for (MetaData.ServiceData serviceData : serviceDataList) {
                String key = serviceData.getVersionKey();
                // Descriptors without a version key never enter the list, so they can never be
                // queued for update.
                if (key != null) {
                    map.put(key, -1);
                }
            }
            activity.getEditor().putString("maVersionList", new Gson().toJson(map)).apply();
        } else {
            // An existing list keeps its stored versions. Only keys missing from it are added
            // below, and keys that no longer appear in serviceDataList are kept.
            Map<String, Integer> map = (Map<String, Integer>) new Gson().fromJson(activity.getPrefs().getString("maVersionList", null), versionMapType);
            for (MetaData.ServiceData serviceData : serviceDataList) {
                Map.Entry<String, Integer> key = null;
                // Linear search for the descriptor's key; c stays null when the stored list lacks
                // that key, which triggers the -1 insert.
                for (Map.Entry<String, Integer> entry : map.entrySet()) {
                    if (Objects.equals(entry.getKey(), serviceData.getVersionKey())) {
                        key = entry;
                        break;
                    }
                }
                String c = null;
                if (key != null) {
                    c = key.getKey();
                }
                String s = serviceData.getVersionKey();
                if (s != null) {
                    if (c == null) {
                        map.put(s, -1);
                    }
                }
            }
            // Written back with apply(), which updates the in-memory preferences at once. The read
            // just below therefore sees the added keys, provided getPrefs() is the store behind
            // getEditor().
            activity.getEditor().putString("maVersionList", new Gson().toJson(map)).apply();
        }

        // Queue every service whose local version differs from the server's version list
        Map<String, Integer> VL = (Map<String, Integer>) new Gson().fromJson(activity.getPrefs().getString("maVersionList", null), versionMapType);
        // Server versions come from the "versionList" preference, which this class only reads and
        // never writes.
        Map<String, Integer> metaDataVersionList = (Map<String, Integer>) new Gson().fromJson(activity.getPrefs().getString("versionList", null), versionMapType);
        // For each local entry, i and metaDataEntry both come from the server entry with the same
        // key. A key the server does not list leaves i null and is skipped.
        for (Map.Entry<String, Integer> VLEntry : VL.entrySet()) {
            String i = null;
            Map.Entry<String, Integer> validEntry = null;
            Map.Entry<String, Integer> metaDataEntry = null;
            for (Map.Entry<String, Integer> metaDataVersionListEntry : metaDataVersionList.entrySet()) {
                if (Objects.equals(metaDataVersionListEntry.getKey(), VLEntry.getKey())) {
                    validEntry = metaDataVersionListEntry;
                    break;
                }
            }
            if (validEntry != null) {
                i = validEntry.getKey();
            }
            for (Map.Entry<String, Integer> metaDataVersionListEntry : metaDataVersionList.entrySet()) {
                if (Objects.equals(metaDataVersionListEntry.getKey(), VLEntry.getKey())) {
                    metaDataEntry = metaDataVersionListEntry;
                    break;
                }
            }
            Integer newVersion = null;
            if (metaDataEntry != null) {
                newVersion = metaDataEntry.getValue();
            }
            if (Objects.equals(VLEntry.getKey(), i)) {
                // Example: local {"a": -1} against server {"a": 4} queues descriptor a with new
                // version 4, while local 4 against server 4 queues nothing. A null server value
                // also queues the descriptor, but with no new version set.
                if (newVersion == null || VLEntry.getValue().intValue() != newVersion.intValue()) {
                    MetaData.ServiceData serviceData2 = null;
                    // A stale local key with no matching descriptor leaves serviceData2 null, so
                    // it is not queued.
                    for (MetaData.ServiceData serviceData : serviceDataList) {
                        if (Objects.equals(serviceData.getVersionKey(), VLEntry.getKey())) {
                            serviceData2 = serviceData;
                            break;
                        }
                    }
                    if (serviceData2 != null) {
                        if (newVersion != null) {
                            serviceData2.setNewVersion(newVersion);
                        }
                        activity.getUpdateMetaList().add(serviceData2);
                    }
                }
            }
        }
        // Called whether or not any descriptor was queued.
        activity.updateMetaData();
    }
}
