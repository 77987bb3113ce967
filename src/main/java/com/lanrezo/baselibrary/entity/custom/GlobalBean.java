/*
 * Mutable holder for one record: a create value, a description, a name, an open value and an id,
 * read and written only through plain getters and setters. Each field is boxed, so it stays null
 * until set, and callers must null-check before unboxing getAbtOpen or getAbtCreate.
 */
package com.lanrezo.baselibrary.entity.custom;

public class GlobalBean {

    private Long abtCreate;
    private String abtDescription;
    private String abtName;
    private Integer abtOpen;
    private Integer id;

    public Long getAbtCreate() {
        return abtCreate;
    }

    public String getAbtDescription() {
        return abtDescription;
    }

    public String getAbtName() {
        return abtName;
    }

    public Integer getAbtOpen() {
        return abtOpen;
    }

    public Integer getId() {
        return id;
    }

    public void setAbtCreate(Long abtCreate) {
        this.abtCreate = abtCreate;
    }

    public void setAbtDescription(String abtDescription) {
        this.abtDescription = abtDescription;
    }

    public void setAbtName(String abtName) {
        this.abtName = abtName;
    }

    public void setAbtOpen(Integer abtOpen) {
        this.abtOpen = abtOpen;
    }

    public void setId(Integer id) {
        this.id = id;
    }


}
