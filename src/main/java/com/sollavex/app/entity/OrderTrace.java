/*
 * Holds the list of order trace entries; getStatus returns null until a list is set.
 */
package com.sollavex.app.entity;

import java.util.List;

public class OrderTrace{
    private List<OrderTraceInfo> Status;

    public List<OrderTraceInfo> getStatus() {
        return Status;
    }

    public void setStatus(List<OrderTraceInfo> status) {
        this.Status = status;
    }

}
