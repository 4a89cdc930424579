/*
 * Checks Customer's three comparators and its natural order on three customers whose name, code
 * and city orders all differ, so each ordering is told apart.
 */
package com.valnoria.cansunotomotiv.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CustomerTest {
    private static Customer customer(String code, String name, String city) {
        Customer customer = new Customer();
        customer.Code = code;
        customer.Name = name;
        customer.City = city;
        return customer;
    }

    private final Customer a = customer("C300", "Akın Otomotiv", "Bursa");
    private final Customer b = customer("C100", "Yıldız Oto", "Ankara");
    private final Customer c = customer("C200", "Demir Parça", "İzmir");

    private List<Customer> sorted(java.util.Comparator<Customer> comparator) {
        List<Customer> customers = new ArrayList<>(Arrays.asList(a, b, c));
        customers.sort(comparator);
        return customers;
    }

    @Test
    public void sortsByNameCodeAndCity() {
        // Name order gives a, c, b. Code order C100, C200, C300 gives b, c, a. City order Ankara,
        // Bursa, İzmir gives b, a, c.
        assertEquals(Arrays.asList(a, c, b), sorted(Customer.Comparators.NAME));
        assertEquals(Arrays.asList(b, c, a), sorted(Customer.Comparators.CODE));
        assertEquals(Arrays.asList(b, a, c), sorted(Customer.Comparators.CITY));
        List<Customer> natural = new ArrayList<>(Arrays.asList(b, c, a));
        // Natural order matches the name comparator: starting from b, c, a it sorts to a, c, b.
        Collections.sort(natural);
        assertEquals(Arrays.asList(a, c, b), natural);
    }
}
