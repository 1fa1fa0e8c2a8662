/*
 * Response entity that extends BaseEntity with a list of UserVisitorRes entries, stored and
 * returned as the same reference passed to the setter.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.UserVisitorRes;

import java.util.List;

public class UserVisitorsNetRes extends BaseEntity {

    private List<UserVisitorRes> userVisitorResList;


    public List<UserVisitorRes> getUserVisitorResList() {
        return userVisitorResList;
    }

    public void setUserVisitorResList(List<UserVisitorRes> userVisitorResList) {
        this.userVisitorResList = userVisitorResList;
    }
}
