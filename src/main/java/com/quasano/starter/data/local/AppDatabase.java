package com.quasano.starter.data.local;

import B3.I;

import dao.ReleaseDao;

/**
 * Локальная база данных приложения
 */
public abstract class AppDatabase extends I {
    /**
     * Implemented in AppDatabase_Impl, which builds one ReleaseDao lazily and reuses it.
     */
    public abstract ReleaseDao getReleaseDao();
}
