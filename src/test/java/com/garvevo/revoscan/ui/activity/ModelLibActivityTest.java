package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.common.SettingsStore;
import app.core.ProjectGroupManager;
import app.core.ScanTemplateManager;
import app.core.V5ProjectMigrationTask;
import app.livedata.SharedEventHub;

import com.garvevo.module.scanproject.Revo6Info.ScanInfo;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.Touch;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.ProjectScanEvent;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.ui.fragment.AllModelFragment;
import com.garvevo.revoscan.ui.fragment.GroupModelFragment;
import com.garvevo.revoscan.ui.fragment.MiracoQRcodeFragment;
import com.garvevo.revoscan.ui.fragment.MoveToGroupFragment;
import com.garvevo.revoscan.ui.fragment.ScanTemplateLibFragment;
import com.garvevo.revoscan.ui.fragment.ShareFragment;
import com.garvevo.revoscan.ui.fragment.ShareQRcodeFragment;
import com.garvevo.revoscan.view.CaptchaView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The model library on projects the test makes in the V6 layout: the project file written through
 * the scanProject stand-in as a scan writes it, with a point cloud beside it. Everything else goes
 * through the screens: the tabs, the item menu, the rename and new-group dialogs, the move page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelLibActivityTest {

    private ActivityController<ModelLibActivity> controller;

    /**
     * The event channels outlive a test: the page leaves them when it is destroyed, and what the
     * page's work posted is delivered first (a post left pending would hold back every later post).
     * A list load runs on a worker thread and shows its result 300 ms after it came in, with the
     * page-loading flag set until then: the page closes once no load is in flight.
     */
    @After
    public void closePage() throws InterruptedException {
        waitFor(() -> !CommonConfig.isModelListPageLoading);
        idle();
        waitFor(() -> !CommonConfig.isModelListPageLoading); // a load the last result started
        if (controller != null) controller.pause().stop().destroy();
        idle();
    }

    @Before
    public void freshGroups() {
        // The manager is a process-wide singleton; each test starts from its own (empty) folder.
        ProjectGroupManager fresh = new ProjectGroupManager();
        ProjectGroupManager.INSTANCE.groups = fresh.groups;
        ProjectGroupManager.INSTANCE.projects = fresh.projects;
    }

    @Test
    public void aProjectIsListedInAllModelsAndInItsGroup() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        try (FileOutputStream preview = new FileOutputStream(PathConfig.PATH_MAIN_PROJECT + "Part1/preview.png")) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, preview);
        }

        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Part1"));
        ImageView thumb = row(all.requireView(), R.id.rvModelList, 0).findViewById(R.id.ivImage);
        waitFor(() -> thumb.getDrawable() != null);

        GroupModelFragment groups = openGroupTab(activity);
        waitFor(() -> names(groups.getModelAdapter().getList()).equals(List.of("Part1")));
        assertEquals("Parts", groups.groupAdapter.getCheckedItem().getGroupName());
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesTheProject() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Part1"));

        renameFromItemMenu(all, "Part1", "  ");
        assertEquals(activity.getString(R.string.NameCannotEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "Part1").isDirectory());

        renameFromItemMenu(all, "Part1", "Part2");
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Part2"));
        assertFalse(names(all.getModelAdapter().getList()).contains("Part1"));
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "Part2").isDirectory());
        assertFalse(new File(PathConfig.PATH_MAIN_PROJECT + "Part1").exists());
        assertEquals("Parts", ProjectGroupManager.INSTANCE.findGroupOfProject("Part2").getGroupName());
    }

    @Test
    public void selectedProjectMovesIntoANewGroup() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Part1"));

        Touch.tap(activity.findViewById(R.id.btnEdit));
        Touch.tap(row(all.requireView(), R.id.rvModelList, 0));
        Touch.tap(activity.findViewById(R.id.btn_move));
        MoveToGroupFragment move = fragment(activity, MoveToGroupFragment.class);
        Touch.tap(row(move.requireView(), R.id.rvGroupList, 0).findViewById(R.id.layoutCreateGroup));
        Dialog newGroup = ShadowDialog.getLatestDialog();
        ((EditText) newGroup.findViewById(R.id.etName)).setText("Tools");
        newGroup.findViewById(R.id.layoutPositive).performClick();
        idle();

        GroupModelFragment groups = openGroupTab(activity);
        ProjectGroupInfo tools = ProjectGroupManager.INSTANCE.findGroupByName("Tools");
        waitFor(() -> groups.groupAdapter.getList().contains(tools));
        Touch.tap(row(groups.requireView(), R.id.rvGroupList, groups.groupAdapter.getList().indexOf(tools))
                .findViewById(R.id.layoutGroup));
        waitFor(() -> tools.equals(groups.groupAdapter.getCheckedItem())
                && names(groups.getModelAdapter().getList()).equals(List.of("Part1")));
    }

    @Test
    public void deleteRemovesTheProjectFromTheListAndTheDisk() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        makeProject("Part2", "Parts");
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).containsAll(List.of("Part1", "Part2")));

        itemMenu(all, "Part1").findViewById(R.id.layoutModelDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutPositive).performClick();

        waitFor(() -> names(all.getModelAdapter().getList()).equals(List.of("Part2")));
        assertFalse(new File(PathConfig.PATH_MAIN_PROJECT + "Part1").exists());
        assertEquals(null, ProjectGroupManager.INSTANCE.findProjectByName("Part1"));
    }

    /**
     * Tapping a project opens processing on it; continue-scanning from its menu (the scanner that
     * made it connected, its marker plan matching the scanner's) hands it to the scan page and
     * closes the library.
     */
    @Test
    public void aProjectOpensProcessingAndContinuesScanningFromItsMenu() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        ScanInfo scan = ScanProjectSdkProcessor.getScanInfo();
        scan.scannerSN = "SN1";
        ScanProjectSdkProcessor.setScanInfo(scan);
        ScanProjectSdkProcessor.saveProject();
        NewCameraMgr.getInstance().connectedCameraId = "SN1";
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Part1"));
        ProjectInfoBean bean = all.getModelAdapter().getList().get(0);
        for (File plan : List.of(new File(bean.getProjectPath() + "/param/Pl.bin"), new File(PathConfig.PATH_MAIN_PARAM + "red/Pl.bin"))) {
            plan.getParentFile().mkdirs();
            Files.write(plan.toPath(), "plan".getBytes());
        }

        Touch.tap(row(all.requireView(), R.id.rvModelList, 0));
        Intent process = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
        assertEquals("Part1", process.getStringExtra(ProcessActivity.PROJECT_NAME));

        List<ProjectScanEvent> scans = new ArrayList<>();
        Observer<ProjectScanEvent> scanPage = scans::add;
        SharedEventHub.projectScanEvent.observeForever(scanPage);
        itemMenu(all, "Part1").findViewById(R.id.layoutModelContinueScan).performClick();
        idle();
        SharedEventHub.projectScanEvent.removeObserver(scanPage);
        NewCameraMgr.getInstance().connectedCameraId = null;
        assertEquals("Part1", scans.get(scans.size() - 1).getProjectName());
        assertTrue(activity.isFinishing());
    }

    /**
     * A frame (global marker) project, used from its menu as the frame of a new scan while a
     * scanner is connected: the scan page is asked to create global markers in its folder, and the
     * library closes.
     */
    @Test
    public void aFrameProjectIsUsedForAGlobalMarkerScan() throws Exception {
        File dir = new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/Frame1");
        assertTrue(dir.mkdirs());
        assertEquals(0, ScanProjectSdkProcessor.createProject(dir + "/Frame1.dalnomex"));
        Files.write(new File(dir, "Frame1.mkf").toPath(), "mkf".getBytes());
        SharedEventHub.state30.setValue("SN1"); // what the scan page records of the scanner it connected
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Frame1"));
        List<Void> creates = new ArrayList<>();
        Observer<Void> scanPage = creates::add;
        SharedEventHub.globalMarkerCreateEvent.observeForever(scanPage);

        itemMenu(all, "Frame1").findViewById(R.id.layoutUseFrameScan).performClick();
        idle();
        SharedEventHub.globalMarkerCreateEvent.removeObserver(scanPage);
        SharedEventHub.state30.setValue(null);

        assertEquals(1, creates.size());
        assertEquals(dir.getPath(), NewCameraMgr.getInstance().getLocalSettingProjectDir());
        assertEquals(ScanMode.GlobalMarker.ordinal(), SettingsStore.getScanMode());
        assertTrue(activity.isFinishing());
        NewCameraMgr.instance = null; // the scan set-up it was given stays with the process
    }

    /**
     * A frame project scanned since the last visit is listed beside a model and two frame projects
     * the library already holds (as many projects known as entries in the projects folder: the
     * model, the frame library and the groups file).
     */
    @Test
    public void aNewFrameProjectIsListedBesideAModelAndKnownFrameProjects() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        for (String frame : new String[] {"Frame1", "Frame2", "Frame3"}) {
            File dir = new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + frame);
            assertTrue(dir.mkdirs());
            assertEquals(0, ScanProjectSdkProcessor.createProject(dir + "/" + frame + ".dalnomex"));
            Files.write(new File(dir, "fuse.mkf").toPath(), "frames=3\nmarkers=5\n".getBytes());
        }
        ProjectGroupManager.INSTANCE.addProjectToGroupId("Frame1", ProjectGroupManager.DEFAULT_GLOBAL_MARKER_GROUP);
        ProjectGroupManager.INSTANCE.addProjectToGroupId("Frame2", ProjectGroupManager.DEFAULT_GLOBAL_MARKER_GROUP);

        AllModelFragment all = fragment(open(), AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).containsAll(List.of("Part1", "Frame1", "Frame2")));

        assertTrue(names(all.getModelAdapter().getList()).contains("Frame3"));
    }

    /** A frame project's row, touched, opens the global-marker processing page on it, which settles. */
    @Test
    public void aFrameProjectOpensTheGlobalMarkerProcessingPage() throws Exception {
        File dir = new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/Frame1");
        assertTrue(dir.mkdirs());
        assertEquals(0, ScanProjectSdkProcessor.createProject(dir + "/Frame1.dalnomex"));
        ScanInfo scan = ScanProjectSdkProcessor.getScanInfo();
        scan.scannerSN = "SN1";
        ScanProjectSdkProcessor.setScanInfo(scan);
        ScanProjectSdkProcessor.saveProject();
        Files.write(new File(dir, "fuse.mkf").toPath(), "frames=3\nmarkers=5\n".getBytes());
        ProjectGroupManager.INSTANCE.addProjectToGroupId("Frame1", ProjectGroupManager.DEFAULT_GLOBAL_MARKER_GROUP);
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Frame1"));

        Touch.tap(row(all.requireView(), R.id.rvModelList, 0));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FramePointProcessActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<FramePointProcessActivity> page = Robolectric.buildActivity(FramePointProcessActivity.class, opened).setup();
        View decor = page.get().getWindow().getDecorView();
        TextView markers = decor.findViewById(R.id.tvFramePointScanNum);
        waitFor(() -> markers.getText().toString().contains(":")); // its markers shown, its loading over
        assertEquals("Frame1", ((TextView) decor.findViewById(R.id.tvProjectName)).getText().toString());
        assertFalse("layout never settles", decor.isLayoutRequested());
        waitFor(() -> FramePointSelectActivityTest.markerCountSaved(new File(dir, "Frame1.dalnomex")));
        page.pause().stop().destroy();
    }

    /**
     * Import from MIRACO: the MIRACO group's button opens the QR page; a code that is no MIRACO
     * download address is refused with the scan-error panel and nothing is downloaded.
     */
    @Test
    public void aQrCodeThatIsNoDownloadAddressIsRefused() throws Exception {
        ModelLibActivity activity = open();
        List<String> posted = new ArrayList<>();
        Observer<String> download = posted::add;
        SharedEventHub.miracoDownloadUrl.observeForever(download);

        MiracoQRcodeFragment qr = scanMiracoQrCode(activity, "https://example.org/model.zip");

        assertEquals(View.VISIBLE, qr.requireView().findViewById(R.id.layoutScanError).getVisibility());
        assertTrue(qr.isAdded());
        SharedEventHub.miracoDownloadUrl.removeObserver(download);
        assertTrue(posted.isEmpty());
    }

    /**
     * The QR code gives the address of a MIRACO's models.zip (here a server on this machine): the
     * zip is downloaded, unpacked into the MIRACO library and listed in the MIRACO group.
     */
    @Test
    public void aModelDownloadedFromTheQrCodesAddressIsListedInTheMiracoGroup() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("fuse_mesh.ply"));
            out.write("ply\n".getBytes());
        }
        HttpServer miraco = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        miraco.createContext("/miracoDownload", exchange -> {
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"models.zip\"");
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
            exchange.close();
        });
        miraco.start();
        try {
            ModelLibActivity activity = open();
            scanMiracoQrCode(activity, "http://127.0.0.1:" + miraco.getAddress().getPort() + "/miracoDownload");

            GroupModelFragment groups = fragment(activity, GroupModelFragment.class);
            waitFor(() -> groups.getModelAdapter().getList().size() == 1);
            ProjectInfoBean model = groups.getModelAdapter().getList().get(0);
            assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary/" + model.getProjectName() + "/fuse_mesh.ply").isFile());
        } finally {
            miraco.stop(0);
        }
    }

    /**
     * Share to the desktop program by its code: discovery finds no desktop (the shareProject
     * stand-in), so after waiting for one the page shows the share as failed.
     */
    @Test
    public void sharingToTheDesktopByCodeFailsWhenNoDesktopIsFound() throws Exception {
        View page = openSharePage();
        Touch.tap(page.findViewById(R.id.btnConfirmShareProject));
        CaptchaView code = page.findViewById(R.id.captchaView);
        Touch.tap(code); // the input field lies over the code's cells
        assertTrue(code.digit0.isFocused());
        code.digit0.append("1234");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_share_progress).getVisibility());

        waitFor(400, () -> page.findViewById(R.id.layout_share_fail).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.layout_share_progress).getVisibility());
    }

    /**
     * Share to the desktop program by its QR code: the project is sent to the code's address,
     * the desktop (the shareProject stand-in) refuses the connection and the page shows the share
     * as failed.
     */
    @Test
    public void sharingToTheDesktopByQrCodeFailsWhenTheConnectionIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View page = openSharePage();
        page.findViewById(R.id.btnConfirmShareProject).performClick();
        page.findViewById(R.id.layoutGoQRCode).performClick();
        idle();

        scanCode(fragment(controller.get(), ShareQRcodeFragment.class),
                "{\"verifyCode\":\"1234\",\"ipList\":[\"127.0.0.2\"],\"port\":9706,\"version\":1}");
        waitFor(() -> page.findViewById(R.id.layout_share_fail).getVisibility() == View.VISIBLE);
    }

    /** A scanned project's item menu, Share: the share page, its target not yet confirmed. */
    private View openSharePage() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        ScanInfo scan = ScanProjectSdkProcessor.getScanInfo();
        scan.scannerSN = "SN1";
        ScanProjectSdkProcessor.setScanInfo(scan);
        ScanProjectSdkProcessor.saveProject();
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Part1"));
        itemMenu(all, "Part1").findViewById(R.id.layoutModelShare).performClick();
        idle();
        return fragment(activity, ShareFragment.class).requireView();
    }

    /** Opens the MIRACO group, its QR page (camera allowed) and hands the scanner's result on. */
    private static MiracoQRcodeFragment scanMiracoQrCode(ModelLibActivity activity, String text) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GroupModelFragment groups = openGroupTab(activity);
        ProjectGroupInfo miraco = ProjectGroupManager.INSTANCE.buildGroupIdMap().get(ProjectGroupManager.DEFAULT_MIRACO_DOWNLOAD_GROUP);
        waitFor(() -> groups.groupAdapter.getList().contains(miraco));
        row(groups.requireView(), R.id.rvGroupList, groups.groupAdapter.getList().indexOf(miraco))
                .findViewById(R.id.layoutGroup).performClick();
        idle();
        waitFor(() -> miraco.equals(SharedEventHub.selectedGroup.getValue()) && !CommonConfig.isModelListPageLoading);
        groups.requireView().findViewById(R.id.btn_create).performClick();
        idle();
        MiracoQRcodeFragment qr = fragment(activity, MiracoQRcodeFragment.class);
        scanCode(qr, text);
        return qr;
    }

    /** Hands a QR page's camera scanner a code it read. */
    private static void scanCode(Fragment qr, String text) throws Exception {
        View scanner = ((ViewGroup) qr.requireView().findViewById(R.id.layoutCapture)).getChildAt(0);
        Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        ((ZXingScannerView.ResultHandler) handler.get(scanner))
                .handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        idle();
    }

    /** A model's info shows the group it is in and how far it was processed. */
    @Test
    public void modelInfoShowsItsGroupAndProcessingStep() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        File fused = new File(PathConfig.PATH_MAIN_PROJECT + "Part1/pointclouds/fuse.ply");
        assertTrue(fused.getParentFile().mkdirs());
        Files.write(fused.toPath(), "ply\n".getBytes());
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Part1"));

        row(all.requireView(), R.id.rvModelList, 0).findViewById(R.id.ivModelInfo).performClick();
        idle();

        View info = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(activity.getString(R.string.InGroup) + "Parts", ((TextView) info.findViewById(R.id.tvGroup)).getText().toString());
        assertEquals(activity.getString(R.string.Fused), ((TextView) info.findViewById(R.id.tvFlag)).getText().toString());
    }

    /** Sorting by file name orders the list by name, whatever the case. */
    @Test
    public void sortByNameOrdersTheListByName() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        for (String name : List.of("beta", "Alpha", "gamma")) makeProject(name, "Parts");
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> all.getModelAdapter().getList().size() == 3);

        all.requireView().findViewById(R.id.btnSort).performClick();
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layoutSortFileName).performClick();
        CommonConfig.curModelSortType = 0;

        assertEquals(List.of("Alpha", "beta", "gamma"), names(all.getModelAdapter().getList()));
    }

    /** Share from the item menu, to other apps: the project is packed for sharing. */
    @Test
    public void shareFromTheItemMenuPacksTheProject() throws Exception {
        ProjectGroupManager.INSTANCE.addGroup("Parts");
        makeProject("Part1", "Parts");
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Part1"));

        Intent pack = shareToOtherApps(activity, all, "Part1");
        assertEquals(PackageFileActivity.class.getName(), pack.getComponent().getClassName());
        assertEquals(List.of("Part1"), pack.getStringArrayListExtra(PackageFileActivity.PATHS));
    }

    /** Share from a frame project's menu, to other apps: the project is packed from the marker library's folder it is in. */
    @Test
    public void shareFromAFrameProjectsMenuPacksItFromItsFolder() throws Exception {
        File dir = new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/Frame1");
        assertTrue(dir.mkdirs());
        assertEquals(0, ScanProjectSdkProcessor.createProject(dir + "/Frame1.dalnomex"));
        Files.write(new File(dir, "fuse.mkf").toPath(), "frames=3\nmarkers=5\n".getBytes()); // its scan's marker framework
        ProjectGroupManager.INSTANCE.addProjectToGroupId("Frame1", ProjectGroupManager.DEFAULT_GLOBAL_MARKER_GROUP);
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Frame1"));

        Intent pack = shareToOtherApps(activity, all, "Frame1");
        assertEquals(List.of("Frame1"), pack.getStringArrayListExtra(PackageFileActivity.PATHS));
        assertEquals(dir, new File(pack.getStringExtra(PackageFileActivity.ROOT_DIR), "Frame1"));
    }

    /**
     * An old-version project (a V4 folder with a colour mesh) opens in the viewer, which offers the
     * colour switch, takes a screenshot from its more menu and shares the project packed from the
     * V4 folder.
     */
    @Test
    public void anOldVersionProjectOpensInTheViewerAndIsShared() throws Exception {
        File old = new File(PathConfig.PATH_V4_MAIN_PROJECT + "Old1");
        assertTrue(old.mkdirs());
        Files.write(new File(old, "fuse_mesh.ply").toPath(),
                "ply\nformat ascii 1.0\nelement vertex 0\nproperty float x\nproperty uchar red\nend_header\n".getBytes());
        ModelLibActivity activity = open();
        AllModelFragment all = fragment(activity, AllModelFragment.class);
        waitFor(() -> names(all.getModelAdapter().getList()).contains("Old1"));
        row(all.requireView(), R.id.rvModelList, names(all.getModelAdapter().getList()).indexOf("Old1"))
                .findViewById(R.id.layoutItem).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        ActivityController<ScanViewActivity> viewer = Robolectric.buildActivity(ScanViewActivity.class, view).setup();
        try {
            ScanViewActivity page = viewer.get();
            waitFor(() -> page.findViewById(R.id.svColor).getVisibility() == View.VISIBLE);
            page.findViewById(R.id.btnMore).performClick();
            idle();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.btnScreenShot).performClick();
            idle();
            assertEquals(page.getString(R.string.CaptureToDCIM), ((TextView) page.findViewById(R.id.tvToast)).getText().toString());
            waitFor(() -> new File(old, "preview.png").length() > 0);

            page.findViewById(R.id.btnShare).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.layoutPositive).performClick();
            idle();
            Intent pack = shadowOf(page).getNextStartedActivity();
            assertEquals(PathConfig.PATH_V4_MAIN_PROJECT, pack.getStringExtra(PackageFileActivity.ROOT_DIR));
            assertEquals(List.of("Old1"), pack.getStringArrayListExtra(PackageFileActivity.PATHS));
        } finally {
            viewer.pause().stop().destroy();
        }
    }

    /** A V5 global-marker project, converted as the app's start converts it, stays in the marker group. */
    @Test
    public void aConvertedOldVersionMarkerProjectStaysInTheMarkerGroup() throws Exception {
        File v5 = v5Project("GlobalMarkerLibrary", "m1", "Marker1", "fuse.mkf");
        new V5ProjectMigrationTask().run();
        assertFalse(v5.exists());

        GroupModelFragment groups = openGroupTab(open());
        ProjectGroupInfo markers = ProjectGroupManager.INSTANCE.findGroupByName("GlobalMarkerLibrary");
        waitFor(() -> groups.groupAdapter.getList().contains(markers));
        row(groups.requireView(), R.id.rvGroupList, groups.groupAdapter.getList().indexOf(markers))
                .findViewById(R.id.layoutGroup).performClick();
        waitFor(() -> names(groups.getModelAdapter().getList()).equals(List.of("Marker1")));
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/Marker1/fuse.mkf").exists());
    }

    /** An ordinary V5 project, upgraded from its group's panel, becomes a project of its RS5_ group. */
    @Test
    public void anOldVersionProjectIsConvertedFromItsGroup() throws Exception {
        File v5 = v5Project("Bracket", "b1", "Bracket1", "fuse.ply");
        GroupModelFragment groups = openGroupTab(open());
        waitFor(() -> groupNames(groups).contains("RS5_Bracket"));
        row(groups.requireView(), R.id.rvGroupList, groupNames(groups).indexOf("RS5_Bracket"))
                .findViewById(R.id.layoutGroup).performClick();
        idle();
        groups.requireView().findViewById(R.id.btnConvert).performClick();
        waitFor(() -> !v5.exists() && names(groups.getModelAdapter().getList()).equals(List.of("Bracket1")));
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "Bracket1/Bracket1.dalnomex").exists());
        assertTrue(new File(PathConfig.PATH_MAIN_PROJECT + "Bracket1/pointclouds/fuse.ply").exists());
    }

    /** A template's menu, opened by a touch on its row, deletes it once the deletion is confirmed. */
    @Test
    public void aTemplateIsDeletedFromItsRowMenu() throws Exception {
        ScanTemplateManager.INSTANCE.templates.clear();
        ScanTemplateManager.INSTANCE.addTemplate(new ScanTemplateInfo(42L, "Parts", 42L, "SN001", 2, 1, 3, 1, 0, 5));
        ModelLibActivity activity = open();
        Touch.tap(activity.findViewById(R.id.btnTabTemplate));
        ScanTemplateLibFragment templates = fragment(activity, ScanTemplateLibFragment.class);
        waitFor(() -> templates.getScanTemplateAdapter().getItemCount() == 1);
        RecyclerView list = templates.requireView().findViewById(R.id.rvScanTemplateList);
        idle();

        Touch.tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnMore));
        Touch.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layoutModelDelete));
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layoutPositive));

        waitFor(() -> templates.getScanTemplateAdapter().getItemCount() == 0);
        assertTrue(ScanTemplateManager.INSTANCE.templates.isEmpty());
    }

    /** A V5 project folder: <name>/<name>.revo with one node, its data/<guid>/property.rvproj and fused model. */
    private static File v5Project(String name, String guid, String nodeName, String fuseFile) throws Exception {
        File dir = new File(PathConfig.PATH_V5_MAIN_PROJECT + name);
        File model = new File(dir, "data/" + guid);
        assertTrue(model.mkdirs());
        Files.write(new File(dir, name + ".revo").toPath(), ("{\"name\":\"" + name + "\",\"edit_time\":\"1700000000\","
                + "\"nodes\":[{\"guid\":\"" + guid + "\",\"name\":\"" + nodeName + "\"}]}").getBytes());
        Files.write(new File(model, "property.rvproj").toPath(), ("{\"vf_count\":3,\"fuse_file\":\"" + fuseFile
                + "\",\"scan_param\":{\"scanner_sn\":\"SN1\",\"scan_mode\":1}}").getBytes());
        Files.write(new File(model, fuseFile).toPath(), "ply\n".getBytes());
        return dir;
    }

    private static List<String> groupNames(GroupModelFragment groups) {
        List<String> names = new ArrayList<>();
        for (ProjectGroupInfo group : groups.groupAdapter.getList()) names.add(group.getGroupName());
        return names;
    }

    private ModelLibActivity open() {
        controller = Robolectric.buildActivity(ModelLibActivity.class).setup();
        return controller.get();
    }

    /** A project folder as a scan leaves it: the project file and a fused point cloud. */
    private static void makeProject(String name, String group) throws Exception {
        File dir = new File(PathConfig.PATH_MAIN_PROJECT + name);
        assertTrue(dir.mkdirs());
        assertEquals(0, ScanProjectSdkProcessor.createProject(dir + "/" + name + ".dalnomex"));
        Files.write(new File(dir, "fuse.ply").toPath(), "ply\n".getBytes());
        ProjectGroupManager.INSTANCE.addProjectToGroupName(name, group);
        Thread.sleep(50); // addProjectToGroupName saves on a thread of its own
    }

    private static GroupModelFragment openGroupTab(ModelLibActivity activity) {
        activity.findViewById(R.id.btnTabGroup).performClick();
        idle();
        return fragment(activity, GroupModelFragment.class);
    }

    private static void renameFromItemMenu(AllModelFragment all, String name, String newName) {
        itemMenu(all, name).findViewById(R.id.layoutModelRename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText(newName);
        rename.findViewById(R.id.btnConfirm).performClick();
        idle();
    }

    /** Share from the project's item menu, to other apps; answers the page that is started. */
    private static Intent shareToOtherApps(ModelLibActivity activity, AllModelFragment all, String name) {
        itemMenu(all, name).findViewById(R.id.layoutModelShare).performClick();
        idle();
        View share = fragment(activity, ShareFragment.class).requireView();
        share.findViewById(R.id.ivShareMore).performClick();
        share.findViewById(R.id.btnConfirmShareProject).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the item's more button and answers the menu it opens. */
    private static View itemMenu(AllModelFragment all, String name) {
        int position = names(all.getModelAdapter().getList()).indexOf(name);
        row(all.requireView(), R.id.rvModelList, position).findViewById(R.id.btnMore).performClick();
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A list's row as the window lays it out, the list scrolled to it as a user would. */
    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(List<ProjectInfoBean> list) {
        List<String> names = new ArrayList<>();
        for (ProjectInfoBean bean : list) names.add(bean.getProjectName());
        return names;
    }

    private static <T> T fragment(ModelLibActivity activity, Class<T> type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The lists load on background threads and post back to the main thread (in a cold JVM under load, seconds later). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(300, condition);
    }

    private static void waitFor(int tries, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
