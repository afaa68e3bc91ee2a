/*
 * A named sequence of actions with an id and timestamp taken from the wall clock. Each constructor
 * copies the given actions into a new list. updateActions replaces that list's contents and
 * refreshes the timestamp, while the id stays fixed. The second constructor marks templates by a
 * name resource index and leaves name null. isExample is never set here.
 */
package com.garvevo.revoscan.ble.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 自定义高级设置
public class NordeVikAdvanceInfo implements Serializable {
    //动作集合
    public List<NordeVikActionInfo> actions;
    //唯一id
    public long id;
    /**
     * Starts equal to id and advances on each updateActions call.
     */
    public long timestamp;

    public String name;
    public int nameResIdIndex;
    public int iconIdIndex;
    public boolean isTemplate;
    public boolean isExample;

    public NordeVikAdvanceInfo(String name, int iconIdIndex, List<NordeVikActionInfo> actions) {
        // A private ArrayList, so later changes to the caller's list do not alter this one. A null
        // actions argument throws on addAll.
        this.actions = new ArrayList<>();
        this.id = System.currentTimeMillis();
        this.timestamp = id;
        this.name = name;
        this.iconIdIndex = iconIdIndex;
        this.actions.addAll(actions);
    }

    public void updateActions(List<NordeVikActionInfo> actions) {
        this.actions.clear();
        this.actions.addAll(actions);
        // Only the timestamp changes here. id keeps the creation time, so stored copies can still
        // be matched by id.
        timestamp = System.currentTimeMillis();
    }

    public NordeVikAdvanceInfo(int nameResIdIndex, int iconIdIndex, boolean isTemplate, List<NordeVikActionInfo> actions) {
        this.actions = new ArrayList<>();
        this.id = System.currentTimeMillis();
        this.timestamp = id;
        this.nameResIdIndex = nameResIdIndex;
        this.iconIdIndex = iconIdIndex;
        this.isTemplate = isTemplate;
        this.actions.addAll(actions);
    }
}
