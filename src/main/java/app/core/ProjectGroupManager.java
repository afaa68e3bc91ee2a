/*
 * Keeps the project-group registry in memory as two public lists, groups and projects. Both lists
 * are loaded from project_group.json under PATH_MAIN_PROJECT when the manager is built, and the
 * constructor makes sure the two reserved groups with ids 1001 and 1002 exist. A project refers to
 * its group only by id; an id of 0, or one that matches no group, gives no group in the lookups.
 * Each add or remove edits a list, then rewrites the whole file from copies of both lists, either
 * on the caller's thread through save or on a new thread through saveInBackground. A shared
 * sequence number orders these snapshots, so an older one that reaches writeSnapshot after a newer
 * one was written is dropped.
 */
package app.core;

import android.text.TextUtils;

import app.common.LogUtil;
import app.display.FileUtils;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ProjectGroupOverview;
import com.garvevo.revoscan.bean.ProjectInfo;
import com.garvevo.revoscan.comm.PathConfig;
import json.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ProjectGroupManager {
    public static final long DEFAULT_GLOBAL_MARKER_GROUP = 1001;
    public static final long DEFAULT_MIRACO_DOWNLOAD_GROUP = 1002;
    private static final String GROUP_INFO_FILE = "project_group.json";
    public static final ProjectGroupManager INSTANCE = new ProjectGroupManager();
    public ArrayList<ProjectGroupInfo> groups = new ArrayList<>();
    public ArrayList<ProjectInfo> projects = new ArrayList<>();
    private long snapshotSeq = 0;
    private long writtenSeq = 0;

    public ProjectGroupManager() {
        this.groups.clear();
        this.projects.clear();
        // TextUtils.isEmpty covers both a null and an empty result, and either one sends
        // construction down the branch that creates both reserved groups.
        String jsonString = FileUtils.readTextFile(PathConfig.PATH_MAIN_PROJECT + GROUP_INFO_FILE);
        try {
            if (!TextUtils.isEmpty(jsonString)) {
                // A parse exception is printed, not thrown, so construction still finishes.
                ProjectGroupOverview overview = (ProjectGroupOverview) new JsonParser().fromJson(ProjectGroupOverview.class, jsonString);
                if (overview != null) {
                    if (overview.getGroupList() != null) {
                        this.groups.addAll(overview.getGroupList());
                    }
                    if (overview.getProjectList() != null) {
                        this.projects.addAll(overview.getProjectList());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean hasGlobal = false;
        boolean hasMiraco = false;
        // With file content present, each reserved id is looked for among the loaded groups, and
        // only the missing ones are appended at the end of the list.
        if (!TextUtils.isEmpty(jsonString)) {
            Iterator it = this.groups.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ProjectGroupInfo g = (ProjectGroupInfo) it.next();
                if (g.getGroupId() == DEFAULT_GLOBAL_MARKER_GROUP) {
                    hasGlobal = true;
                }
                if (g.getGroupId() == DEFAULT_MIRACO_DOWNLOAD_GROUP) {
                    hasMiraco = true;
                }
            }
            if (!hasGlobal) {
                this.groups.add(new ProjectGroupInfo(DEFAULT_GLOBAL_MARKER_GROUP, "GlobalMarkerLibrary", System.currentTimeMillis(), false, ""));
            }
            if (!hasMiraco) {
                this.groups.add(new ProjectGroupInfo(DEFAULT_MIRACO_DOWNLOAD_GROUP, "MiracoLibrary", System.currentTimeMillis(), false, ""));
            }
            // saved only when at least one default group was added
            if (hasGlobal && hasMiraco) {
                return;
            }
        } else {
            // With no file content, both reserved groups get edit times 100 and 200 ms after now;
            // for example, now 5000 gives 5100 and 5200, so MiracoLibrary's is the later one.
            long now = System.currentTimeMillis();
            this.groups.add(new ProjectGroupInfo(DEFAULT_GLOBAL_MARKER_GROUP, "GlobalMarkerLibrary", now + 100, false, ""));
            this.groups.add(new ProjectGroupInfo(DEFAULT_MIRACO_DOWNLOAD_GROUP, "MiracoLibrary", now + 200, false, ""));
        }
        // This write is synchronous, so the file has been rewritten before the constructor
        // returns.
        save();
    }

    /**
     * Java evaluates arguments left to right, so the copies are taken before the sequence number,
     * as in saveInBackground. The write then runs on the calling thread and blocks it.
     */
    public void save() {
        writeSnapshot(new ArrayList<>(this.groups), new ArrayList<>(this.projects), nextSnapshotSeq());
    }

    /**
     * This method is synchronized on the manager, like writeSnapshot, so each call returns a
     * distinct number one above the last, starting at 1.
     */
    private synchronized long nextSnapshotSeq() {
        return ++this.snapshotSeq;
    }

    /**
     * Any snapshot whose number is not above the last one written is dropped. For example, if a
     * background write with seq 2 runs after save has written seq 3, seq 2 is skipped and the file
     * keeps the newer content. Because the method is synchronized, two writes never interleave on
     * the file.
     */
    private synchronized void writeSnapshot(ArrayList<ProjectGroupInfo> groupSnapshot, ArrayList<ProjectInfo> projectSnapshot, long seq) {
        if (seq <= this.writtenSeq) {
            return;
        }
        // The number is recorded before writing, so a write that throws below still counts as
        // done, and older snapshots stay skipped.
        this.writtenSeq = seq;
        String path = PathConfig.PATH_MAIN_PROJECT + GROUP_INFO_FILE;
        JsonParser parser = new JsonParser();
        try {
            ProjectGroupOverview overview = new ProjectGroupOverview(groupSnapshot, projectSnapshot);
            // The parent folder is created first so that writeTextFile has a folder to write into.
            String dir = new File(path).getParent();
            FileUtils.createDirectory(dir);
            String jstr = parser.toJson(overview);
            // A null JSON string leaves the existing file untouched.
            if (jstr != null) {
                FileUtils.writeTextFile(path, jstr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call takes a snapshot on the calling thread and writes it on its own thread; a snapshot
     * older than one already written is skipped.
     */
    public void saveInBackground() {
        final ArrayList<ProjectGroupInfo> groupSnapshot = new ArrayList<>(this.groups);
        final ArrayList<ProjectInfo> projectSnapshot = new ArrayList<>(this.projects);
        final long seq = nextSnapshotSeq();
        // Each call starts its own thread, and these threads may run in any order; the sequence
        // check in writeSnapshot keeps an older snapshot from overwriting a newer one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProjectGroupManager.this.writeSnapshot(groupSnapshot, projectSnapshot, seq);
            }
        }).start();
    }

    /**
     * Returns false for an empty name or a name already used by a group. Otherwise it inserts the
     * new group at the front of the list and saves in the background. The current time in
     * milliseconds serves as both the new group's id and its edit time, so on any current clock
     * these ids are far above the reserved 1001 and 1002.
     */
    public boolean addGroup(String name) {
        if (TextUtils.isEmpty(name)) {
            LogUtil.info("参数错误，无法添加");
            return false;
        }
        Iterator<ProjectGroupInfo> it = this.groups.iterator();
        while (it.hasNext()) {
            ProjectGroupInfo info = it.next();
            if (TextUtils.equals(info.getGroupName(), name)) {
                return false;
            }
        }
        long now = System.currentTimeMillis();
        ProjectGroupInfo newGroup = new ProjectGroupInfo(now, name, now, false, "");
        this.groups.add(0, newGroup);
        saveInBackground();
        return true;
    }

    /**
     * Returns the first group whose name equals the argument, or null for an empty name or no
     * match; unlike findProjectByName, it scans this.groups directly.
     */
    public ProjectGroupInfo findGroupByName(String groupName) {
        LogUtil.info("getGroupInfo, " + groupName);
        if (TextUtils.isEmpty(groupName)) {
            LogUtil.info("参数错误");
            return null;
        }
        Iterator<ProjectGroupInfo> it = this.groups.iterator();
        while (it.hasNext()) {
            ProjectGroupInfo info = it.next();
            if (TextUtils.equals(info.getGroupName(), groupName)) {
                return info;
            }
        }
        return null;
    }

    public ProjectInfo findProjectByName(String projectName) {
        if (TextUtils.isEmpty(projectName)) {
            LogUtil.info("参数错误");
            return null;
        }
        // The scan runs over a copy taken at this moment rather than over the live list.
        ArrayList<ProjectInfo> projects = new ArrayList<>(this.projects);
        Iterator<ProjectInfo> it = projects.iterator();
        while (it.hasNext()) {
            ProjectInfo info = it.next();
            if (TextUtils.equals(info.getProjectName(), projectName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Adds a project unless its name is empty or already registered, and saves in the background.
     * The group is the first one with the given name; a missing, empty or unknown group name
     * stores id 0. Nothing is returned, so callers cannot tell whether the project was added.
     */
    public void addProjectToGroupName(String name, String groupName) {
        LogUtil.info("addProject2Group, " + name + ", " + groupName);
        if (TextUtils.isEmpty(name)) {
            LogUtil.info("参数错误，无法添加");
            return;
        } else if (buildProjectNameMap().get(name) != null) {
            LogUtil.info("工程已存在, 无法添加");
            return;
        } else {
            long groupId = 0;
            if (!TextUtils.isEmpty(groupName)) {
                Iterator<ProjectGroupInfo> it = this.groups.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ProjectGroupInfo group = it.next();
                    if (TextUtils.equals(group.getGroupName(), groupName)) {
                        groupId = group.getGroupId();
                        break;
                    }
                }
            }
            // groupId stays 0 when no group matched; a matched group whose id is 0 or below is
            // also stored as 0.
            if (groupId > 0) {
                this.projects.add(new ProjectInfo(name, groupId));
            } else {
                this.projects.add(new ProjectInfo(name, 0L));
            }
            saveInBackground();
        }
    }

    /**
     * Returns false for an empty name, a group id of 0 or below, or a name already registered. A
     * positive id that matches no group is stored as 0, and the call still returns true.
     */
    public boolean addProjectToGroupId(String name, long groupId) {
        LogUtil.info("addProject2Group, " + name + ", " + groupId);
        if (TextUtils.isEmpty(name) || groupId <= 0) {
            LogUtil.info("参数错误，无法添加");
            return false;
        } else if (buildProjectNameMap().get(name) != null) {
            LogUtil.info("工程已存在, 无法添加");
            return false;
        } else {
            if (buildGroupIdMap().get(Long.valueOf(groupId)) != null) {
                this.projects.add(new ProjectInfo(name, groupId));
            } else {
                this.projects.add(new ProjectInfo(name, 0L));
            }
            saveInBackground();
            return true;
        }
    }

    /**
     * Removes every project entry with this name, not just the first, and writes the file
     * synchronously; it returns true even when no entry matched.
     */
    public boolean removeProject(String name) {
        LogUtil.info("removeProject, " + name);
        if (TextUtils.isEmpty(name)) {
            LogUtil.info("参数错误，无法删除");
            return false;
        }
        this.projects.removeIf(new ProjectNameMatcher(name));
        save();
        return true;
    }

    /**
     * Only the first project entry with this name is used. If its group id is 0 or below, or
     * matches no group, the result is null; when several groups share an id, the first in the list
     * wins.
     */
    public ProjectGroupInfo findGroupOfProject(String project) {
        ProjectInfo projectInfo = null;
        Iterator<ProjectInfo> it = this.projects.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ProjectInfo info = it.next();
            if (TextUtils.equals(info.getProjectName(), project)) {
                projectInfo = info;
                break;
            }
        }
        if (projectInfo != null && projectInfo.getGroupId() > 0) {
            Iterator<ProjectGroupInfo> it2 = this.groups.iterator();
            while (it2.hasNext()) {
                ProjectGroupInfo info2 = it2.next();
                if (info2.getGroupId() == projectInfo.getGroupId()) {
                    return info2;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Unlike findGroupOfProject, this skips entries whose group id is unknown and keeps looking
     * through later entries with the same name.
     */
    public ProjectGroupInfo findGroupByProjectName(String projectName) {
        if (TextUtils.isEmpty(projectName)) {
            return null;
        }
        // The map is built once per call and then looked up for each project entry with a matching
        // name.
        HashMap<Long, ProjectGroupInfo> map = buildGroupIdMap();
        Iterator<ProjectInfo> it = this.projects.iterator();
        while (it.hasNext()) {
            ProjectInfo info = it.next();
            if (TextUtils.equals(info.getProjectName(), projectName)) {
                ProjectGroupInfo detail = map.get(Long.valueOf(info.getGroupId()));
                if (detail != null) {
                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * A new map is built on every call; when groups share an id, the later one in the list
     * replaces the earlier one.
     */
    public HashMap<Long, ProjectGroupInfo> buildGroupIdMap() {
        HashMap<Long, ProjectGroupInfo> map = new HashMap<>();
        Iterator<ProjectGroupInfo> it = this.groups.iterator();
        while (it.hasNext()) {
            ProjectGroupInfo info = it.next();
            map.put(Long.valueOf(info.getGroupId()), info);
        }
        return map;
    }

    /**
     * A new map is built on every call, and for duplicate names the later entry is kept. The add
     * methods use it only to test whether a name already exists.
     */
    public HashMap<String, ProjectInfo> buildProjectNameMap() {
        HashMap<String, ProjectInfo> map = new HashMap<>();
        Iterator<ProjectInfo> it = this.projects.iterator();
        while (it.hasNext()) {
            ProjectInfo info = it.next();
            map.put(info.getProjectName(), info);
        }
        return map;
    }
}
