/*
 * Holds a status string and a message; isStatusSuccess compares the status with "1" exactly, so a
 * null status gives false.
 */
package com.melrifen.app.model.team;

/**
 * 申请团队等级结果，status 为"1"时成功
 */
public class TeamRankApplyData {
    private String status;
    private String statusMsg;

    public String getStatusMsg() {
        return statusMsg;
    }

    public boolean isStatusSuccess() {
        return "1".equals(status);
    }
}
