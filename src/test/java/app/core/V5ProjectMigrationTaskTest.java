package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvevo.revoscan.comm.PathConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The startup migration: a V5 global-marker library (GlobalMarkerLibrary.revo listing one model,
 * data/<guid>/property.rvproj with its point cloud and mesh) becomes a V6 project under
 * project6/GlobalMarkerLibrary/<model>, with its .dalnomex and the model files in pointclouds/ and
 * meshs/, and the V5 folder is gone. (App is not used: its own migration threads would race the
 * folder the test makes.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class V5ProjectMigrationTaskTest {

    @Before
    public void setUp() {
        PathConfig.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void v5GlobalMarkerLibraryIsMigratedIntoTheV6Layout() throws IOException {
        File v5 = new File(PathConfig.PATH_V5_MAIN_PROJECT, "GlobalMarkerLibrary");
        write(new File(v5, "GlobalMarkerLibrary.revo"),
                "{\"name\":\"GlobalMarkerLibrary\",\"nodes\":[{\"guid\":\"frame1\",\"name\":\"frame1\"}]}");
        File model = new File(v5, "data/frame1");
        write(new File(model, "property.rvproj"),
                "{\"vf_count\":12,\"point_count\":345,\"fuse_file\":\"fuse.ply\",\"mesh_file\":\"fuse_mesh.ply\","
                        + "\"scan_param\":{\"accuracy_type\":1,\"scan_mode\":2,\"scanner_sn\":\"SN1\"}}");
        write(new File(model, "fuse.ply"), "ply points");
        write(new File(model, "fuse_mesh.ply"), "ply mesh");

        new V5ProjectMigrationTask().run();

        File project = new File(PathConfig.PATH_MAIN_PROJECT, "GlobalMarkerLibrary/frame1");
        File dalnomex = new File(project, "frame1.dalnomex");
        assertTrue(dalnomex.isFile());
        assertEquals("ply points", read(new File(project, "pointclouds/fuse.ply")));
        assertEquals("ply mesh", read(new File(project, "meshs/fuse_mesh.ply")));
        assertFalse(new File(project, "fuse.ply").exists());
        assertFalse(new File(project, "property.rvproj").exists());
        assertFalse(new File(project, "group.info").exists());
        String json = read(dalnomex);
        assertTrue(json, json.contains("/pointclouds/fuse.ply"));
        assertTrue(json, json.contains("/meshs/fuse_mesh.ply"));
        assertTrue(json, json.contains("SN1"));
        assertFalse(v5.exists());
        assertEquals(1001L, ProjectGroupManager.INSTANCE.findGroupOfProject("frame1").getGroupId());
    }

    @Test
    public void otherV5ProjectsAreLeftForTheUserToImport() throws IOException {
        File other = new File(PathConfig.PATH_V5_MAIN_PROJECT, "Part");
        write(new File(other, "Part.revo"), "{\"name\":\"Part\",\"nodes\":[]}");

        new V5ProjectMigrationTask().run();

        assertTrue(new File(other, "Part.revo").isFile());
        assertFalse(new File(PathConfig.PATH_MAIN_PROJECT, "Part").exists());
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
