/*
 * Holds one list of team members. The sender supplies count, which is stored apart from user, so
 * it need not equal user.size(). user is null until set.
 */
package com.melrifen.app.model.myteam;

import java.io.Serializable;
import java.util.ArrayList;

public class MyTeamListData implements Serializable {

    /**
     * count : 0
     */

    private int count;
    private ArrayList<MyMember> user;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<MyMember> getUser() {
        return user;
    }

    public void setUser(ArrayList<MyMember> user) {
        this.user = user;
    }

}
