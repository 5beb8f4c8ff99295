/*
 * Stores and reads ReservaDBrow rows through an ORMLite RuntimeExceptionDao keyed by Integer. Each
 * method builds a new DatabaseHelper from the given Context, fetches the DAO from it and runs one
 * operation, so no helper or DAO is kept between calls. Only getReservas closes its helper, in a
 * finally block. deleteAll reuses getReservas to load every row and then deletes that list.
 */
package com.dradaren.belleza.database;

import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

public class DataBaseWorker {

    public void insertar(ReservaDBrow misDatos, Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        RuntimeExceptionDao<ReservaDBrow, Integer> simpleDao = databaseHelper.getSimpleDataDao();
        simpleDao.create(misDatos);


    }

    public List<ReservaDBrow> getReservas(Context context) {
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        try {
            RuntimeExceptionDao<ReservaDBrow, Integer> simpleDao = databaseHelper.getSimpleDataDao();
            return simpleDao.queryForAll();
        } finally {
            databaseHelper.close();
        }

    }


    public ReservaDBrow getReservaByID(Context context, int idReserva) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        RuntimeExceptionDao<ReservaDBrow, Integer> simpleDao = databaseHelper.getSimpleDataDao();
        // queryForId yields null when no row has this id, so callers must check the result.
        return simpleDao.queryForId(idReserva);

    }

    public int getNumeroReservas(Context context) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        RuntimeExceptionDao<ReservaDBrow, Integer> simpleDao = databaseHelper.getSimpleDataDao();

        // The count comes from loading every row and taking the list size, so each call reads the
        // whole table.
        return simpleDao.queryForAll().size();

    }

    public void deleteReservaByID(Context context, int idReserva) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        RuntimeExceptionDao<ReservaDBrow, Integer> simpleDao = databaseHelper.getSimpleDataDao();
        simpleDao.deleteById(idReserva);


    }

    public void deleteAll(Context context) {

        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        RuntimeExceptionDao<ReservaDBrow, Integer> simpleDao = databaseHelper.getSimpleDataDao();
        simpleDao.delete(getReservas(context));

    }
}
