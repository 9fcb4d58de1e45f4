/*
 * Concrete database subclass that supplies the base class hooks: a q_2 made from two empty maps
 * and the name "releases", a helper built from the passed configuration, empty list and set
 * results, and a lazily created ReleaseDao that is shared by every caller.
 */
package com.quasano.starter.data.local;

import B3.g_2;
import B3.q_2;

import B7.k_2;

import J3.h_2;

import android.content.Context;

import g2.r_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import s3.y_2;

import dao.ReleaseDao;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked read in getReleaseDao sees an instance written inside the
     * lock.
     */
    public volatile ReleaseDao _releaseDao;

    @Override
    public final q_2 c() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        return new q_2(this, hashMap, hashMap2, "releases");
    }

    @Override
    public final I3.b_2 d(g_2 configuration) {
        y_2 callback = new y_2(19, this);
        k_2.f(configuration, "configuration");
        r_2 helperConfig = new r_2();
        helperConfig.B = 1;
        helperConfig.D = configuration.e;
        helperConfig.C = configuration;
        helperConfig.E = callback;
        Context context = configuration.a;
        k_2.f(context, "context");
        // null check
        configuration.c.getClass();
        return new h_2(context, configuration.b, helperConfig);
    }

    @Override
    public final List f(LinkedHashMap linkedHashMap) {
        // Returns a new empty list whatever map is passed in.
        return new ArrayList();
    }

    @Override
    public final Set i() {
        return new HashSet();
    }

    @Override
    public final Map j() {
        HashMap hashMap = new HashMap();
        // ReleaseDao is the only key, mapped to an empty list.
        hashMap.put(ReleaseDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final ReleaseDao getReleaseDao() {
        ReleaseDao releaseDao;
        // The unlocked check serves cached calls, and the second check inside the lock stops two
        // racing threads from each creating a DAO.
        if (this._releaseDao != null) {
            return this._releaseDao;
        }
        synchronized (this) {
            if (this._releaseDao == null) {
                this._releaseDao = new ReleaseDao(this);
            }
            releaseDao = this._releaseDao;
        }
        return releaseDao;
    }
}
