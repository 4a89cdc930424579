/*
 * Lazily creates one shared DataAccessLayer on the first getDAL call and returns that instance
 * afterwards.
 */
package com.valnoria.cansunotomotiv.model.DAL;

public class DataAccess {

    private static DataAccessLayer DAL;

    protected static DataAccessLayer getDAL() {
        if (DAL == null) DAL = new DataAccessLayer();
        return DAL;
    }
}
