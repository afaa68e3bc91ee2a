/*
 * Exercises ProjectGroupManager by changing groups and project entries on one manager, then
 * building a fresh manager that reads back what was saved, and checking the result. addGroup and
 * addProjectToGroupName write on background threads, so each test sleeps before a foreground save
 * or a reload; otherwise an older write could land last. The third test lays out a V5 folder on
 * disk: a .revo index whose single node names a model, and that model's data folder. It then
 * checks that ProjectImporter turns the folder into a V6 project named after the node, placed in a
 * group named from the V5 project, and removes the V5 folder.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.comm.PathConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Groups of the model library: a new group, a project moved into it, and removal, all kept in
 * project_group.json; and a V5 project turned into grouped V6 projects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ProjectGroupManagerTest {

    @Before
    public void setUp() {
        // Fills PathConfig's static folder paths from the Robolectric application context before
        // each test; the V5 test builds its files under PATH_V5_MAIN_PROJECT and checks results
        // under PATH_MAIN_PROJECT.
        PathConfig.init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void newGroupAndMovedProjectAreKeptInTheGroupFile() throws Exception {
        ProjectGroupManager manager = new ProjectGroupManager();
        // The two library groups always exist.
        assertNotNull(manager.buildGroupIdMap().get(ProjectGroupManager.DEFAULT_GLOBAL_MARKER_GROUP));
        assertNotNull(manager.buildGroupIdMap().get(ProjectGroupManager.DEFAULT_MIRACO_DOWNLOAD_GROUP));

        assertTrue(manager.addGroup("Parts"));
        // addGroup reports refusal by returning false, for an empty name here and for a name
        // already in use on the next line.
        assertFalse("empty name", manager.addGroup(""));
        assertFalse("taken name", manager.addGroup("Parts"));
        // A group's id is its creation time in milliseconds, so groups are made apart in time.
        Thread.sleep(5);
        assertTrue(manager.addGroup("Tools"));
        // The project entry is created under the group found by its name, so "Parts" must already
        // exist.
        manager.addProjectToGroupName("Scan1", "Parts");
        assertEquals("Parts", manager.findGroupOfProject("Scan1").getGroupName());

        // Moving, as MoveToGroupFragment does: the entry takes the target group's id and is saved.
        ProjectGroupInfo tools = manager.findGroupByName("Tools");
        // The entry from buildProjectNameMap is changed in place; the change reaches the file only
        // through the save below.
        manager.buildProjectNameMap().get("Scan1").setGroupId(tools.getGroupId());
        // Waits first so the background write started by addProjectToGroupName, which still holds
        // "Parts", cannot finish after save and overwrite the move.
        letBackgroundSavesFinish();
        manager.save();

        ProjectGroupManager reloaded = new ProjectGroupManager();
        // Checked both by group name and by stored id, so the file must keep the id and map it
        // back to the "Tools" group.
        assertEquals("Tools", reloaded.findGroupOfProject("Scan1").getGroupName());
        assertEquals(tools.getGroupId(), reloaded.findProjectByName("Scan1").getGroupId());
    }

    @Test
    public void removedProjectIsGoneAfterReload() throws Exception {
        ProjectGroupManager manager = new ProjectGroupManager();
        manager.addGroup("Old");
        manager.addProjectToGroupName("Gone", "Old");
        manager.addProjectToGroupName("Kept", "Old");
        letBackgroundSavesFinish();

        // The reload follows with no wait, so the removal is expected to be on disk by the time
        // removeProject returns true.
        assertTrue(manager.removeProject("Gone"));

        ProjectGroupManager reloaded = new ProjectGroupManager();
        assertNull(reloaded.findProjectByName("Gone"));
        // Removing one entry leaves the other project of the same group in place.
        assertEquals("Old", reloaded.findGroupOfProject("Kept").getGroupName());
    }

    @Test
    public void v5ProjectBecomesOneProjectPerModelInItsOwnGroup() throws Exception {
        // The V5 project folder is named "Part"; its model folder data/g1 matches the guid of the
        // single node in Part.revo.
        File v5 = new File(PathConfig.PATH_V5_MAIN_PROJECT + "Part");
        File model = new File(v5, "data/g1");
        assertTrue(model.mkdirs());
        write(new File(v5, "Part.revo"),
                "{\"name\":\"Part\",\"edit_time\":\"1700000000\",\"nodes\":[{\"guid\":\"g1\",\"name\":\"Left\"}]}");
        write(new File(model, "property.rvproj"),
                "{\"vf_count\":3,\"scan_param\":{\"scanner_sn\":\"SN1\",\"scan_mode\":1}}");

        // Takes the V5 folder name, not a path.
        ProjectImporter.importProject("Part");

        // The model becomes a project named after its node, "Left", with a .dalnomex file of that
        // name; property.rvproj is not carried over as a file.
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "Left/Left.dalnomex").exists());
        assertFalse(new File(PathConfig.PATH_MAIN_PROJECT + "Left/property.rvproj").exists());
        assertFalse("the V5 folder is removed", v5.exists());
        // Reads the INSTANCE singleton rather than a new manager, since the importer records the
        // group there; the group name is "RS5_" followed by the V5 project name.
        assertEquals("RS5_Part", ProjectGroupManager.INSTANCE.findGroupOfProject("Left").getGroupName());
    }

    /** addGroup and addProjectToGroupName save on threads of their own; a later save must win. */
    private static void letBackgroundSavesFinish() throws InterruptedException {
        // 300 ms is a real-time wait, enough for the pending background writes in these tests.
        Thread.sleep(300);
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
