/*
 * Holds a consumption record listing: a total and a list of entries. Each entry has a cost time, a
 * message template and a VariableEntity with an int cost. Every field has a plain getter and
 * setter, and none checks its input.
 */
package com.sollavex.model.entity.privilege;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumeRecordEntity {

    /**
     * The total is kept as a string, not a number, so summing or comparing needs parsing.
     */
    private String total;
    private List<ListEntity> list;

    public void setTotal(String total) {
        this.total = total;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Returned as stored, so it is null until setList is called.
     */
    public List<ListEntity> getList() {
        return list;
    }

    public static class ListEntity {
        private String costTime;
        /** 文案，其中 #cost# 替换为 variable.cost */
        private String message;
        /**
         * getVariable returns null until setVariable is called, so reading cost needs a null check
         * first.
         */
        private VariableEntity variable;

        public void setCostTime(String costTime) {
            this.costTime = costTime;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setVariable(VariableEntity variable) {
            this.variable = variable;
        }

        public String getCostTime() {
            return costTime;
        }

        public String getMessage() {
            return message;
        }

        public VariableEntity getVariable() {
            return variable;
        }

        public static class VariableEntity {
            /**
             * cost is an int and reads 0 unless setCost is called.
             */
            private int cost;

            public void setCost(int cost) {
                this.cost = cost;
            }

            public int getCost() {
                return cost;
            }
        }
    }
}
