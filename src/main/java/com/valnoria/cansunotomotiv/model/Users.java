/*
 * Holds the user Id from a customer login, which Licence.Check sends.
 */
package com.valnoria.cansunotomotiv.model;

public class Users {
    public int Id;
}
