/*
 * Vesting schedule types, each with an integer id and a display description. getVestingScheduleId
 * maps free-text descriptions to those ids.
 */
package com.garritec.calculations;

import java.io.Serializable;

/**
 * Enum for Vesting Schedule.
 */
public enum VestingSchedule implements Serializable{
                                        CLIFF       (0, "Cliff"),
                                        GRADED      (1, "Graded"),
                                        RETIREMENT  (2, "Retirement"),
                                        NA          (99, "N/A");

    private final Integer id;
    private final String desc;


    private VestingSchedule(Integer id, String desc) {
        this.id   = id;
        this.desc = desc;
    }


    public Integer getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Matches the text against each description, ignoring case, so "graded" returns 1 and "n/a"
     * returns 99. Null or unrecognised text also returns NA's id, 99, so the result is never null.
     */
    public static Integer getVestingScheduleId(String vestingSchedule) {
        if(vestingSchedule == null) {
            return NA.getId();
        }

        VestingSchedule[]        vestingScheduleArray  = VestingSchedule.values();

        for(VestingSchedule currentVestingSchedule : vestingScheduleArray) {
            if(vestingSchedule.equalsIgnoreCase(currentVestingSchedule.getDesc())) {
                return currentVestingSchedule.getId();
            }
        }

        return NA.getId();
    }

}
