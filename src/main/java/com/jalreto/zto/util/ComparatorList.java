/*
 * Sorts Order objects newest first by orderTime parsed as a long: 200 comes before 100, and equal
 * times compare as 0. Each argument must be an Order whose orderTime is numeric text.
 */
package com.jalreto.zto.util;

import com.jalreto.zto.bean.Order;

import java.util.Comparator;

public class ComparatorList implements Comparator<Object> {

    @Override
    public int compare(Object arg0, Object arg1) {
        int i = 0;
        Order p1 = (Order) arg0;
        Order p2 = (Order) arg1;

        long date1 = Long.parseLong(p1.orderTime);
        long date2 = Long.parseLong(p2.orderTime);

        if (date1 > date2) {
            i = -1;
        } else if (date1 == date2) {
            return i;
        } else if (date1 < date2) {
            i = 1;
        }

        return i;
    }

}
