/*
 * Pairs a double exchange_amount with an int exchange_point, the same two field names SecretaryDot
 * carries. Both have plain getters and setters, with 0 as the unset value.
 */
package com.obranex.app.bean;

public class WithDraw {
    private double exchange_amount;
    private int exchange_point;

    public double getExchange_amount() {
        return exchange_amount;
    }

    public int getExchange_point() {
        return exchange_point;
    }

    public void setExchange_amount(double exchange_amount) {
        this.exchange_amount = exchange_amount;
    }

    public void setExchange_point(int exchange_point) {
        this.exchange_point = exchange_point;
    }
}
