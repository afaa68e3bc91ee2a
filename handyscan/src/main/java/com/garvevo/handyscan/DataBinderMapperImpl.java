/*
 * Maps layout resource ids and view tags to generated binding classes for twelve layouts.
 * getDataBinder first turns a resource id into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then reads the root view's tag to choose the binding class,
 * picking between portrait and landscape classes where a layout has both. getLayoutId runs the
 * other way, from a tag string back to the resource id, and convertBrIdToString turns a binding
 * variable number into its name. All tables are static and are filled once in class initializers
 * when each class loads.
 */
package com.garvevo.handyscan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvevo.handyscan.databinding.ActivityCreatProjectBindingImpl;
import com.garvevo.handyscan.databinding.ActivityDeviceSettingsBindingImpl;
import com.garvevo.handyscan.databinding.ActivityFlashBindingImpl;
import com.garvevo.handyscan.databinding.ActivityModellistBindingImpl;
import com.garvevo.handyscan.databinding.ActivityScanBindingImpl;
import com.garvevo.handyscan.databinding.ActivitySettingTimeBindingImpl;
import com.garvevo.handyscan.databinding.ActivityWebviewBindingImpl;
import com.garvevo.handyscan.databinding.DialogBottomfullBindingImpl;
import com.garvevo.handyscan.databinding.DialogCenterFullBindingImpl;
import com.garvevo.handyscan.databinding.FragmentHomeBindingImpl;
import com.garvevo.handyscan.databinding.FragmentHomeBindingLandImpl;
import com.garvevo.handyscan.databinding.FragmentProjectListBindingImpl;
import com.garvevo.handyscan.databinding.FragmentProjectListBindingLandImpl;
import com.garvevo.handyscan.databinding.FragmentSettingsBindingImpl;
import com.garvevo.handyscan.databinding.FragmentSettingsBindingLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYCREATPROJECT = 1;

  private static final int LAYOUT_ACTIVITYDEVICESETTINGS = 2;

  private static final int LAYOUT_ACTIVITYFLASH = 3;

  private static final int LAYOUT_ACTIVITYMODELLIST = 4;

  private static final int LAYOUT_ACTIVITYSCAN = 5;

  private static final int LAYOUT_ACTIVITYSETTINGTIME = 6;

  private static final int LAYOUT_ACTIVITYWEBVIEW = 7;

  private static final int LAYOUT_DIALOGBOTTOMFULL = 8;

  private static final int LAYOUT_DIALOGCENTERFULL = 9;

  private static final int LAYOUT_FRAGMENTHOME = 10;

  private static final int LAYOUT_FRAGMENTPROJECTLIST = 11;

  private static final int LAYOUT_FRAGMENTSETTINGS = 12;

  /**
   * Resource id to local number, sized for the twelve layouts put in below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_creat_project, LAYOUT_ACTIVITYCREATPROJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_settings, LAYOUT_ACTIVITYDEVICESETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_flash, LAYOUT_ACTIVITYFLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modellist, LAYOUT_ACTIVITYMODELLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scan, LAYOUT_ACTIVITYSCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting_time, LAYOUT_ACTIVITYSETTINGTIME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_webview, LAYOUT_ACTIVITYWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_bottomfull, LAYOUT_DIALOGBOTTOMFULL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_center_full, LAYOUT_DIALOGCENTERFULL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_project_list, LAYOUT_FRAGMENTPROJECTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
  }

  /**
   * Builds the binding for a single root view. A null tag throws RuntimeException, and a tag that
   * matches none of the strings for its layout throws IllegalArgumentException naming that layout.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For R.layout.activity_flash this yields 3; an id put nowhere below yields 0 and skips
    // straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag strings listed for its layout, compared with
      // String.equals against the tag object.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCREATPROJECT: {
          if ("layout/activity_creat_project_0".equals(tag)) {
            return new ActivityCreatProjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_creat_project is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICESETTINGS: {
          if ("layout/activity_device_settings_0".equals(tag)) {
            return new ActivityDeviceSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFLASH: {
          if ("layout/activity_flash_0".equals(tag)) {
            return new ActivityFlashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_flash is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODELLIST: {
          if ("layout/activity_modellist_0".equals(tag)) {
            return new ActivityModellistBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modellist is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSCAN: {
          if ("layout/activity_scan_0".equals(tag)) {
            return new ActivityScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGTIME: {
          if ("layout/activity_setting_time_0".equals(tag)) {
            return new ActivitySettingTimeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting_time is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEBVIEW: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBOTTOMFULL: {
          if ("layout/dialog_bottomfull_0".equals(tag)) {
            return new DialogBottomfullBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_bottomfull is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGCENTERFULL: {
          if ("layout/dialog_center_full_0".equals(tag)) {
            return new DialogCenterFullBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_center_full is invalid. Received: " + tag);
        }
        // Layouts with a landscape folder have two classes: the tag "layout-land/fragment_home_0"
        // yields FragmentHomeBindingLandImpl, while "layout/fragment_home_0" yields
        // FragmentHomeBindingImpl.
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout-land/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingLandImpl(component, view);
          }
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROJECTLIST: {
          if ("layout-land/fragment_project_list_0".equals(tag)) {
            return new FragmentProjectListBindingLandImpl(component, view);
          }
          if ("layout/fragment_project_list_0".equals(tag)) {
            return new FragmentProjectListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_project_list is invalid. Received: " + tag);
        }
        // The two tags differ, so checking portrait before landscape here gives the same result as
        // the reverse order used above.
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          if ("layout-land/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids missing from INTERNAL_LAYOUT_ID_LOOKUP, because every known id either
    // returns a binding or throws.
    return null;
  }

  /**
   * Multi-root variant: a null or empty array gives null, and for a known layout the first view
   * must carry a tag. Because the switch has no cases, every call that gets past the tag check
   * also returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Inverse of the tag checks: turns a tag into its R.layout id, with 0 for a null or unknown tag.
   * For example, "layout-land/fragment_settings_0" gives R.layout.fragment_settings.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored for a binding variable number, e.g. 16 gives "selectedNum";
   * SparseArray.get returns null for numbers outside 0 to 28.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list holding the mapper from androidx.databinding.library.baseAdapters,
   * creating a new instance on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Binding variable numbers 0 to 28 with their names, in alphabetical order after "_all" at 0;
   * the capacity of 29 matches the entry count.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(29);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "about");
      sKeys.put(2, "backup");
      sKeys.put(3, "close");
      sKeys.put(4, "delete");
      sKeys.put(5, "gotoEdit");
      sKeys.put(6, "gotoScan");
      sKeys.put(7, "guideShow");
      sKeys.put(8, "isShowLeftVideo");
      sKeys.put(9, "onClickBack");
      sKeys.put(10, "onClickBestOperate");
      sKeys.put(11, "onClickClose");
      sKeys.put(12, "onClickCreateNew");
      sKeys.put(13, "onClickGuide");
      sKeys.put(14, "personGuideShow");
      sKeys.put(15, "rename");
      sKeys.put(16, "selectedNum");
      sKeys.put(17, "services");
      sKeys.put(18, "settings");
      sKeys.put(19, "share");
      sKeys.put(20, "showAccuracy");
      sKeys.put(21, "showConnection");
      sKeys.put(22, "showCountDown");
      sKeys.put(23, "showExport");
      sKeys.put(24, "showLanguage");
      sKeys.put(25, "showObject");
      sKeys.put(26, "showTexture");
      sKeys.put(27, "support");
      sKeys.put(28, "title");
    }
  }

  /**
   * Tag string to R.layout id. There are 15 entries because fragment_home, fragment_project_list
   * and fragment_settings each have a portrait tag and a landscape tag that map to the same id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/activity_creat_project_0", com.garvevo.handyscan.R.layout.activity_creat_project);
      sKeys.put("layout/activity_device_settings_0", com.garvevo.handyscan.R.layout.activity_device_settings);
      sKeys.put("layout/activity_flash_0", com.garvevo.handyscan.R.layout.activity_flash);
      sKeys.put("layout/activity_modellist_0", com.garvevo.handyscan.R.layout.activity_modellist);
      sKeys.put("layout/activity_scan_0", com.garvevo.handyscan.R.layout.activity_scan);
      sKeys.put("layout/activity_setting_time_0", com.garvevo.handyscan.R.layout.activity_setting_time);
      sKeys.put("layout/activity_webview_0", com.garvevo.handyscan.R.layout.activity_webview);
      sKeys.put("layout/dialog_bottomfull_0", com.garvevo.handyscan.R.layout.dialog_bottomfull);
      sKeys.put("layout/dialog_center_full_0", com.garvevo.handyscan.R.layout.dialog_center_full);
      sKeys.put("layout-land/fragment_home_0", com.garvevo.handyscan.R.layout.fragment_home);
      sKeys.put("layout/fragment_home_0", com.garvevo.handyscan.R.layout.fragment_home);
      sKeys.put("layout-land/fragment_project_list_0", com.garvevo.handyscan.R.layout.fragment_project_list);
      sKeys.put("layout/fragment_project_list_0", com.garvevo.handyscan.R.layout.fragment_project_list);
      sKeys.put("layout/fragment_settings_0", com.garvevo.handyscan.R.layout.fragment_settings);
      sKeys.put("layout-land/fragment_settings_0", com.garvevo.handyscan.R.layout.fragment_settings);
    }
  }
}
