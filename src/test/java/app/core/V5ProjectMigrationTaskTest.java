/*
 * Runs V5ProjectMigrationTask over V5 folders laid out by v5Project and checks the V6 project tree
 * and group assignments it leaves behind. Each folder holds a .revo index whose single node names
 * a model, plus a data/<guid> folder with that model's property.rvproj. The task treats folders by
 * their names: the two library names get special handling and any other name is left alone. The
 * second test places an existing project at the target path beforehand and shows the clash
 * resolved by a numeric suffix, with the earlier project untouched.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.comm.PathConfig;



import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The start-up migration of V5 folders: the global-marker library becomes V6 projects in the
 * marker group, the Miraco library folder moves as it is, and any other V5 project stays where it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class V5ProjectMigrationTaskTest {

    @Before
    public void setUp() {
        PathConfig.init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void libraryFoldersAreConvertedAndOtherProjectsLeftAlone() throws Exception {
        // GlobalMarkerLibrary and MiracoLibrary are the folder names the task handles; Bracket
        // stands for any other V5 project.
        File markers = v5Project("GlobalMarkerLibrary", "m1", "Marker1");
        File miraco = v5Project("MiracoLibrary", "d1", "Download1");
        File other = v5Project("Bracket", "b1", "Bracket1");

        new V5ProjectMigrationTask().run();

        // A converted marker model is nested under the library folder's name and named after its
        // node, "Marker1", not its guid.
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/Marker1/Marker1.dalnomex").exists());
        assertFalse("the converted V5 folder is removed", markers.exists());
        // The group is checked by id, through the INSTANCE singleton the task writes to.
        assertEquals(ProjectGroupManager.DEFAULT_GLOBAL_MARKER_GROUP,
                ProjectGroupManager.INSTANCE.findGroupOfProject("Marker1").getGroupId());
        assertFalse(miraco.exists());
        // The Miraco folder arrives whole under its own name with its .revo index, rather than as
        // one project per model.
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary/MiracoLibrary.revo").exists());
        assertTrue("not a library folder: not converted", other.exists());
        // Neither the Bracket folder nor a project named after its node appears among the V6
        // projects.
        assertFalse(new File(PathConfig.PATH_MAIN_PROJECT + "Bracket1").exists());
    }

    @Test
    public void aMarkerModelWhoseNameIsTakenInTheLibraryGetsANewNameAndKeepsItsData() throws Exception {
        // The project the migration would otherwise create, already present before the run.
        File taken = new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/Marker2/Marker2.dalnomex");
        assertTrue(taken.getParentFile().mkdirs());
        write(taken, "earlier marker project");
        v5Project("GlobalMarkerLibrary", "m2", "Marker2");

        new V5ProjectMigrationTask().run();

        // The earlier project's file keeps its exact bytes.
        assertEquals("earlier marker project", new String(Files.readAllBytes(taken.toPath()), StandardCharsets.UTF_8));
        // The clashing name "Marker2" becomes "Marker2_1", for both the folder and the file inside
        // it.
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/Marker2_1/Marker2_1.dalnomex").exists());
    }

    /**
     * The node name differs from the folder name, so the assertions can tell which of the two a
     * converted project takes.
     */
    private static File v5Project(String name, String guid, String nodeName) throws Exception {
        File dir = new File(PathConfig.PATH_V5_MAIN_PROJECT + name);
        File model = new File(dir, "data/" + guid);
        assertTrue(model.mkdirs());
        // The JSON is built by concatenation, so names passed here must not contain quotes or
        // backslashes.
        write(new File(dir, name + ".revo"), "{\"name\":\"" + name + "\",\"edit_time\":\"1700000000\",\"nodes\":[{\"guid\":\""
                + guid + "\",\"name\":\"" + nodeName + "\"}]}");
        write(new File(model, "property.rvproj"), "{\"vf_count\":3,\"scan_param\":{\"scanner_sn\":\"SN1\",\"scan_mode\":1}}");
        return dir;
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
