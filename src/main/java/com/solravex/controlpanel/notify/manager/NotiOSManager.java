/*
 * Holds one process-wide list of notification entries, created lazily by getInstance without
 * synchronization. setNotiModelOS replaces the contents of the same list object, so anyone holding
 * the reference from getNotiModelOS, such as an adapter, sees the new entries.
 */
package com.solravex.controlpanel.notify.manager;

import com.solravex.controlpanel.notify.model.NotiModelOS;

import java.util.ArrayList;

public class NotiOSManager {
    private ArrayList<NotiModelOS> notiModelOS;
    private static NotiOSManager instance;

    public NotiOSManager() {
        notiModelOS = new ArrayList<>();
    }

    public static NotiOSManager getInstance() {
        if (instance == null)
            instance = new NotiOSManager();
        return instance;
    }

    /**
     * Copies the given entries into the existing list instead of swapping in a new reference.
     * Passing the list returned by getNotiModelOS would clear it before copying.
     */
    public void setNotiModelOS(ArrayList<NotiModelOS> notiModelOS) {
        if (this.notiModelOS != null) {
            this.notiModelOS.clear();
            this.notiModelOS.addAll(notiModelOS);
        }
    }

    public ArrayList<NotiModelOS> getNotiModelOS() {
        return notiModelOS;
    }
}
