/*
 * Models a sales representative parsed from the login response. It also fetches a session value
 * for a customer or salesman login.
 */
package com.valnoria.cansunotomotiv.model;

import com.valnoria.cansunotomotiv.model.DAL.DataAccess;
import com.google.gson.Gson;

import java.io.Serializable;

public class Salesman extends DataAccess implements Serializable {
    public int Id;
    public String Code;
    public String Name;
    public Boolean CustomerType;
    /**
     * Müşteri temsilcisi giriş işlemi
     */
    public static Salesman Login(String username, String password) {
        String response = getDAL().getSalesmanLogin(username, password);

        try {
            // A reply that fails to parse as JSON gives null instead of an exception.
            return new Gson().fromJson(response, Salesman.class);
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Müşteri veya müşteri temsilcisi için kullanılan session değerini üretip getirir
     */
    public static String GetSession(int userId, int loginType, int terminalNo, int usersId, String devicetoken) {
        String response = getDAL().getSession(userId, loginType, terminalNo, usersId, devicetoken);

        try {
            // Parses the reply as a JSON string, so "\"abc\"" yields abc. A parse failure returns
            // null.
            return new Gson().fromJson(response, String.class);
        } catch (Exception ex) {

        }
        return null;
    }
}
