/*
 * Serves the event list for one event type at a time. The instance starts with no data. set(id)
 * finds the id's position in EventData.getRvpEventList() and parses the asset file listed at that
 * position into data. getEvent copies data's event array into this instance's event field, and
 * getEventName searches that field. As a result, names reflect a newly set type only after
 * getEvent has run, and getEventName throws while event is still null.
 */
package app.cyrolor.com.data

import android.content.Context

import util.FileUtils
import app.cyrolor.com.theApplication

import json.JsonSerializer

class RvpEvent private constructor(context: Context)
{
    class Event
    {
        var id: String? = null
        var name: String? = null
    }

    var data: RvpEvent? = null
    @JvmField
    var event: Array<Event>? = null

    init {
        init()
    }

    fun getEvent(): Array<Event>? {
        if(null != data) {
            // With data still null, a previously copied event array is kept. If there is none, an
            // empty array is returned.
            event = data!!.event
        }
        return event ?: emptyArray()
    }

    fun getEventName(value: String):String? {
        // Searches the copied event field, not data, so it sees the list from the last getEvent
        // call.
        event!!.forEach {
            if(it.id != null && it.id == value) {
                return it.name
            }
        }
        return null
    }

    fun set(id: String?) {
        // A null id returns at once and leaves data unchanged.
        if(null == id) {
            return;
        }

        // Each event type loads the data file at the same index
        var rvpEventList = EventData.getRvpEventList()
        var rvpDataName = arrayOf(
                "datadic/eventkpi.json",
                "datadic/eventproject.json",
                "datadic/eventinsurance.json",
                "datadic/eventclaim.json",
                "datadic/eventother.json")

        // An id not in the list leaves data unchanged. If the id appears more than once, the last
        // match's file is the one kept.
        for(i in 0.. rvpEventList.size - 1)
        {
            if(rvpEventList[i] == id) {
                val serializer = JsonSerializer()
                data = serializer.fromJson(RvpEvent::class.java, FileUtils.readAssetText(app.cyrolor.com.ApplicationHolder.get(), rvpDataName[i])) as RvpEvent?
            }
        }

        // init has an empty body, so this call changes nothing.
        init()
    }

    fun init()
    {
    }

    companion object {
        private var mInstance: RvpEvent? = null

        @Synchronized
        fun instance(): RvpEvent {
            if (null == mInstance) {
                val app = app.cyrolor.com.ApplicationHolder.get()
                mInstance = RvpEvent(app)
            }

            return mInstance as RvpEvent
        }
    }
}
