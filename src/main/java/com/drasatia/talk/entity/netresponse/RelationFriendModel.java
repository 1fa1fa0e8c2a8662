/*
 * Response entity that extends BaseEntity with a list of RelationFriendRes entries; the field has
 * package access, so classes in this package can reach it without the accessors.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.RelationFriendRes;

import java.util.List;

public class RelationFriendModel extends BaseEntity{

    List<RelationFriendRes> relationshipList;

    public List<RelationFriendRes> getRelationshipList() {
        return relationshipList;
    }

    public void setRelationshipList(List<RelationFriendRes> relationshipList) {
        this.relationshipList = relationshipList;
    }
}
