/*
 * Plain holder for one stored login row; Id is filled when reading from the database and is the
 * key for update and delete, while ownBrowser is not written by DatabaseHandler.
 */
package com.valnoria.cansunotomotiv.Local;

public class User {
    public int Id;
    public String CustomerCode;
    public String UserCode;
    public String Password;
    public String LoginType;
    public boolean ownBrowser;

    public void setOwnBrowser(boolean browser){
        this.ownBrowser = browser;
    }

    public User(){

    }

    public User(String customerCode, String userCode, String password, String loginType) {
        CustomerCode = customerCode;
        UserCode = userCode;
        Password = password;
        LoginType = loginType;
    }


}
