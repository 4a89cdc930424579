/*
 * Holds static settings shared across the app, such as the portal and service addresses, the firm
 * name and the current session.
 */
package com.valnoria.cansunotomotiv.helper;

/**
 * Uygulama içinde kullanılan genel ayarlar değişkeni.
 */
public class GlobalSettings {
    public static int DatabaseUpgradeVersion = 1;
    public static String B2bAddress = "https://portal.example/slogin.aspx?Session=";
    public static String LoginServiceUrl = "https://portal.example/MobileWebService.asmx";
    public static String FirmName = "Acme Parts Portal";

    /**
     * Starts null until a session value is stored here.
     */
    public static String Session = null;


}
