/*
 * Validates list and id arguments, where every check overwrites the shared isValid and condition
 * fields before returning its result. Because the combined checks chain with short-circuit &&, a
 * failing call leaves condition naming the first check that failed, ready for getCondition();
 * after a pass it merely holds the last check run.
 */
package com.samsung.roomspeaker.common.database.common;

import java.util.List;

public class ArgumentValidator {

    private boolean isValid;
    private String condition;

    public boolean checkList(List list, String argName) {
        return (checkNotNull(list, argName)
                && checkListSize(list, argName)
                && checkContainNull(list, argName));
    }

    /**
     * An empty list skips the loop and passes; a null entry or a negative id such as -1 stops at
     * that index, with condition like "ids.get(2) < 0".
     */
    public boolean checkListOfId(List<Integer> list, String argName) {
        if (checkNotNull(list, argName)
                && checkListSize(list, argName)) {
            String loopArgName;
            for (int i = 0; i < list.size(); i++) {
                Integer id = list.get(i);
                loopArgName = argName + ".get(" + i + ")";
                if (!checkNotNull(id, loopArgName) || !checkNotLessZero(id, loopArgName)) {
                    return isValid;
                }
            }
        }
        return isValid;
    }

    public boolean checkListSize(List list, String argName) {
        condition = argName + ".size() > 360";
        isValid = (list.size() <= 360);
        return isValid;
    }

    public boolean checkNotLessZero(int id, String argName) {
        condition = argName + " < 0";
        isValid = id >= 0;
        return isValid;
    }

    public boolean checkNotNull(Object object, String argName) {
        condition = argName + " == null";
        isValid = (object != null);
        return isValid;
    }

    public boolean checkContainNull(List list, String argName) {
        condition = argName + ".contains(null)";
        isValid = !list.contains(null);
        return isValid;
    }

    public String getCondition() {
        return condition;
    }

    public boolean isValid() {
        return isValid;
    }
}
