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
            Gson gson = new Gson();
            Salesman salesman = gson.fromJson(response, Salesman.class);
            return salesman;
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
            Gson gson = new Gson();
            String session = gson.fromJson(response, String.class);
            return session;
        } catch (Exception ex) {

        }
        return null;
    }
}
