/*
 * Mutable holder for one event, with its name, start and end, description and id all kept as
 * strings with no parsing or checking.
 */
package com.solravex.controlpanel.notify.model;

public class EventModelOS {
    /**
     * These fields are package-private, so code in the same package can read or write them without
     * going through the getters and setters.
     */
    String  nameOfEvent,startDatesEvent, endDatesEvent, descriptionsEvent, idEvent;

    public EventModelOS(String nameOfEvent, String startDatesEvent, String endDatesEvent, String descriptionsEvent, String idEvent) {
        this.nameOfEvent = nameOfEvent;
        this.startDatesEvent = startDatesEvent;
        this.endDatesEvent = endDatesEvent;
        this.descriptionsEvent = descriptionsEvent;
        this.idEvent = idEvent;
    }

    public String getNameOfEvent() {
        return nameOfEvent;
    }

    public void setNameOfEvent(String nameOfEvent) {
        this.nameOfEvent = nameOfEvent;
    }

    public String getStartDatesEvent() {
        return startDatesEvent;
    }

    public void setStartDatesEvent(String startDatesEvent) {
        this.startDatesEvent = startDatesEvent;
    }

    public String getEndDatesEvent() {
        return endDatesEvent;
    }

    public void setEndDatesEvent(String endDatesEvent) {
        this.endDatesEvent = endDatesEvent;
    }

    public String getDescriptionsEvent() {
        return descriptionsEvent;
    }

    public void setDescriptionsEvent(String descriptionsEvent) {
        this.descriptionsEvent = descriptionsEvent;
    }

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }
}
