/*
 * Response entity that extends BaseEntity with a single UserDecorationRes under decoration, which
 * stays null until its setter runs.
 */
package com.drasatia.talk.entity.netresponse;

import com.drasatia.talk.entity.BaseEntity;
import com.drasatia.talk.entity.UserDecorationRes;

public class UserDecorationModel extends BaseEntity {
    private UserDecorationRes decoration;

    public UserDecorationRes getDecoration() {
        return decoration;
    }

    public void setDecoration(UserDecorationRes decoration) {
        this.decoration = decoration;
    }
}
