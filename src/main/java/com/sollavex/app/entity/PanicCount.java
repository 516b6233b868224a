/*
 * Holds a queue size; getCount and setCount read and write the queue field.
 */
package com.sollavex.app.entity;

/**
 * 查询抢购总数的排队人数
 */
public class PanicCount {

    private int queue;

    public int getCount() {
        return queue;
    }

    public void setCount(int queue) {
        this.queue = queue;
    }
}
