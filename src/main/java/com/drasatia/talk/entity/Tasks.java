package com.drasatia.talk.entity;

import java.util.List;

/**
 * A page of the user's tasks (users/me/tasks).
 */
public class Tasks extends BaseEntity {

    private static final long serialVersionUID = -6403711869616658325L;

    private List<TaskInfo> tasks;

    public List<TaskInfo> getTasks() {
        return tasks;
    }
}
