// Stand-in for the RongCloud IM SDK (io.rong), which can't be had here; the class comment below says what this part does.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the RongCloud IM SDK's Discussion: a named chat of several users, made by its
 * creator. The in-process client keeps the master copy and hands out copies.
 */
public class Discussion {
    private final String id;
    private String name;
    private final String creatorId;
    private final List<String> memberIdList;

    public Discussion(String id, String name, String creatorId, List<String> memberIdList) {
        this.id = id;
        this.name = name;
        this.creatorId = creatorId;
        this.memberIdList = new ArrayList<>(memberIdList);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public List<String> getMemberIdList() {
        return memberIdList;
    }
}
