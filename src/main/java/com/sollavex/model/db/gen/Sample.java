/*
 * Plain mutable holder for an id and four other nullable values; every field is boxed, so any of
 * them may be null, and nothing here checks or converts them.
 */
package com.sollavex.model.db.gen;

public class Sample {

    private Long id;
    private String YOYO;
    private Boolean isReal;
    private String DEMO;
    private String HALLOWN;

    public Sample() {
    }

    public Sample(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order; YOYO, DEMO and HALLOWN are all Strings, so swapping them
     * compiles but stores values in the wrong fields.
     */
    public Sample(Long id, String YOYO, Boolean isReal, String DEMO, String HALLOWN) {
        this.id = id;
        this.YOYO = YOYO;
        this.isReal = isReal;
        this.DEMO = DEMO;
        this.HALLOWN = HALLOWN;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getYOYO() {
        return YOYO;
    }

    public void setYOYO(String YOYO) {
        this.YOYO = YOYO;
    }

    public Boolean getIsReal() {
        return isReal;
    }

    public void setIsReal(Boolean isReal) {
        this.isReal = isReal;
    }

    public String getDEMO() {
        return DEMO;
    }

    public void setDEMO(String DEMO) {
        this.DEMO = DEMO;
    }

    public String getHALLOWN() {
        return HALLOWN;
    }

    public void setHALLOWN(String HALLOWN) {
        this.HALLOWN = HALLOWN;
    }

}
