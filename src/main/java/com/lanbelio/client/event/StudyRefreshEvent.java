/*
 * Event type with no fields, built through an empty public constructor.
 */
package com.lanbelio.client.event;

public class StudyRefreshEvent {
    public StudyRefreshEvent() {
    }
}
