/*
 * Read-only group record. No setter or constructor here writes groupId, groupName or active, so
 * they read null, null and false unless filled outside these accessors.
 */
package com.galridex.reader.entities;

public class GroupEntity implements java.io.Serializable {
    private String groupId;
    private String groupName;
    private boolean active;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isActive() {
        return active;
    }

}
