/*
 * Static holder for who is logged in. LoginType says whether Customer or Salesman is set, and
 * getNumericType gives 0 or 1.
 */
package com.valnoria.cansunotomotiv.model;

public class Session {
    public static class Current {
        public static LoginType LoginType;
        public static Customer Customer;
        public static Salesman Salesman;
    }

    public enum LoginType {
        Customer(0),
        Salesman(1);

        private int type;
        private LoginType(int type) {
            this.type = type;
        }

        public int getNumericType() {
            return type;
        }
    }
}
