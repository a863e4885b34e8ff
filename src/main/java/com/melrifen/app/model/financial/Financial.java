package com.melrifen.app.model.financial;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Wraps the log list; logs stays null until setLogs is called.
 */
public class Financial implements Serializable{

    private ArrayList<FinancialItem> logs;

    public ArrayList<FinancialItem> getLogs() {
        return logs;
    }

    public void setLogs(ArrayList<FinancialItem> logs) {
        this.logs = logs;
    }
}
