/*
 * Models a customer account parsed with Gson from the login response, including its linked Users
 * record. It gives name, code and city orderings, and name is the natural order.
 */
package com.valnoria.cansunotomotiv.model;

import com.valnoria.cansunotomotiv.model.DAL.DataAccess;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Comparator;

public class Customer extends DataAccess implements Serializable, Comparable<Customer> {
    public int Id;
    public String Code;
    public String Name;
    public String City;
    public Users Users;
    /**
     * Müşteri giriş işlemi
     */
    public static Customer Login(String customerCode, String userCode, String password) {
        // Sends the customer code, user code and password, and gets back a JSON string to parse.
        String response = getDAL().getCustomerLogin(customerCode, userCode, password);

        try {
            // Malformed JSON is swallowed, and the method returns null.
            return new Gson().fromJson(response, Customer.class);
        } catch (Exception ex) {

        }
        return null;
    }

    @Override
    public int compareTo(Customer o) {
        // Natural ordering delegates to the NAME comparator.
        return Comparators.NAME.compare(this, o);
    }

    public static class Comparators {

        public static Comparator<Customer> NAME = new Comparator<Customer>() {
            @Override
            public int compare(Customer o1, Customer o2) {
                // Uses case-sensitive String.compareTo, so "Banana" sorts before "apple" because
                // 'B' (66) is less than 'a' (97). Both Names must be non-null. The same holds for
                // CODE and CITY.
                return o1.Name.compareTo(o2.Name);
            }
        };

        public static Comparator<Customer> CODE = new Comparator<Customer>() {
            @Override
            public int compare(Customer o1, Customer o2) {
                return o1.Code.compareTo(o2.Code);
            }
        };

        public static Comparator<Customer> CITY = new Comparator<Customer>() {
            @Override
            public int compare(Customer o1, Customer o2) {
                return o1.City.compareTo(o2.City);
            }
        };
    }
}
