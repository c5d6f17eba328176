/*
 * Plain holder for one day: year, month and day as ints plus a time text; CalendarView fills it
 * with a 1-based month and the time as year-month-day with two-digit month and day.
 */
package com.peltalor.modelbean.bean;

public class DayBean {

    String time;
    int year;
    int month;
    int day;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

}
