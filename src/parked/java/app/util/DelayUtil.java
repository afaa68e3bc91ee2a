package app.util;

import android.text.TextUtils;

import app.ranges.ClosedRange;
import app.ranges.IntRange;

import com.garvevo.revoscan.bean.ProjectInfo;
import com.garvevo.revoscan.bean.ScanModeItemPop4;
import com.garvevo.revoscan.bean.ScanParamPop4;
import com.garvevo.revoscan.bean.SurfaceTypeItemPop4;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.MyBleDeviceInfoList;
import com.garvevo.revoscan.comm.ScanSurfaceType;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ScanProjectBase;

import app.coroutine.ContinuableAndContImpl;
import app.coroutine.Continuation;
import app.coroutine.ContinuationDelay;
import app.coroutine.ContinuationInterceptor;
import app.coroutine.CoroutineContext;
import app.coroutine.CoroutineSingletons;
import app.coroutine.DefaultDelay;
import app.coroutine.IntercepUtils;

import app.channel.BufferOverflow;
import app.channel.BufferedChannel;
import app.channel.Channel;
import app.channel.ChannelDefaults;
import app.channel.ConflatedChannel;
import app.channel.RendezvousChannel;
import app.channel.UnlimitedChannel;

import app.display.DeviceModel;

import app.core.ScanParamRepository;

import app.js.JsArguments;
import app.js.JsArray;
import app.js.JsCall;
import app.js.JsCallback;
import app.js.JsContext;
import app.js.JsError;
import app.js.JsFunction;
import app.js.JsNumber;
import app.js.JsObject;
import app.js.JsRuntime;
import app.js.JsValue;

import app.tasks.TaskState;

import json.JsonParser;
import app.common.SettingsStore;
import app.common.LogUtil;
import app.core.ProjectGroupManager;
import app.core.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Static helpers.
 */
public class DelayUtil {

    public static final int[] SCROLL_ATTRS = {androidx.navigation.ui.R.attr.layout_scrollFlags,
            androidx.navigation.ui.R.attr.layout_scrollInterpolator};
    public static final int[] BADGE_ATTRS = {com.garvevo.revoscan.R.attr.backgroundColor,
            com.garvevo.revoscan.R.attr.badgeGravity, com.garvevo.revoscan.R.attr.badgeTextColor,
            com.garvevo.revoscan.R.attr.horizontalOffset, com.garvevo.revoscan.R.attr.maxCharacterCount,
            com.garvevo.revoscan.R.attr.number, com.garvevo.revoscan.R.attr.verticalOffset};
    public static final int[] BOTTOM_SHEET_ATTRS = {android.R.attr.elevation, androidx.appcompat.R.attr.backgroundTint,
            com.garvevo.revoscan.R.attr.behavior_draggable, com.garvevo.revoscan.R.attr.behavior_expandedOffset,
            androidx.navigation.ui.R.attr.behavior_fitToContents,
            com.garvevo.revoscan.R.attr.behavior_halfExpandedRatio, androidx.navigation.ui.R.attr.behavior_hideable,
            androidx.navigation.ui.R.attr.behavior_peekHeight, com.garvevo.revoscan.R.attr.behavior_saveFlags,
            androidx.navigation.ui.R.attr.behavior_skipCollapsed,
            com.garvevo.revoscan.R.attr.gestureInsetBottomIgnored, com.garvevo.revoscan.R.attr.shapeAppearance,
            com.garvevo.revoscan.R.attr.shapeAppearanceOverlay};
    public static final int[] CHIP_ATTRS = {android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable,
            androidx.navigation.ui.R.attr.checkedIcon, androidx.navigation.ui.R.attr.checkedIconEnabled,
            com.garvevo.revoscan.R.attr.checkedIconTint, androidx.navigation.ui.R.attr.checkedIconVisible,
            androidx.navigation.ui.R.attr.chipBackgroundColor, androidx.navigation.ui.R.attr.chipCornerRadius,
            androidx.navigation.ui.R.attr.chipEndPadding, androidx.navigation.ui.R.attr.chipIcon,
            androidx.navigation.ui.R.attr.chipIconEnabled, androidx.navigation.ui.R.attr.chipIconSize,
            androidx.navigation.ui.R.attr.chipIconTint, androidx.navigation.ui.R.attr.chipIconVisible,
            androidx.navigation.ui.R.attr.chipMinHeight, com.garvevo.revoscan.R.attr.chipMinTouchTargetSize,
            androidx.navigation.ui.R.attr.chipStartPadding, androidx.navigation.ui.R.attr.chipStrokeColor,
            androidx.navigation.ui.R.attr.chipStrokeWidth, com.garvevo.revoscan.R.attr.chipSurfaceColor,
            androidx.appcompat.R.attr.closeIcon, androidx.navigation.ui.R.attr.closeIconEnabled,
            androidx.navigation.ui.R.attr.closeIconEndPadding, androidx.navigation.ui.R.attr.closeIconSize,
            androidx.navigation.ui.R.attr.closeIconStartPadding, androidx.navigation.ui.R.attr.closeIconTint,
            androidx.navigation.ui.R.attr.closeIconVisible, com.garvevo.revoscan.R.attr.ensureMinTouchTargetSize,
            androidx.navigation.ui.R.attr.hideMotionSpec, androidx.navigation.ui.R.attr.iconEndPadding,
            androidx.navigation.ui.R.attr.iconStartPadding, androidx.navigation.ui.R.attr.rippleColor,
            com.garvevo.revoscan.R.attr.shapeAppearance, com.garvevo.revoscan.R.attr.shapeAppearanceOverlay,
            androidx.navigation.ui.R.attr.showMotionSpec, androidx.navigation.ui.R.attr.textEndPadding,
            androidx.navigation.ui.R.attr.textStartPadding};
    public static final int[] CHIP_GROUP_ATTRS = {androidx.navigation.ui.R.attr.checkedChip, androidx.navigation.ui.R.attr.chipSpacing,
            androidx.navigation.ui.R.attr.chipSpacingHorizontal, androidx.navigation.ui.R.attr.chipSpacingVertical,
            com.garvevo.revoscan.R.attr.selectionRequired, androidx.navigation.ui.R.attr.singleLine,
            androidx.navigation.ui.R.attr.singleSelection};
    public static final int[] CLOCK_FACE_ATTRS = {com.garvevo.revoscan.R.attr.clockFaceBackgroundColor,
            com.garvevo.revoscan.R.attr.clockNumberTextColor};
    public static final int[] CLOCK_HAND_ATTRS = {com.garvevo.revoscan.R.attr.clockHandColor,
            com.garvevo.revoscan.R.attr.materialCircleRadius, com.garvevo.revoscan.R.attr.selectorSize};
    public static final int[] COLLAPSING_ATTRS = {androidx.navigation.ui.R.attr.layout_collapseMode,
            androidx.navigation.ui.R.attr.layout_collapseParallaxMultiplier};
    public static final int[] AUTO_HIDE_SHRINK_ATTRS = {androidx.navigation.ui.R.attr.behavior_autoHide,
            com.garvevo.revoscan.R.attr.behavior_autoShrink};
    public static final int[] AUTO_HIDE_ATTRS = {androidx.navigation.ui.R.attr.behavior_autoHide};
    public static final int[] ITEM_SPACING_ATTRS = {androidx.navigation.ui.R.attr.itemSpacing, androidx.navigation.ui.R.attr.lineSpacing};
    public static final int[] FOREGROUND_ATTRS = {android.R.attr.foreground, android.R.attr.foregroundGravity,
            androidx.navigation.ui.R.attr.foregroundInsidePadding};
    public static final int[] INPUT_TYPE_ATTRS = {android.R.attr.inputType};
    public static final int[] MATERIAL_BUTTON_ATTRS = {android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight,
            android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable,
            androidx.appcompat.R.attr.backgroundTint, androidx.appcompat.R.attr.backgroundTintMode,
            androidx.navigation.ui.R.attr.cornerRadius, androidx.appcompat.R.attr.elevation,
            androidx.appcompat.R.attr.icon, androidx.navigation.ui.R.attr.iconGravity,
            androidx.navigation.ui.R.attr.iconPadding, androidx.navigation.ui.R.attr.iconSize,
            androidx.appcompat.R.attr.iconTint, androidx.appcompat.R.attr.iconTintMode,
            androidx.navigation.ui.R.attr.rippleColor, com.garvevo.revoscan.R.attr.shapeAppearance,
            com.garvevo.revoscan.R.attr.shapeAppearanceOverlay, androidx.navigation.ui.R.attr.strokeColor,
            androidx.navigation.ui.R.attr.strokeWidth};
    public static final int[] BUTTON_GROUP_ATTRS = {com.garvevo.revoscan.R.attr.checkedButton,
            com.garvevo.revoscan.R.attr.selectionRequired, androidx.navigation.ui.R.attr.singleSelection};
    public static final int[] DATE_PICKER_ATTRS = {android.R.attr.windowFullscreen, com.garvevo.revoscan.R.attr.dayInvalidStyle,
            com.garvevo.revoscan.R.attr.daySelectedStyle, com.garvevo.revoscan.R.attr.dayStyle,
            com.garvevo.revoscan.R.attr.dayTodayStyle, com.garvevo.revoscan.R.attr.nestedScrollable,
            com.garvevo.revoscan.R.attr.rangeFillColor, com.garvevo.revoscan.R.attr.yearSelectedStyle,
            com.garvevo.revoscan.R.attr.yearStyle, com.garvevo.revoscan.R.attr.yearTodayStyle};
    public static final int[] NAVIGATION_ITEM_ATTRS = {android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop,
            android.R.attr.insetBottom, com.garvevo.revoscan.R.attr.itemFillColor,
            com.garvevo.revoscan.R.attr.itemShapeAppearance,
            com.garvevo.revoscan.R.attr.itemShapeAppearanceOverlay, com.garvevo.revoscan.R.attr.itemStrokeColor,
            com.garvevo.revoscan.R.attr.itemStrokeWidth, androidx.navigation.ui.R.attr.itemTextColor};
    public static final int[] CHECKABLE_BUTTON_ATTRS = {androidx.appcompat.R.attr.buttonTint,
            com.garvevo.revoscan.R.attr.useMaterialThemeColors};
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
    public static final int[] OVERLAP_ATTRS = {androidx.navigation.ui.R.attr.behavior_overlapTop};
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
            androidx.appcompat.R.attr.elevation, androidx.navigation.ui.R.attr.maxActionInlineWidth};
    public static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
            android.R.attr.fontFamily, android.R.attr.textFontWeight, androidx.appcompat.R.attr.fontFamily,
            androidx.core.R.attr.fontVariationSettings, androidx.appcompat.R.attr.textAllCaps,
            androidx.appcompat.R.attr.textLocale};
    public static final int[] TEXT_INPUT_ATTRS = {com.garvevo.revoscan.R.attr.textInputLayoutFocusedRectEnabled};
    public static final int[] TEXT_INPUT_LAYOUT_ATTRS = {android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.hint,
            androidx.navigation.ui.R.attr.boxBackgroundColor, androidx.navigation.ui.R.attr.boxBackgroundMode,
            androidx.navigation.ui.R.attr.boxCollapsedPaddingTop,
            androidx.navigation.ui.R.attr.boxCornerRadiusBottomEnd,
            androidx.navigation.ui.R.attr.boxCornerRadiusBottomStart,
            androidx.navigation.ui.R.attr.boxCornerRadiusTopEnd, androidx.navigation.ui.R.attr.boxCornerRadiusTopStart,
            androidx.navigation.ui.R.attr.boxStrokeColor, com.garvevo.revoscan.R.attr.boxStrokeErrorColor,
            androidx.navigation.ui.R.attr.boxStrokeWidth, com.garvevo.revoscan.R.attr.boxStrokeWidthFocused,
            androidx.navigation.ui.R.attr.counterEnabled, androidx.navigation.ui.R.attr.counterMaxLength,
            androidx.navigation.ui.R.attr.counterOverflowTextAppearance,
            com.garvevo.revoscan.R.attr.counterOverflowTextColor,
            androidx.navigation.ui.R.attr.counterTextAppearance, com.garvevo.revoscan.R.attr.counterTextColor,
            com.garvevo.revoscan.R.attr.endIconCheckable, com.garvevo.revoscan.R.attr.endIconContentDescription,
            com.garvevo.revoscan.R.attr.endIconDrawable, com.garvevo.revoscan.R.attr.endIconMode,
            com.garvevo.revoscan.R.attr.endIconTint, com.garvevo.revoscan.R.attr.endIconTintMode,
            com.garvevo.revoscan.R.attr.errorContentDescription, androidx.navigation.ui.R.attr.errorEnabled,
            com.garvevo.revoscan.R.attr.errorIconDrawable, com.garvevo.revoscan.R.attr.errorIconTint,
            com.garvevo.revoscan.R.attr.errorIconTintMode, androidx.navigation.ui.R.attr.errorTextAppearance,
            com.garvevo.revoscan.R.attr.errorTextColor, com.garvevo.revoscan.R.attr.expandedHintEnabled,
            androidx.navigation.ui.R.attr.helperText, androidx.navigation.ui.R.attr.helperTextEnabled,
            androidx.navigation.ui.R.attr.helperTextTextAppearance, com.garvevo.revoscan.R.attr.helperTextTextColor,
            androidx.navigation.ui.R.attr.hintAnimationEnabled, androidx.navigation.ui.R.attr.hintEnabled,
            androidx.navigation.ui.R.attr.hintTextAppearance, com.garvevo.revoscan.R.attr.hintTextColor,
            androidx.navigation.ui.R.attr.passwordToggleContentDescription,
            androidx.navigation.ui.R.attr.passwordToggleDrawable, androidx.navigation.ui.R.attr.passwordToggleEnabled,
            androidx.navigation.ui.R.attr.passwordToggleTint, androidx.navigation.ui.R.attr.passwordToggleTintMode,
            com.garvevo.revoscan.R.attr.placeholderText, com.garvevo.revoscan.R.attr.placeholderTextAppearance,
            com.garvevo.revoscan.R.attr.placeholderTextColor, com.garvevo.revoscan.R.attr.prefixText,
            com.garvevo.revoscan.R.attr.prefixTextAppearance, com.garvevo.revoscan.R.attr.prefixTextColor,
            com.garvevo.revoscan.R.attr.shapeAppearance, com.garvevo.revoscan.R.attr.shapeAppearanceOverlay,
            com.garvevo.revoscan.R.attr.startIconCheckable,
            com.garvevo.revoscan.R.attr.startIconContentDescription,
            com.garvevo.revoscan.R.attr.startIconDrawable, com.garvevo.revoscan.R.attr.startIconTint,
            com.garvevo.revoscan.R.attr.startIconTintMode, com.garvevo.revoscan.R.attr.suffixText,
            com.garvevo.revoscan.R.attr.suffixTextAppearance, com.garvevo.revoscan.R.attr.suffixTextColor};
    public static final int[] TEXT_THEME_ATTRS = {android.R.attr.textAppearance, androidx.navigation.ui.R.attr.enforceMaterialTheme,
            androidx.navigation.ui.R.attr.enforceTextAppearance};

    public static final char[] BASE36_UPPER_DIGITS = {'*', '*', '*', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
            'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X',
            'Y', 'Z'};
    public static final char[] PUNCTUATION_CHARS = {'!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', ',', '-', '.', '/', ':',
            ';', '<', '=', '>', '?', '@', '[', '\\', ']', '^', '_'};
    public static final char[] BASE36_LOWER_DIGITS = {'*', '*', '*', ' ', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
            'y', 'z'};
    // Shares the same array instance as PUNCTUATION_CHARS.
    public static final char[] PUNCTUATION_CHARS_ALIAS = PUNCTUATION_CHARS;
    public static final char[] ASCII_UPPER_TAIL_CHARS = {'`', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
            'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '{', '|', '}', '~', '\u007f'};

    public static final DelayUtil INSTANCE = new DelayUtil();

    /**
     * Capacity codes: 0 is rendezvous, -1 conflated, -2 a default-sized buffer, and
     * Integer.MAX_VALUE unlimited; any other value is a fixed buffer size. Bit 1 of defaultsMask
     * forces capacity 0 and bit 2 forces SUSPEND, overriding what was passed.
     */
    public static Channel createChannel(int capacity, BufferOverflow bufferOverflow, int defaultsMask) {
        if ((defaultsMask & 1) != 0) {
            capacity = 0;
        }
        if ((defaultsMask & 2) != 0) {
            bufferOverflow = BufferOverflow.SUSPEND;
        }
        if (capacity != -2) {
            if (capacity != -1) {
                if (capacity == 0) {
                    // Only SUSPEND keeps the unbuffered channel; any other policy gets one buffer
                    // slot for that policy to act on.
                    return bufferOverflow == BufferOverflow.SUSPEND ? new RendezvousChannel<>(null) : new BufferedChannel<>(1, bufferOverflow, null);
                }
                if (capacity == Integer.MAX_VALUE) {
                    return new UnlimitedChannel<>(null);
                }
                // One slot that drops the oldest value behaves as conflation, so the conflated
                // channel is used.
                if (capacity == 1 && bufferOverflow == BufferOverflow.DROP_OLDEST) {
                    return new ConflatedChannel<>(null);
                }
                return new BufferedChannel<>(capacity, bufferOverflow, null);
            }
            // The conflated code brings its own overflow handling, so only the default SUSPEND is
            // accepted with it.
            if (!(bufferOverflow == BufferOverflow.SUSPEND)) {
                throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow".toString());
            }
            return new ConflatedChannel<>(null);
        }
        if (bufferOverflow == BufferOverflow.SUSPEND) {
            // -2 with SUSPEND takes the shared default size; with a dropping policy a single slot
            // is used.
            capacity = ChannelDefaults.Factory.DEFAULT_BUFFER_SIZE;
        } else {
            capacity = 1;
        }
        return new BufferedChannel<>(capacity, bufferOverflow, null);
    }

    /**
     * Accepts 2..36 inclusive; anything else throws with the range in the message.
     */
    public static final void checkRadix(int radix) {
        ClosedRange range = new IntRange(2, 36);
        if (!(2 <= radix && radix <= range.last)) {
            StringBuilder message = new StringBuilder().append("radix ").append(radix).append(" was not in valid range ");
            message.append(new IntRange(2, 36));
            throw new IllegalArgumentException(message.toString());
        }
    }

    /**
     * Zero or a negative time returns Unit at once without suspending.
     */
    public static final Object delay(long timeMillis, Continuation continuableAndCont) {
        if (timeMillis <= 0) {
            return Unit.INSTANCE;
        }
        ContinuableAndContImpl cancellableContinuationImpl = new ContinuableAndContImpl<>(1, IntercepUtils.intercepted(continuableAndCont));
        cancellableContinuationImpl.initCancellability();
        // Long.MAX_VALUE schedules no resume, so the wait ends only if something else resumes or
        // cancels the continuation.
        if (timeMillis < Long.MAX_VALUE) {
            // The interceptor in the context supplies the timer when it implements
            // ContinuationDelay; otherwise DefaultDelay does.
            CoroutineContext.Element element = cancellableContinuationImpl.context.get(ContinuationInterceptor.Key.INSTANCE);
            ContinuationDelay continuationDelay = element instanceof ContinuationDelay ? (ContinuationDelay) element : null;
            if (continuationDelay == null) {
                continuationDelay = DefaultDelay.INSTANCE;
            }
            continuationDelay.scheduleResumeAfterDelay(timeMillis, cancellableContinuationImpl);
        }
        Object result = cancellableContinuationImpl.getResult();
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // COROUTINE_SUSPENDED is passed up so the caller suspends; any other result means it
        // already resumed, which is reported as Unit.
        if (result == coroutineSingletons) {
            return result;
        }
        return Unit.INSTANCE;
    }

    /**
     * Splits the projects into those ScanProjectBase reports as deletable and the rest. Only the
     * rest are returned, whatever deleteEmpty is.
     */
    public static ArrayList<ProjectInfo> getValidProjects(boolean deleteEmpty) {
        ProjectGroupManager projectGroupManager = ProjectGroupManager.INSTANCE;
        // Iterates over a snapshot, so later changes to projectGroupManager.projects do not affect
        // this loop.
        ArrayList arrayList = new ArrayList(projectGroupManager.projects);
        Iterator it = arrayList.iterator();
        ArrayList emptyProjects = new ArrayList();
        ArrayList<ProjectInfo> validProjects = new ArrayList<>();
        while (it.hasNext()) {
            ProjectInfo projectInfo = (ProjectInfo) it.next();
            NewCameraMgr.getInstance();
            String projectName = projectInfo.getProjectName();
            if (ScanProjectBase.canDeleteProject(projectName)) {
                StringBuilder message = new StringBuilder("Empty project=");
                message.append(projectInfo.getProjectName());
                LogUtil.debug(message.toString());
                emptyProjects.add(projectInfo);
            } else {
                validProjects.add(projectInfo);
            }
        }
        // Deletion waits until the split is complete, so the result is settled before any project
        // is removed.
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
     * Ids shorter than 16 chars, and ids with no params or no accuracy mode, fall back to
     * SCAN_SURFACE_TYPE_SURFACE.
     */
    public static ScanSurfaceType deviceSurfaceType(String deviceId) {
        ScanSurfaceType scanSurfaceType = ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE;
        if (deviceId == null || deviceId.isEmpty() || deviceId.length() < 16) {
            return scanSurfaceType;
        }
        ScanParamPop4 scanParamPop4 = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamPop4(deviceId);
        SurfaceTypeItemPop4 surfaceTypeItemPop4 = scanParamPop4 == null ? null : scanParamPop4.getAccuracymode();
        if (surfaceTypeItemPop4 == null) {
            return scanSurfaceType;
        }
        // The first type with a non-empty global marker wins, checked in the order surface,
        // parallel line, speckle, speckle stripe; if none has one, the result is surface.
        return hasGlobalMarker(surfaceTypeItemPop4.getSurface()) ? scanSurfaceType : hasGlobalMarker(surfaceTypeItemPop4.getParallel_line()) ? ScanSurfaceType.SCAN_SURFACE_TYPE_PARALLEL_LINE : hasGlobalMarker(surfaceTypeItemPop4.getSpeckle()) ? ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE : hasGlobalMarker(surfaceTypeItemPop4.getSpeckle_stripe()) ? ScanSurfaceType.SCAN_SURFACE_TYPE_SPECKLE_STRIPE : ScanSurfaceType.SCAN_SURFACE_TYPE_SURFACE;
    }

    /**
     * Returns false only when the first params entry with a matching model has a mode (accuracy,
     * else high speed) in which none of the four surface types has a global marker. Short ids, an
     * empty model and no match all give true.
     */
    public static boolean isSupportedSn(String deviceId) {
        if (deviceId == null || deviceId.isEmpty() || deviceId.length() < 16) {
            return true;
        }
        ScanParamRepository scanParamRepository = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE;
        String extractModel = ScanParamRepository.extractModel(deviceId);
        if (!TextUtils.isEmpty(extractModel)) {
            Iterator<ScanParamPop4> it = ((ArrayList<ScanParamPop4>) scanParamRepository.pop4Params).iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ScanParamPop4 next = it.next();
                if (TextUtils.equals(extractModel, next.getModel())) {
                    SurfaceTypeItemPop4 surfaceTypeItemPop4 = next.getAccuracymode();
                    if (surfaceTypeItemPop4 == null) {
                        surfaceTypeItemPop4 = next.getHighSpeedmode();
                    }
                    if (surfaceTypeItemPop4 != null && !ScanParamRepository.hasGlobalMarker(surfaceTypeItemPop4.getSurface()) && !ScanParamRepository.hasGlobalMarker(surfaceTypeItemPop4.getSpeckle()) && !ScanParamRepository.hasGlobalMarker(surfaceTypeItemPop4.getSpeckle_stripe()) && !ScanParamRepository.hasGlobalMarker(surfaceTypeItemPop4.getParallel_line())) {
                        return false;
                    }
                    // Only the first entry with a matching model is considered.
                    break;
                }
            }
        }
        return true;
    }

    /**
     * A property with that name wins over the built-in hasOwnProperty. A property that is not a
     * function throws rather than falling back.
     */
    public static JsValue callObjectMethod(JsObject jsObject, JsCall jsCall, JsContext jsContext, ArrayList arrayList) {
        if (jsObject.hasProperty(jsCall.name)) {
            JsValue jsValue = jsObject.getProperty(jsCall.name);
            if (jsValue instanceof JsFunction) {
                return ((JsFunction) jsValue).call(jsContext, arrayList);
            }
            throw new IllegalArgumentException(String.format("%s is not a function", new Object[]{jsCall.name}));
        } else if ("hasOwnProperty".equals(jsCall.name)) {
            // The argument count is checked against 1; the argument is resolved and turned into a
            // property key before the lookup.
            JsArguments.checkArgCount("hasOwnProperty", 1, arrayList);
            return jsObject.hasProperty(jsContext.resolve((JsValue) arrayList.get(0)).toPropertyKey()) ? JsValue.TRUE : JsValue.FALSE;
        } else {
            throw new IllegalArgumentException(String.format("Object has no function %s", new Object[]{jsCall.name}));
        }
    }

    @Override
    public Object getValue() {
        List list = TaskState.ALL;
        return JsRuntime.INSTANCE.get().getValue();
    }

    // Binomial coefficient: number of ways to choose k out of n.
    public static int combination(int n, int k) {
        // smaller becomes min(k, n - k) and k the other one, so the loop makes as few
        // multiplications as possible. For combination(5, 2): 5 / 1 = 5, then 5 * 4 / 2 = 10.
        int smaller = n - k;
        if (smaller > k) {
            int larger = smaller;
            smaller = k;
            k = larger;
        }
        int result = 1;
        int divisor = 1;
        while (n > k) {
            // After i steps result equals the product of the top i terms divided by i!, which is a
            // whole number, so each division is exact. result * n must still fit in an int.
            result *= n;
            if (divisor <= smaller) {
                result /= divisor;
                divisor++;
            }
            n--;
        }
        while (divisor <= smaller) {
            result /= divisor;
            divisor++;
        }
        return result;
    }

    /**
     * Also comparing the lowercase forms of the uppercased chars catches letters whose uppercase
     * forms differ but whose lowercase forms match.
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
        return firstUpper == secondUpper || Character.toLowerCase(firstUpper) == Character.toLowerCase(secondUpper);
    }

    /**
     * A missing or unparsable entry, or one without a list, gives a new empty list. Changes to the
     * returned list are not written back here.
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
        List<BleDeviceInfo> devices = getSavedDevices();
        devices.remove(new BleDeviceInfo(null, mac));
        SettingsStore.setString("KEY_myDeviceInfoList", new JsonParser().toJson(new MyBleDeviceInfoList(devices)));
    }

    /**
     * Counts the sequences with the same length and sum as counts that come before it when
     * compared position by position. Each part is at least 1, and strict and limit trim the count
     * as shown below. For {2, 1} with limit 8 the result is 1, since only {1, 2} comes before it;
     * {1, 2} itself gives 0.
     */
    public static int countCompositions(int[] counts, int limit, boolean strict) {
        int total = 0;
        for (int count : counts) {
            total += count;
        }
        // Entries are expected to be at least 1; a 0 still takes 1 off total and throws off every
        // later position.
        int length = counts.length;
        int index = 0;
        int result = 0;
        int mask = 0;
        while (true) {
            int last = length - 1;
            // The last element is fixed by the sum of the earlier ones, so only length - 1
            // positions are counted.
            if (index >= last) {
                return result;
            }
            int bit = 1 << index;
            // mask keeps the bit of every earlier position whose count was 1, because a position's
            // bit is cleared only after a value below its count has been tried. While value is 1
            // the current bit is set too, so mask is zero only when neither this value nor any
            // earlier count equals 1.
            mask |= bit;
            int value = 1;
            while (value < counts[index]) {
                int remaining = total - value;
                int rest = length - index;
                int chooseCount = rest - 2;
                // Ways to split remaining into the rest - 1 later positions, each part at least 1:
                // C(remaining - 1, rest - 2). For remaining 2 and one position that is C(1, 0) =
                // 1.
                int ways = combination(remaining - 1, chooseCount);
                if (strict && mask == 0) {
                    int restMinusOne = rest - 1;
                    if (remaining - restMinusOne >= restMinusOne) {
                        // Removes the splits in which every later part is at least 2, since with
                        // no 1 so far such a sequence would contain no part equal to 1.
                        ways -= combination(remaining - rest, chooseCount);
                    }
                }
                if (rest - 1 > 1) {
                    // For each later part larger than limit, this counts the ways to fill the
                    // other positions, then multiplies by the number of positions that part could
                    // take.
                    int excess = 0;
                    for (int size = remaining - chooseCount; size > limit; size--) {
                        excess += combination(remaining - size - 1, rest - 3);
                    }
                    ways -= (last - index) * excess;
                } else if (remaining > limit) {
                    // With one later position its part is remaining itself, so exactly one split
                    // exceeds limit.
                    ways--;
                }
                result += ways;
                value++;
                mask &= ~bit;
            }
            // The inner loop leaves value equal to counts[index], so total becomes the sum of the
            // later counts.
            total -= value;
            index++;
        }
    }

    /**
     * A null mode, a null marker and an empty marker all count as no marker.
     */
    public static boolean hasGlobalMarker(ScanModeItemPop4 scanModeItemPop4) {
        return (scanModeItemPop4 == null || scanModeItemPop4.getGlobalMarker() == null || scanModeItemPop4.getGlobalMarker().isEmpty()) ? false : true;
    }

    /**
     * UNKNOWN and the four listed models are unsupported; every other model is supported.
     */
    public static boolean isSupported(DeviceModel deviceModel) {
        if (deviceModel == DeviceModel.UNKNOWN) {
            return false;
        }
        return !(deviceModel == DeviceModel.RANGE3 || deviceModel == DeviceModel.POP || deviceModel == DeviceModel.HANDY_LOOK || deviceModel == DeviceModel.SENSE_PRO);
    }

    /**
     * isSpaceChar adds Unicode space separators such as the no-break space, which isWhitespace
     * leaves out.
     */
    public static final boolean isSpaceLike(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    // Splits the value formed by two bytes into three base-40 digits.
    public static void toIslamicDate(int firstByte, int secondByte, int[] result) {
        int value = (firstByte << 8) + secondByte - 1;
        result[0] = value / 1600;
        int remainder = value - result[0] * 1600;
        result[1] = remainder / 40;
        result[2] = remainder - result[1] * 40;
    }

    /**
     * Removes every saved device with this MAC, not only the first. The stored list is rewritten
     * even when nothing matched. A null MAC, or a stored value with no list, leaves storage
     * untouched.
     */
    public static void removeSavedDevice(String mac) {
        if (mac == null) {
            return;
        }
        String json = SettingsStore.getString("KEY_myDeviceInfoList", "");
        MyBleDeviceInfoList myBleDeviceInfoList = (MyBleDeviceInfoList) new JsonParser().fromJson(MyBleDeviceInfoList.class, json);
        if (myBleDeviceInfoList == null) {
            return;
        }
        List<BleDeviceInfo> list = myBleDeviceInfoList.getList();
        if (list == null) {
            return;
        }
        Iterator<BleDeviceInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getMac(), mac)) {
                iterator.remove();
            }
        }
        SettingsStore.setString("KEY_myDeviceInfoList", new JsonParser().toJson(myBleDeviceInfoList));
    }

    /**
     * Calls jsCallback with (element, index, array) for each present index, skipping holes. The
     * callback's result, not the element, is stored at the element's own index, so the output can
     * have holes.
     */
    public static JsArray arrayFilter(JsArray jsArray, JsContext jsContext, JsCallback jsCallback, Boolean stopOn, Boolean keepOn) {
        JsArray jsArray2 = new JsArray();
        Iterator iterator = jsArray.indices();
        while (iterator.hasNext()) {
            int intValue = (Integer) iterator.next();
            if (!jsArray.hasElement(intValue)) continue;
            JsValue element = jsArray.getElement(intValue);
            Double valueOf = (double) intValue;
            JsValue result = jsCallback.invoke(jsContext, Arrays.asList(new JsValue[]{element, new JsNumber(valueOf), jsArray}));
            // When the result's truthiness equals stopOn, the method returns what was collected so
            // far without the current result. A null stopOn never matches, so the loop never stops
            // early.
            if (result.toBoolean().equals(stopOn)) {
                return jsArray2;
            }
            // A null keepOn keeps every result; otherwise only results whose truthiness equals
            // keepOn are kept.
            if (keepOn != null && !result.toBoolean().equals(keepOn)) {
                continue;
            }
            jsArray2.setElement(intValue, result);
        }
        return jsArray2;
    }

    /**
     * Takes a callback and an optional initial value; with fromStart false the walk runs from the
     * last index down to 0.
     */
    public static JsValue arrayReduce(JsArray jsArray, JsContext jsContext, ArrayList arrayList, boolean fromStart) {
        JsValue accumulator;
        JsArguments.checkArgMin("reduce", 1, arrayList);
        JsArguments.checkArgMax("reduce", 2, arrayList);
        JsValue callback = jsContext.resolve((JsValue) arrayList.get(0));
        if (!(callback instanceof JsFunction)) {
            throw new IllegalArgumentException("Callback should be a method");
        }
        if (arrayList.size() == 2) {
            accumulator = jsContext.resolve((JsValue) arrayList.get(1));
            if (accumulator instanceof JsError) {
                throw new IllegalArgumentException("Failed to parse initial value");
            }
        } else {
            if (jsArray.length() == 0) {
                throw new IllegalStateException("Empty array with no initial value error");
            }
            // With no initial value, the first element visited seeds the accumulator and the walk
            // starts one step further on.
            accumulator = null;
        }
        JsFunction jsFunction = (JsFunction) callback;
        int length = jsArray.length();
        int index = !fromStart ? length - 1 : 0;
        int end = !fromStart ? 0 : length - 1;
        int step = true != fromStart ? -1 : 1;
        if (accumulator == null) {
            accumulator = jsArray.getElement(index);
            index += step;
        }
        // Multiplying by step lets one test serve both directions. For length 3 walking down,
        // indices 2, 1, 0 give (0 - index) * -1 of 2, 1, 0. With an empty array and an initial
        // value the test fails at once and the initial value is returned.
        for (; (end - index) * step >= 0; index += step) {
            // Holes are skipped; the callback gets (accumulator, element, index, array).
            if (jsArray.hasElement(index)) {
                JsValue element = jsArray.getElement(index);
                Double valueOf = (double) index;
                accumulator = jsFunction.call(jsContext, Arrays.asList(new JsValue[]{accumulator, element, new JsNumber(valueOf), jsArray}));
                // A JsError from any single call aborts the whole reduce.
                if (accumulator instanceof JsError) {
                    throw new IllegalStateException("Reduce operation failed");
                }
            }
        }
        return accumulator;
    }

    /**
     * As a signed byte 0xBF is -65, so this accepts 0x00..0x7F and 0xC0..0xFF and rejects the
     * continuation bytes 0x80..0xBF.
     */
    public static boolean isUtf8StartByte(byte b) {
        return b > -65;
    }
}
