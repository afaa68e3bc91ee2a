/*
 * Static helpers for several unrelated jobs: attribute-id and character tables, a coroutine
 * channel factory and delay wrapper, radix checking, and integer combinatorics (`combination`
 * feeding `countCompositions`). Project filtering walks ProjectGroupManager's projects and can
 * delete empty ones through ScanProjectBase. Surface-type and support checks read scan parameters
 * from ScanParamRepository, and `hasGlobalMarker` decides whether a mode item counts. Saved
 * Bluetooth devices live as one JSON string under "KEY_myDeviceInfoList" in SettingsStore.
 * `getSavedDevices`, `forgetDevice` and `removeSavedDevice` each parse that string, change it and
 * write it back whole, with no shared in-memory cache.
 */
package app.util;

import android.text.TextUtils;

import kotlin.ranges.IntRange;

import com.garvevo.revoscan.bean.ProjectInfo;
import com.garvevo.revoscan.bean.ScanModeItemPop4;
import com.garvevo.revoscan.bean.ScanParamPop4;
import com.garvevo.revoscan.bean.SurfaceTypeItemPop4;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.MyBleDeviceInfoList;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ScanProjectBase;



import app.display.DeviceModel;

import app.core.ScanParamRepository;



import json.JsonParser;
import app.common.SettingsStore;
import app.common.LogUtil;
import app.core.ProjectGroupManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.ChannelKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers.
 */
public class DelayUtil {

    /**
     * Each of these int arrays lists attribute resource ids. If one is passed to a
     * styled-attribute query, the results are read back by position in the array, so reordering or
     * inserting ids shifts every later index.
     */
    public static final int[] SCROLL_ATTRS = {com.google.android.material.R.attr.layout_scrollFlags,
            com.google.android.material.R.attr.layout_scrollInterpolator};
    public static final int[] BADGE_ATTRS = {com.garvevo.revoscan.R.attr.backgroundColor,
            com.garvevo.revoscan.R.attr.badgeGravity, com.garvevo.revoscan.R.attr.badgeTextColor,
            com.garvevo.revoscan.R.attr.horizontalOffset, com.garvevo.revoscan.R.attr.maxCharacterCount,
            com.garvevo.revoscan.R.attr.number, com.garvevo.revoscan.R.attr.verticalOffset};
    public static final int[] BOTTOM_SHEET_ATTRS = {android.R.attr.elevation, androidx.appcompat.R.attr.backgroundTint,
            com.garvevo.revoscan.R.attr.behavior_draggable, com.garvevo.revoscan.R.attr.behavior_expandedOffset,
            com.google.android.material.R.attr.behavior_fitToContents,
            com.garvevo.revoscan.R.attr.behavior_halfExpandedRatio, com.google.android.material.R.attr.behavior_hideable,
            com.google.android.material.R.attr.behavior_peekHeight, com.garvevo.revoscan.R.attr.behavior_saveFlags,
            com.google.android.material.R.attr.behavior_skipCollapsed,
            com.garvevo.revoscan.R.attr.gestureInsetBottomIgnored, com.garvevo.revoscan.R.attr.shapeAppearance,
            com.garvevo.revoscan.R.attr.shapeAppearanceOverlay};
    public static final int[] CHIP_ATTRS = {android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable,
            com.google.android.material.R.attr.checkedIcon, com.google.android.material.R.attr.checkedIconEnabled,
            com.garvevo.revoscan.R.attr.checkedIconTint, com.google.android.material.R.attr.checkedIconVisible,
            com.google.android.material.R.attr.chipBackgroundColor, com.google.android.material.R.attr.chipCornerRadius,
            com.google.android.material.R.attr.chipEndPadding, com.google.android.material.R.attr.chipIcon,
            com.google.android.material.R.attr.chipIconEnabled, com.google.android.material.R.attr.chipIconSize,
            com.google.android.material.R.attr.chipIconTint, com.google.android.material.R.attr.chipIconVisible,
            com.google.android.material.R.attr.chipMinHeight, com.garvevo.revoscan.R.attr.chipMinTouchTargetSize,
            com.google.android.material.R.attr.chipStartPadding, com.google.android.material.R.attr.chipStrokeColor,
            com.google.android.material.R.attr.chipStrokeWidth, com.garvevo.revoscan.R.attr.chipSurfaceColor,
            androidx.appcompat.R.attr.closeIcon, com.google.android.material.R.attr.closeIconEnabled,
            com.google.android.material.R.attr.closeIconEndPadding, com.google.android.material.R.attr.closeIconSize,
            com.google.android.material.R.attr.closeIconStartPadding, com.google.android.material.R.attr.closeIconTint,
            com.google.android.material.R.attr.closeIconVisible, com.garvevo.revoscan.R.attr.ensureMinTouchTargetSize,
            com.google.android.material.R.attr.hideMotionSpec, com.google.android.material.R.attr.iconEndPadding,
            com.google.android.material.R.attr.iconStartPadding, com.google.android.material.R.attr.rippleColor,
            com.garvevo.revoscan.R.attr.shapeAppearance, com.garvevo.revoscan.R.attr.shapeAppearanceOverlay,
            com.google.android.material.R.attr.showMotionSpec, com.google.android.material.R.attr.textEndPadding,
            com.google.android.material.R.attr.textStartPadding};
    public static final int[] CHIP_GROUP_ATTRS = {com.google.android.material.R.attr.checkedChip, com.google.android.material.R.attr.chipSpacing,
            com.google.android.material.R.attr.chipSpacingHorizontal, com.google.android.material.R.attr.chipSpacingVertical,
            com.garvevo.revoscan.R.attr.selectionRequired, com.google.android.material.R.attr.singleLine,
            com.google.android.material.R.attr.singleSelection};
    public static final int[] CLOCK_FACE_ATTRS = {com.garvevo.revoscan.R.attr.clockFaceBackgroundColor,
            com.garvevo.revoscan.R.attr.clockNumberTextColor};
    public static final int[] CLOCK_HAND_ATTRS = {com.garvevo.revoscan.R.attr.clockHandColor,
            com.garvevo.revoscan.R.attr.materialCircleRadius, com.garvevo.revoscan.R.attr.selectorSize};
    public static final int[] COLLAPSING_ATTRS = {com.google.android.material.R.attr.layout_collapseMode,
            com.google.android.material.R.attr.layout_collapseParallaxMultiplier};
    public static final int[] AUTO_HIDE_SHRINK_ATTRS = {com.google.android.material.R.attr.behavior_autoHide,
            com.garvevo.revoscan.R.attr.behavior_autoShrink};
    public static final int[] AUTO_HIDE_ATTRS = {com.google.android.material.R.attr.behavior_autoHide};
    public static final int[] ITEM_SPACING_ATTRS = {com.google.android.material.R.attr.itemSpacing, com.google.android.material.R.attr.lineSpacing};
    public static final int[] FOREGROUND_ATTRS = {android.R.attr.foreground, android.R.attr.foregroundGravity,
            com.google.android.material.R.attr.foregroundInsidePadding};
    public static final int[] INPUT_TYPE_ATTRS = {android.R.attr.inputType};
    public static final int[] MATERIAL_BUTTON_ATTRS = {android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight,
            android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable,
            androidx.appcompat.R.attr.backgroundTint, androidx.appcompat.R.attr.backgroundTintMode,
            com.google.android.material.R.attr.cornerRadius, androidx.appcompat.R.attr.elevation,
            androidx.appcompat.R.attr.icon, com.google.android.material.R.attr.iconGravity,
            com.google.android.material.R.attr.iconPadding, com.google.android.material.R.attr.iconSize,
            androidx.appcompat.R.attr.iconTint, androidx.appcompat.R.attr.iconTintMode,
            com.google.android.material.R.attr.rippleColor, com.garvevo.revoscan.R.attr.shapeAppearance,
            com.garvevo.revoscan.R.attr.shapeAppearanceOverlay, com.google.android.material.R.attr.strokeColor,
            com.google.android.material.R.attr.strokeWidth};
    public static final int[] BUTTON_GROUP_ATTRS = {com.garvevo.revoscan.R.attr.checkedButton,
            com.garvevo.revoscan.R.attr.selectionRequired, com.google.android.material.R.attr.singleSelection};
    public static final int[] DATE_PICKER_ATTRS = {android.R.attr.windowFullscreen, com.garvevo.revoscan.R.attr.dayInvalidStyle,
            com.garvevo.revoscan.R.attr.daySelectedStyle, com.garvevo.revoscan.R.attr.dayStyle,
            com.garvevo.revoscan.R.attr.dayTodayStyle, com.garvevo.revoscan.R.attr.nestedScrollable,
            com.garvevo.revoscan.R.attr.rangeFillColor, com.garvevo.revoscan.R.attr.yearSelectedStyle,
            com.garvevo.revoscan.R.attr.yearStyle, com.garvevo.revoscan.R.attr.yearTodayStyle};
    public static final int[] NAVIGATION_ITEM_ATTRS = {android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop,
            android.R.attr.insetBottom, com.garvevo.revoscan.R.attr.itemFillColor,
            com.garvevo.revoscan.R.attr.itemShapeAppearance,
            com.garvevo.revoscan.R.attr.itemShapeAppearanceOverlay, com.garvevo.revoscan.R.attr.itemStrokeColor,
            com.garvevo.revoscan.R.attr.itemStrokeWidth, com.google.android.material.R.attr.itemTextColor};
    public static final int[] CHECKABLE_BUTTON_ATTRS = {androidx.appcompat.R.attr.buttonTint,
            com.garvevo.revoscan.R.attr.useMaterialThemeColors};
    /**
     * Holds the same ids in the same order as CHECKABLE_BUTTON_ATTRS, but as a separate array
     * instance, so changing one does not change the other.
     */
    public static final int[] CHECKABLE_BUTTON_ATTRS_ALT = {androidx.appcompat.R.attr.buttonTint,
            com.garvevo.revoscan.R.attr.useMaterialThemeColors};
    public static final int[] SHAPE_ATTRS = {com.garvevo.revoscan.R.attr.shapeAppearance,
            com.garvevo.revoscan.R.attr.shapeAppearanceOverlay};
    public static final int[] LETTER_SPACING_ATTRS = {android.R.attr.letterSpacing, android.R.attr.lineHeight,
            androidx.appcompat.R.attr.lineHeight};
    public static final int[] TEXT_APPEARANCE_LINE_HEIGHT_ATTRS = {android.R.attr.textAppearance, android.R.attr.lineHeight,
            androidx.appcompat.R.attr.lineHeight};
    public static final int[] CLOCK_ICON_ATTRS = {com.garvevo.revoscan.R.attr.clockIcon,
            com.garvevo.revoscan.R.attr.keyboardIcon};
    public static final int[] NAVIGATION_ICON_ATTRS = {com.garvevo.revoscan.R.attr.navigationIconTint};
    public static final int[] CIRCLE_RADIUS_ATTRS = {com.garvevo.revoscan.R.attr.materialCircleRadius};
    public static final int[] OVERLAP_ATTRS = {com.google.android.material.R.attr.behavior_overlapTop};
    public static final int[] CORNER_ATTRS = {com.garvevo.revoscan.R.attr.cornerFamily,
            com.garvevo.revoscan.R.attr.cornerFamilyBottomLeft,
            com.garvevo.revoscan.R.attr.cornerFamilyBottomRight,
            com.garvevo.revoscan.R.attr.cornerFamilyTopLeft, com.garvevo.revoscan.R.attr.cornerFamilyTopRight,
            com.garvevo.revoscan.R.attr.cornerSize, com.garvevo.revoscan.R.attr.cornerSizeBottomLeft,
            com.garvevo.revoscan.R.attr.cornerSizeBottomRight, com.garvevo.revoscan.R.attr.cornerSizeTopLeft,
            com.garvevo.revoscan.R.attr.cornerSizeTopRight};
    public static final int[] SNACKBAR_ATTRS = {android.R.attr.maxWidth, com.garvevo.revoscan.R.attr.actionTextColorAlpha,
            com.garvevo.revoscan.R.attr.animationMode, com.garvevo.revoscan.R.attr.backgroundOverlayColorAlpha,
            androidx.appcompat.R.attr.backgroundTint, androidx.appcompat.R.attr.backgroundTintMode,
            androidx.appcompat.R.attr.elevation, com.google.android.material.R.attr.maxActionInlineWidth};
    public static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
            android.R.attr.fontFamily, android.R.attr.textFontWeight, androidx.appcompat.R.attr.fontFamily,
            androidx.core.R.attr.fontVariationSettings, androidx.appcompat.R.attr.textAllCaps,
            androidx.appcompat.R.attr.textLocale};
    public static final int[] TEXT_INPUT_ATTRS = {com.garvevo.revoscan.R.attr.textInputLayoutFocusedRectEnabled};
    public static final int[] TEXT_INPUT_LAYOUT_ATTRS = {android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.hint,
            com.google.android.material.R.attr.boxBackgroundColor, com.google.android.material.R.attr.boxBackgroundMode,
            com.google.android.material.R.attr.boxCollapsedPaddingTop,
            com.google.android.material.R.attr.boxCornerRadiusBottomEnd,
            com.google.android.material.R.attr.boxCornerRadiusBottomStart,
            com.google.android.material.R.attr.boxCornerRadiusTopEnd, com.google.android.material.R.attr.boxCornerRadiusTopStart,
            com.google.android.material.R.attr.boxStrokeColor, com.garvevo.revoscan.R.attr.boxStrokeErrorColor,
            com.google.android.material.R.attr.boxStrokeWidth, com.garvevo.revoscan.R.attr.boxStrokeWidthFocused,
            com.google.android.material.R.attr.counterEnabled, com.google.android.material.R.attr.counterMaxLength,
            com.google.android.material.R.attr.counterOverflowTextAppearance,
            com.garvevo.revoscan.R.attr.counterOverflowTextColor,
            com.google.android.material.R.attr.counterTextAppearance, com.garvevo.revoscan.R.attr.counterTextColor,
            com.garvevo.revoscan.R.attr.endIconCheckable, com.garvevo.revoscan.R.attr.endIconContentDescription,
            com.garvevo.revoscan.R.attr.endIconDrawable, com.garvevo.revoscan.R.attr.endIconMode,
            com.garvevo.revoscan.R.attr.endIconTint, com.garvevo.revoscan.R.attr.endIconTintMode,
            com.garvevo.revoscan.R.attr.errorContentDescription, com.google.android.material.R.attr.errorEnabled,
            com.garvevo.revoscan.R.attr.errorIconDrawable, com.garvevo.revoscan.R.attr.errorIconTint,
            com.garvevo.revoscan.R.attr.errorIconTintMode, com.google.android.material.R.attr.errorTextAppearance,
            com.garvevo.revoscan.R.attr.errorTextColor, com.garvevo.revoscan.R.attr.expandedHintEnabled,
            com.google.android.material.R.attr.helperText, com.google.android.material.R.attr.helperTextEnabled,
            com.google.android.material.R.attr.helperTextTextAppearance, com.garvevo.revoscan.R.attr.helperTextTextColor,
            com.google.android.material.R.attr.hintAnimationEnabled, com.google.android.material.R.attr.hintEnabled,
            com.google.android.material.R.attr.hintTextAppearance, com.garvevo.revoscan.R.attr.hintTextColor,
            com.google.android.material.R.attr.passwordToggleContentDescription,
            com.google.android.material.R.attr.passwordToggleDrawable, com.google.android.material.R.attr.passwordToggleEnabled,
            com.google.android.material.R.attr.passwordToggleTint, com.google.android.material.R.attr.passwordToggleTintMode,
            com.garvevo.revoscan.R.attr.placeholderText, com.garvevo.revoscan.R.attr.placeholderTextAppearance,
            com.garvevo.revoscan.R.attr.placeholderTextColor, com.garvevo.revoscan.R.attr.prefixText,
            com.garvevo.revoscan.R.attr.prefixTextAppearance, com.garvevo.revoscan.R.attr.prefixTextColor,
            com.garvevo.revoscan.R.attr.shapeAppearance, com.garvevo.revoscan.R.attr.shapeAppearanceOverlay,
            com.garvevo.revoscan.R.attr.startIconCheckable,
            com.garvevo.revoscan.R.attr.startIconContentDescription,
            com.garvevo.revoscan.R.attr.startIconDrawable, com.garvevo.revoscan.R.attr.startIconTint,
            com.garvevo.revoscan.R.attr.startIconTintMode, com.garvevo.revoscan.R.attr.suffixText,
            com.garvevo.revoscan.R.attr.suffixTextAppearance, com.garvevo.revoscan.R.attr.suffixTextColor};
    public static final int[] TEXT_THEME_ATTRS = {android.R.attr.textAppearance, com.google.android.material.R.attr.enforceMaterialTheme,
            com.google.android.material.R.attr.enforceTextAppearance};

    /**
     * Forty entries: three '*' at indexes 0 to 2, a space at 3, digits '0' to '9' at 4 to 13, and
     * capital letters at 14 to 39. BASE36_LOWER_DIGITS has the same layout with small letters.
     */
    public static final char[] BASE36_UPPER_DIGITS = {'*', '*', '*', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
            'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z'};
    /**
     * Twenty-seven ASCII punctuation characters in code order: '!' to '/', then ':' to '@', then
     * '[' to '_'.
     */
    public static final char[] PUNCTUATION_CHARS = {'!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.', '/', ':',
            ';', '<', '=', '>', '?', '@', '[', '\\', ']', '^', '_'};
    public static final char[] BASE36_LOWER_DIGITS = {'*', '*', '*', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
            'y', 'z'};
    // Shares the same array instance as PUNCTUATION_CHARS.
    public static final char[] PUNCTUATION_CHARS_ALIAS = PUNCTUATION_CHARS;
    public static final char[] ASCII_UPPER_TAIL_CHARS = {'`', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '{', '|', '}', '~', '\u007f'};

    /**
     * Every member shown is static, so this instance carries no state of its own.
     */
    public static final DelayUtil INSTANCE = new DelayUtil();

    /**
     * Follows the default-argument pattern: each set bit in defaultsMask replaces the matching
     * argument with its default, whatever the caller passed.
     */
    public static Channel createChannel(int capacity, BufferOverflow bufferOverflow, int defaultsMask) {
        // Bit 1 forces capacity 0. With the SUSPEND default this gives a rendezvous channel, where
        // a send waits until a receiver takes the element.
        if ((defaultsMask & 1) != 0) {
            capacity = 0;
        }
        if ((defaultsMask & 2) != 0) {
            bufferOverflow = BufferOverflow.SUSPEND;
        }
        // The null third argument means no onUndeliveredElement callback, so elements dropped on
        // cancel or overflow are not reported.
        return ChannelKt.Channel(capacity, bufferOverflow, null);
    }

    /**
     * Accepts radix values 2 to 36 inclusive and throws IllegalArgumentException for anything
     * else.
     */
    public static final void checkRadix(int radix) {
        IntRange range = new IntRange(2, 36);
        // The lower bound is written as the literal 2 and the upper bound is read from the range's
        // last element, 36.
        if (!(2 <= radix && radix <= range.getLast())) {
            // Example: radix 40 gives the message "radix 40 was not in valid range 2..36", because
            // IntRange prints as "first..last".
            StringBuilder message = new StringBuilder().append("radix ").append(radix).append(" was not in valid range ");
            message.append(new IntRange(2, 36));
            throw new IllegalArgumentException(message.toString());
        }
    }

    /**
     * Returns whatever kotlinx `delay` returns, which is the coroutine-suspended marker when it
     * suspends. Callers must pass that value up their own continuation chain and must not treat it
     * as a result.
     */
    public static final Object delay(long timeMillis, Continuation continuableAndCont) {
        return DelayKt.delay(timeMillis, continuableAndCont);
    }

    /**
     * Returns the projects that ScanProjectBase would not delete, in the manager's order. When
     * deleteEmpty is true, the deletable ones are also deleted by name.
     */
    public static ArrayList<ProjectInfo> getValidProjects(boolean deleteEmpty) {
        ProjectGroupManager projectGroupManager = ProjectGroupManager.INSTANCE;
        // The loop runs over a copy, so changes to the manager's list during this pass do not
        // upset the iteration.
        ArrayList arrayList = new ArrayList(projectGroupManager.projects);
        Iterator it = arrayList.iterator();
        ArrayList emptyProjects = new ArrayList();
        ArrayList<ProjectInfo> validProjects = new ArrayList<>();
        while (it.hasNext()) {
            ProjectInfo projectInfo = (ProjectInfo) it.next();
            NewCameraMgr.getInstance();
            String projectName = projectInfo.getProjectName();
            // A project counts as empty exactly when canDeleteProject says yes for its name. Each
            // one is logged and kept aside instead of being deleted at once.
            if (ScanProjectBase.canDeleteProject(projectName)) {
                StringBuilder message = new StringBuilder("Empty project=");
                message.append(projectInfo.getProjectName());
                LogUtil.debug(message.toString());
                emptyProjects.add(projectInfo);
            } else {
                validProjects.add(projectInfo);
            }
        }
        // Deletion runs only after the classification loop has finished, so every project is
        // judged before any is removed.
        if (deleteEmpty) {
            Iterator emptyIterator = emptyProjects.iterator();
            while (emptyIterator.hasNext()) {
                ProjectInfo emptyProject = (ProjectInfo) emptyIterator.next();
                NewCameraMgr.getInstance();
                String emptyProjectName = emptyProject.getProjectName();
                ScanProjectBase.deleteProject(emptyProjectName);
            }
        }
        return validProjects;
    }

    /**
     * Chooses the scan surface type for a device id. It falls back to SCAN_SURFACE_TYPE_SURFACE
     * whenever the id or its parameters can't be used.
     */
    public static ScanSurfaceType deviceSurfaceType(String deviceId) {
        ScanSurfaceType scanSurfaceType = ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE;
        // An id that is null, empty or shorter than 16 characters skips the repository lookup
        // entirely.
        if (deviceId == null || deviceId.isEmpty() || deviceId.length() < 16) {
            return scanSurfaceType;
        }
        // Only the accuracy-mode item is consulted here; there is no fallback to another mode
        // item.
        ScanParamPop4 scanParamPop4 = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamPop4(deviceId);
        SurfaceTypeItemPop4 surfaceTypeItemPop4 = scanParamPop4 == null ? null : scanParamPop4.getAccuracymode();
        if (surfaceTypeItemPop4 == null) {
            return scanSurfaceType;
        }
        // The first mode with a global marker wins, in this order: surface, parallel line,
        // speckle, speckle stripe. Example: if only speckle and speckle stripe have markers, the
        // result is SPECKLE. If none has one, the result is SURFACE.
        return hasGlobalMarker(surfaceTypeItemPop4.getSurface()) ? scanSurfaceType : hasGlobalMarker(surfaceTypeItemPop4.getParallel_line()) ? ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE : hasGlobalMarker(surfaceTypeItemPop4.getSpeckle()) ? ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE : hasGlobalMarker(surfaceTypeItemPop4.getSpeckle_stripe()) ? ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE : ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE;
    }

    /**
     * Returns false only when a matching model entry is found, it has a mode item, and none of
     * that item's four modes has a global marker. Every other path returns true.
     */
    public static boolean isSupportedSn(String deviceId) {
        // Ids that are null, empty or shorter than 16 characters are treated as supported without
        // any lookup.
        if (deviceId == null || deviceId.isEmpty() || deviceId.length() < 16) {
            return true;
        }
        ScanParamRepository scanParamRepository = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE;
        // An empty extracted model skips the search and leaves the result true.
        String extractModel = ScanParamRepository.extractModel(deviceId);
        if (!TextUtils.isEmpty(extractModel)) {
            Iterator<ScanParamPop4> it = ((ArrayList<ScanParamPop4>) scanParamRepository.pop4Params).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ScanParamPop4 next = it.next();
                // Entries are compared by exact model string, and the search stops at the first
                // match.
                if (TextUtils.equals(extractModel, next.getModel())) {
                    // Accuracy mode is preferred. High-speed mode is used only when accuracy mode
                    // is absent, and if both are absent the device stays supported.
                    SurfaceTypeItemPop4 surfaceTypeItemPop4 = next.getAccuracymode();
                    if (surfaceTypeItemPop4 == null) {
                        surfaceTypeItemPop4 = next.getHighSpeedmode();
                    }
                    // Support needs at least one of surface, speckle, speckle stripe or parallel
                    // line to carry a global marker.
                    if (surfaceTypeItemPop4 != null && !ScanParamRepository.hasGlobalMarker(surfaceTypeItemPop4.getSurface()) && !ScanParamRepository.hasGlobalMarker(surfaceTypeItemPop4.getSpeckle()) && !ScanParamRepository.hasGlobalMarker(surfaceTypeItemPop4.getSpeckle_stripe()) && !ScanParamRepository.hasGlobalMarker(surfaceTypeItemPop4.getParallel_line())) {
                        return false;
                    }
                    // Only the first entry with a matching model is considered.
                    break;
                }
            }
        }
        // Also reached when no entry matches the model, so unknown models count as supported.
        return true;
    }

    // Binomial coefficient: number of ways to choose k out of n.
    public static int combination(int n, int k) {
        // The larger of k and n-k is kept in k, so the first loop multiplies only the factors n
        // down to k+1. The smaller one sets how many divisors are needed.
        int smaller = n - k;
        if (smaller > k) {
            int larger = smaller;
            smaller = k;
            k = larger;
        }
        int result = 1;
        int divisor = 1;
        // Dividing after each multiply keeps the partial product small. Example for combination(5,
        // 2): smaller=2 and k=3. Then 5/1=5, then 5*4=20, 20/2=10, and the result is 10.
        while (n > k) {
            result *= n;
            if (divisor <= smaller) {
                result /= divisor;
                divisor++;
            }
            n--;
        }
        // Applies any divisors not used in the first loop. All arithmetic is int, so a partial
        // product above Integer.MAX_VALUE wraps around.
        while (divisor <= smaller) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    /**
     * When ignoreCase is false, only identical chars match.
     */
    public static final boolean charsEqual(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        char firstUpper = Character.toUpperCase(first);
        char secondUpper = Character.toUpperCase(second);
        // The second test, after upper-casing, also compares lower-case forms, so pairs whose
        // upper-case forms differ but whose lower-case forms match still count as equal.
        return firstUpper == secondUpper || Character.toLowerCase(firstUpper) == Character.toLowerCase(secondUpper);
    }

    /**
     * Reads the stored JSON, which is "" when the key is missing. A result that can't be parsed,
     * or that has no list, becomes a new empty ArrayList, so callers always get a non-null list.
     */
    public static List getSavedDevices() {
        String json = SettingsStore.getString("KEY_myDeviceInfoList", "");
        MyBleDeviceInfoList myBleDeviceInfoList = (MyBleDeviceInfoList) new JsonParser().fromJson(MyBleDeviceInfoList.class, json);
        return (myBleDeviceInfoList == null || myBleDeviceInfoList.getList() == null) ? new ArrayList() : myBleDeviceInfoList.getList();
    }

    /**
     * Removes the device with this MAC from the saved (known) devices.
     */
    public static void forgetDevice(String mac) {
        // When nothing was saved, getSavedDevices returns an empty list. The write below then
        // stores an empty device list under the key.
        List<BleDeviceInfo> devices = getSavedDevices();
        // A probe with a null first argument and the given MAC is removed through BleDeviceInfo's
        // equality, and List.remove drops only the first equal element. removeSavedDevice instead
        // drops every entry whose MAC matches.
        devices.remove(new BleDeviceInfo(null, mac));
        // Writes a fresh wrapper around the list, so any other fields the stored wrapper held are
        // not carried over.
        SettingsStore.setString("KEY_myDeviceInfoList", new JsonParser().toJson(new MyBleDeviceInfoList(devices)));
    }

    /**
     * Counts ways to finish each prefix of counts with a smaller value at the current position,
     * summed over all positions except the last. Parts above limit are excluded, and when strict
     * is true some all-parts-at-least-2 splits are excluded too.
     */
    public static int countCompositions(int[] counts, int limit, boolean strict) {
        // The running total starts as the sum of all counts and shrinks as each position is
        // passed.
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        // Example: counts {2, 1} with a large limit and strict false has total 3. Index 0 tries
        // value 1: remaining is 2, rest is 2, and ways=combination(1,0)=1. The result is 1.
        int length = counts.length;
        int index = 0;
        int result = 0;
        int mask = 0;
        while (true) {
            int last = length - 1;
            // The last position is never tried, because once the earlier parts are fixed its value
            // is forced.
            if (index >= last) {
                return result;
            }
            // This position's bit is set before its inner loop and cleared after the first value
            // tried. Bits of earlier positions stay set when their counts were 1 or less, because
            // their inner loops never ran.
            int bit = 1 << index;
            mask |= bit;
            int value = 1;
            while (value < counts[index]) {
                // For each candidate value below counts[index], remaining is what the later rest-1
                // positions must sum to.
                int remaining = total - value;
                int rest = length - index;
                int chooseCount = rest - 2;
                // By stars and bars, the number of ways to write remaining as a sum of rest-1
                // positive parts is combination(remaining-1, rest-2).
                int ways = combination(remaining - 1, chooseCount);
                // mask is zero only from the second value onward, and only if no earlier bit was
                // left set. In that case, splits where all rest-1 parts are at least 2 are
                // subtracted. Their count is combination(remaining-(rest-1)-1, rest-2), and the
                // guard keeps that count's arguments valid.
                if (strict && mask == 0) {
                    int restMinusOne = rest - 1;
                    if (remaining - restMinusOne >= restMinusOne) {
                        ways -= combination(remaining - rest, chooseCount);
                    }
                }
                // With two or more later parts, each size above limit is counted once for each of
                // the rest-1 positions it could occupy. The other parts sum to remaining-size,
                // giving combination(remaining-size-1, rest-3) ways. With a single later part,
                // that part must equal remaining, so one split is dropped when remaining exceeds
                // limit.
                if (rest - 1 > 1) {
                    int excess = 0;
                    for (int size = remaining - chooseCount; size > limit; size--) {
                        excess += combination(remaining - size - 1, rest - 3);
                    }
                    ways -= (last - index) * excess;
                } else if (remaining > limit) {
                    ways--;
                }
                result += ways;
                value++;
                mask &= ~bit;
            }
            // For a count of at least 1, value now equals counts[index], so total drops by exactly
            // this position's count before moving on.
            total -= value;
            index++;
        }
    }

    /**
     * True only when the item exists and its global marker is present and non-empty. A null item
     * or null marker gives false.
     */
    public static boolean hasGlobalMarker(ScanModeItemPop4 scanModeItemPop4) {
        return (scanModeItemPop4 == null || scanModeItemPop4.getGlobalMarker() == null || scanModeItemPop4.getGlobalMarker().isEmpty()) ? false : true;
    }

    /**
     * UNKNOWN and the four listed models are unsupported. Every other DeviceModel value counts as
     * supported.
     */
    public static boolean isSupported(DeviceModel deviceModel) {
        if (deviceModel == DeviceModel.UNKNOWN) {
            return false;
        }
        return !(deviceModel == DeviceModel.RANGE3 || deviceModel == DeviceModel.POP || deviceModel == DeviceModel.HANDY_LOOK || deviceModel == DeviceModel.SENSE_PRO);
    }

    /**
     * Combines Java's whitespace test with the Unicode space test, so no-break spaces, which are
     * space characters but not whitespace, also count.
     */
    public static final boolean isSpaceLike(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    // Splits the value formed by two bytes into three base-40 digits.
    public static void toIslamicDate(int firstByte, int secondByte, int[] result) {
        // Example: bytes 1 and 0 give value 256-1=255. Then result[0]=0, result[1]=255/40=6 and
        // result[2]=255-240=15. The array must hold at least three elements.
        int value = (firstByte << 8) + secondByte - 1;
        // Each digit is found by dividing by its place value (1600, then 40) and subtracting to
        // get the remainder, so result[0] alone is not capped at 39.
        result[0] = value / 1600;
        int remainder = value - result[0] * 1600;
        result[1] = remainder / 40;
        result[2] = remainder - result[1] * 40;
    }

    /**
     * A null MAC does nothing and leaves storage untouched.
     */
    public static void removeSavedDevice(String mac) {
        if (mac == null) {
            return;
        }
        // Unlike getSavedDevices, a missing or unparsable store returns here without writing
        // anything.
        String json = SettingsStore.getString("KEY_myDeviceInfoList", "");
        MyBleDeviceInfoList myBleDeviceInfoList = (MyBleDeviceInfoList) new JsonParser().fromJson(MyBleDeviceInfoList.class, json);
        if (myBleDeviceInfoList == null) {
            return;
        }
        List<BleDeviceInfo> list = myBleDeviceInfoList.getList();
        if (list == null) {
            return;
        }
        // Removing through the iterator lets every entry with an equal MAC go in one pass without
        // a ConcurrentModificationException.
        Iterator<BleDeviceInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getMac(), mac)) {
                iterator.remove();
            }
        }
        // Writes back the parsed wrapper object itself, so other fields it carries are kept. The
        // write happens even when no entry matched.
        SettingsStore.setString("KEY_myDeviceInfoList", new JsonParser().toJson(myBleDeviceInfoList));
    }

    /**
     * Java bytes are signed, so this is true for unsigned 0x00 to 0x7F and 0xC0 to 0xFF. It is
     * false for the UTF-8 continuation bytes 0x80 to 0xBF, which are -128 to -65 as signed values.
     */
    public static boolean isUtf8StartByte(byte b) {
        return b > -65;
    }
}
